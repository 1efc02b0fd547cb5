/*
 * Shows a scrollable list of tariffs from the catalog, grouped by tariff name and, when an access
 * type is given, narrowed to the groups that offer it. Each row stands for the first tariff of its
 * group. Its title comes from a fixed uid-to-string mapping or from the tariff's own name, and it
 * gets a technology line only when the whole group shares one access. The preselected row is found
 * by name, then by uid, else it is the first row, and it is reported through onTariffSelected on
 * every composition. A tap reports the picked tariff and then calls onAction; TariffNameSelection
 * forwards unchanged to the private content.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import app.pelririo.ltestate.AccessType
import analytics.AnalyticsHelper
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.tariff.Tariff
import app.tariff.TariffCatalog
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import selection.SelectableList
import selection.SelectableListItem
import ui.theme.AvmThemeAccessor

@Composable
private fun TariffNameSelectionContent(
  tariffCatalog: TariffCatalog,
  selectedTariffName: String?,
  onTariffSelected: (String?, String?) -> Unit,
  onAction: () -> Unit,
  accessType: AccessType? = null
) {
  // With no access type every group is kept; otherwise a group stays only if it is non-empty and
  // at least one of its tariffs lists the mapped access type, e.g. FIBER keeps a group holding a
  // DSL-only and a FIBER tariff but drops a DSL-only group.
  val tariffs = when (accessType == null) {
    true -> tariffCatalog.groupByTariffName()
    false -> {
      tariffCatalog.groupByTariffName()
        .filter { pair ->
          pair.second?.isNotEmpty() == true && pair.second?.any {
            it.accessTypes.contains(accessType.toConnectionType())
          } == true
        }
    }
  }

  Column(
    modifier = Modifier
      .padding(horizontal = AvmThemeAccessor.dimens.horizontalPadding)
      .verticalScroll(rememberScrollState())
  ) {
    AvmInfoTitleText(
      title = stringResource(R.string.access_selection_title),
      subtitle = stringResource(R.string.tariff_name_selection_description)
    )

    val tariffOptions = tariffs.map { tariffName ->
      val it = tariffName.second?.first()!!
      val displayValue = getTariffNameString(it)
      // The description is shown only when every tariff in the group has the same access as the
      // first; a group mixing DSL and FIBER gets none.
      val description = when (tariffName.second?.isNotEmpty() == true && tariffName.second?.all { tariffItem ->
        tariffItem.access == it.access
      } == true) {
        true -> getTariffTechnologyDescription(it)
        false -> null
      }

      SelectableListItem.SelectionOptionItem(
        title = displayValue,
        description = description,
        id = it
      )
    }

    // A match on the tariff name wins over a match on one of its tariff uids
    val isSelectedTariffName = tariffs.indexOfFirst { it.first == selectedTariffName } != -1
    // Example: if selectedTariffName is not a group name but is the uid of a tariff in the third
    // group, index 2 is chosen; if neither matches, index 0.
    val selectedIndex = when (isSelectedTariffName) {
      true -> tariffs.indexOfFirst { it.first == selectedTariffName }
      false -> {
        val isSelectedTariffUid = tariffs.indexOfFirst {
          it.second?.any { tariff -> tariff.tariffUid == selectedTariffName } == true
        } != -1
        when (isSelectedTariffUid) {
          true -> tariffs.indexOfFirst { it.second?.any { tariff -> tariff.tariffUid == selectedTariffName } == true }
          false -> 0
        }
      }
    }

    Spacer(modifier = Modifier.padding(bottom = AvmThemeAccessor.dimens.verticalSpacing))

    // getOrNull gives null when the list is empty, so the callback below then receives two nulls.
    val selectedTariff = (tariffOptions.getOrNull(selectedIndex) as? SelectableListItem.SelectionOptionItem<*>)?.value as? Tariff

    // This runs in the composable body, so the preselection is reported on each recomposition, not
    // only on taps.
    onTariffSelected(selectedTariff?.tariffName, selectedTariff?.tariffUid)
    SelectableList(
      items = tariffOptions,
      title = null,
      selectedIndex = selectedIndex,
      onItemSelected = { selectedOption ->
        val selectedTariff = selectedOption.value as? Tariff
        onTariffSelected(selectedTariff?.tariffName, selectedTariff?.tariffUid)
        onAction()
      }
    )
  }
}

@Composable
internal fun TariffNameSelection(
  tariffCatalog: TariffCatalog,
  selectedTariffName: String?,
  onTariffSelected: (String?, String?) -> Unit,
  onAction: () -> Unit,
  accessType: AccessType? = null
) {
  TariffNameSelectionContent(
    tariffCatalog = tariffCatalog,
    selectedTariffName = selectedTariffName,
    onTariffSelected = onTariffSelected,
    onAction = onAction,
    accessType = accessType,
  )
}

@Composable
private fun getTariffNameString(tariff: Tariff): String {
  val tariffUid = tariff.tariffUid
  // Known uids get fixed string resources, and each "drillisch" uid shares its "1und1"
  // counterpart's string; any other uid uses the tariff's own name.
  return when (tariffUid) {
    "1und1_dsl", "drillisch_dsl" -> stringResource(R.string.tariff_1und1_dsl)
    "1und1_ata", "drillisch_ata" -> stringResource(R.string.tariff_1und1_ata)
    "1und1_sofortstart" -> stringResource(R.string.tariff_1und1_sofortstart)
    "1und1_fiber", "drillisch_fiber" -> stringResource(R.string.tariff_1und1_fiber)
    else -> when (tariff.tariffName.isNullOrBlank()) {
      // A null or blank name is logged as an exception and the uid is shown instead, so the row
      // still has a title.
      true -> {
        AnalyticsHelper.logException(
          throwable = IllegalStateException(
            "TariffName with uID ${tariff.tariffUid} & access ${tariff.access} isNullOrBlank."
          )
        )
        tariffUid
      }
      false -> tariff.tariffName!!
    }
  }
}

@Composable
private fun getTariffTechnologyDescription(tariff: Tariff): String? {
  // A few uids get a fixed technology label that takes precedence over their access; for the rest
  // DSL maps to copper, FIBER to fiber, ATA to ATA, and any other access to no description.
  return when (tariff.tariffUid) {
    "1und1_ata","drillisch_ata" -> stringResource(R.string.access_technology_cable_name)
    "kdg" -> stringResource(R.string.access_technology_cable_name)
    "telekom_tr069" -> stringResource(R.string.access_technology_copper_name)
    "telekom_tr069_ftth" -> stringResource(R.string.access_technology_ata_name)
    else -> when (tariff.access) {
      app.tariff.AccessType.DSL -> stringResource(R.string.access_technology_copper_name)
      app.tariff.AccessType.FIBER -> stringResource(R.string.access_technology_fiber_name)
      app.tariff.AccessType.ATA -> stringResource(R.string.access_technology_ata_name)
      else -> null
    }
  }
}

// The access chosen on the multi-WAN screen, as the tariffs name their access types.
private fun AccessType.toConnectionType(): app.tariff.AccessType = app.tariff.AccessType.valueOf(name)

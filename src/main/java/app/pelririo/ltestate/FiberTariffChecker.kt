/*
 * Decides whether a setup status calls for a fiber choice. Each extension is true only when its
 * fiber check passes and the receiver is FIBER_NO_AON, FIBER_NO_PON, FIBER_NO_SHOWTIME or null.
 */
package app.pelririo.ltestate

import app.tariff.AccessType
import app.tariff.SetupStatus2
import app.tariff.SetupStatus2.FIBER_NO_AON
import app.tariff.SetupStatus2.FIBER_NO_PON
import app.tariff.SetupStatus2.FIBER_NO_SHOWTIME
import app.tariff.Tariff
import app.tariff.TariffCatalog

/**
 * A null provider list gives false. So does a list where no catalog holds a tariff with the FIBER
 * access type.
 */
private fun hasFiberProvider(supportedProviders: List<TariffCatalog>?): Boolean =
    supportedProviders
        ?.any { provider -> provider.tariffs.any { isFiberTariff(it) } }
        ?: false

private fun isFiberTariff(tariff: Tariff): Boolean =
    tariff.accessTypes.contains(AccessType.FIBER)

fun SetupStatus2?.isFiberProviderSelection(
    supportedProviders: List<TariffCatalog>?
): Boolean =
    hasFiberProvider(supportedProviders) and
        (
            this == FIBER_NO_AON ||
                this == FIBER_NO_PON ||
                this == FIBER_NO_SHOWTIME ||
                this == null
            )

fun SetupStatus2?.isFiberTariffSelection(selectedTariff: Tariff): Boolean =
    isFiberTariff(selectedTariff) and
        (
            this == FIBER_NO_AON ||
                this == FIBER_NO_PON ||
                this == FIBER_NO_SHOWTIME ||
                this == null
            )

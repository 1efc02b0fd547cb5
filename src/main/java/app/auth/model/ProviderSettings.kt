/*
 * Builds the login form description for a tariff from its tariffUid. Each branch returns an
 * AuthScreenData made of a header string and ordered field descriptors, all read from string
 * resources through the given Context. Fields that need checking carry a
 * TextFieldValidationParameter made of two parts: a lambda that calls one of the private factories
 * below, and a min/max length pair. Any unlisted uid gets a generic five-field form whose last
 * field offers every WanConnection.AuthProtocol entry as a choice.
 */
package app.auth.model

import android.content.Context
import app.tariff.Tariff
import app.tariff.WanConnection
import app.validation.FixedLengthField
import app.validation.LengthValidatedField
import app.validation.ValidatedField
import app.validation.ValidationState as ValidationState2

/**
 * Each branch matches exact strings, and comma-separated ids share one branch. The length pair and
 * the validator are given separately, so they must agree. Pair(12, 12) goes with a
 * FixedLengthField of 12, Pair(4, 4) with one of 4, and Pair(1, null) with a LengthValidatedField
 * of minLength 1, which has no upper bound set.
 */
fun Tariff.buildProviderConfig(context: Context): AuthScreenData {
    // Matching is case-sensitive, so an id that differs only in case, or a new tariff id, falls
    // through to else. Fields in the plain branches carry only a label and optional prefix or
    // suffix, with no validation parameter given.
    return when (tariffUid) {
        "telekom_zs" -> AuthScreenData(
            context.getString(R.string.auth_header_telekom),
            AuthFieldParameter(
                context.getString(R.string.entry_dialog_tarif_param1_label), suffix = context.getString(R.string.entry_dialog_tarif_param1_label_suffix_zs),
                validationParameter = TextFieldValidationParameter({ createPrimaryValidator() }, Pair(12, 12))
            ),
            AuthFieldParameter(
                context.getString(R.string.auth_network_password),
                validationParameter = TextFieldValidationParameter({ createOptionalValidator() }, Pair(1, null))
            )
        )

        "drillisch", "drillisch_fiber", "drillisch_ata", "drillisch_dsl" -> AuthScreenData(
            providerNaming = context.getString(R.string.auth_header_drillisch),
            usernameField = AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param1_label),
                prefix = context.getString(R.string.entry_dialog_tarif_param1_prefix),
                suffix = context.getString(R.string.entry_dialog_tarif_param1_suffix)
            ),
            passwordField = AuthFieldParameter(
                context.getString(R.string.auth_network_password)
            )
        )

        "congstar", "congstar_vdsl" -> AuthScreenData(
            context.getString(R.string.auth_header_congstar),
            AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param1_label),
                suffix = context.getString(R.string.auth_suffix_congstar)
            ),
            AuthFieldParameter(context.getString(R.string.auth_network_password))
        )

        "tonline", "telekom_ftth", "tonline_ata", "tonline_fiber" -> AuthScreenData(
            context.getString(R.string.auth_header_telekom),
            AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param2_label),
                validationParameter = TextFieldValidationParameter({ createSecondaryValidator() }, Pair(12, 12))
            ),
            AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param3_label),
                validationParameter = TextFieldValidationParameter({ createSecondaryOptionalValidator() }, Pair(1, null))
            ),
            AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param4_label),
                validationParameter = TextFieldValidationParameter({ createShortValidator() }, Pair(4, 4))
            ),
            AuthFieldParameter(
                label = context.getString(R.string.entry_dialog_tarif_param5_label),
                validationParameter = TextFieldValidationParameter({ createFallbackValidator() }, Pair(12, 12))
            )
        )

        "vodafone_bytr069_adsl", "vodafone_bytr069_ftth", "vodafone_bytr069_vdsl", "vodafone2_ftth", "vodafone2_ftth2" -> AuthScreenData(
            providerNaming = context.getString(R.string.auth_header_vodafone),
            usernameField = AuthFieldParameter(label = context.getString(R.string.entry_dialog_tarif_param1_label)),
            passwordField = AuthFieldParameter(label = context.getString(R.string.auth_password))
        )

        else -> AuthScreenData(
            context.getString(R.string.auth_header_default),
            AuthFieldParameter(context.getString(R.string.entry_dialog_tarif_param1_label)),
            AuthFieldParameter(context.getString(R.string.auth_password)),
            AuthFieldParameter(context.getString(R.string.entry_dialog_tarif_param2_label)),
            AuthFieldParameter(context.getString(R.string.entry_dialog_tarif_param5_label)),
            AuthFieldParameter(context.getString(R.string.auth_protocol_label), multipleChoiceOptions = WanConnection.AuthProtocol.entries.map { it.toString()})
        )
    }
}

/**
 * Returns a fixed-length field of 12 characters that starts empty. The lambda calls it each time,
 * so every call yields a separate field instance.
 */
private fun createPrimaryValidator(): ValidatedField<String, out ValidationState2> {
    return FixedLengthField(12, "")
}

/**
 * Returns a field that accepts any length of at least 1, starting empty.
 */
private fun createOptionalValidator(): ValidatedField<String, out ValidationState2> {
    return LengthValidatedField(minLength = 1, initialValue = "")
}

/**
 * Has the same body as createPrimaryValidator, but changing one does not affect the other.
 */
private fun createSecondaryValidator(): ValidatedField<String, out ValidationState2> {
    return FixedLengthField(12, "")
}

/**
 * Has the same body as createOptionalValidator. It backs the second field of its form.
 */
private fun createSecondaryOptionalValidator(): ValidatedField<String, out ValidationState2> {
    return LengthValidatedField(minLength = 1, initialValue = "")
}

/**
 * Returns a fixed-length field of 4 characters, which matches Pair(4, 4) at its call site.
 */
private fun createShortValidator(): ValidatedField<String, out ValidationState2> {
    return FixedLengthField(4, "")
}

/**
 * Returns a fixed-length field of 12 characters, which backs the last field of its form.
 */
private fun createFallbackValidator(): ValidatedField<String, out ValidationState2> {
    return FixedLengthField(12, "")
}

package de.zalriza.android.one.pelririo.modules.galmerex

import app.tariff.Provider2
import app.tariff.TariffCatalog

// The provider kinds that the provider selection tells apart.

/**
 * A preconfigured provider is one the box knows by name (1&1, Drillisch); one of them that carries
 * a friendly name asks the user for it.
 */
fun Provider2.Companion.isPreconfigured(providerName: String): Boolean = isKnownProvider(providerName)

/** A local provider (Drillisch) is sold under several brands; the selection lists them. */
fun Provider2.Companion.isLocal(providerName: String): Boolean = isDrillischProvider(providerName)

/** The box gives a friendly name (possibly empty) only to providers whose name the user may enter. */
fun TariffCatalog.supportsFriendlyName(): Boolean = (id as String?) != null

/**
 * The "other provider" entry, whose tariffs (other_dsl, other_fiber, ...) take a provider name
 * that the user enters; the catalog marks it so (isComplete).
 */
fun TariffCatalog.isOtherProvider(): Boolean = isComplete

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

/**
 * The box names the provider by a friendly name of its own: the catalog's title is then that name
 * rather than its id (the provider's name).
 */
fun TariffCatalog.supportsFriendlyName(): Boolean = title != id

/**
 * The "other provider" entry, whose tariffs (other_dsl, other_fiber, ...) take a provider name
 * that the user enters; the catalog marks it so (isComplete).
 */
fun TariffCatalog.isOtherProvider(): Boolean = isComplete

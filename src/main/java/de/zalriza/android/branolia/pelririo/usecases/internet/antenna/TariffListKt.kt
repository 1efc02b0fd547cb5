/*
 * Finds the first product whose location equals tariffUid, or null when none does.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.antenna

import app.tariff.ProductDetails

internal fun List<ProductDetails>.findProductByTariffUid(tariffUid: String): ProductDetails? =
    this.find { it.location == tariffUid }

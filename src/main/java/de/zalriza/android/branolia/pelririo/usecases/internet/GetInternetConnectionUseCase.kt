package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.ProductDetails
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.FlowProvider

/**
 * Returns a stream of internet connections
 */
interface GetInternetConnectionUseCase : FlowProvider<DomainResult<List<ProductDetails>>>

/*
 * Declares a pollable source of the home screen header device, exposed as a FlowProvider of
 * DomainResult values.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeScreenHeaderDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.FlowProvider

interface GetHomeScreenHeaderDevicePollableUseCase :
    FlowProvider<DomainResult<HomeScreenHeaderDevice>>

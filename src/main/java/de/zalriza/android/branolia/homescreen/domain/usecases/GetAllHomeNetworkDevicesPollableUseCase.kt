/*
 * Declares a pollable source of home network devices: a FlowProvider whose flow emits
 * DomainResult-wrapped lists of HomeNetworkDevice.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import app.home.model.HomeNetworkDevice
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.FlowProvider

interface GetAllHomeNetworkDevicesPollableUseCase :
    FlowProvider<DomainResult<List<HomeNetworkDevice>>>

/*
 * Holds a HomeNetworkSectionUseCaseImpl and, each time call() runs, returns
 * HomeNetworkSectionUseCaseImpl.loadDevices for that use case.
 */
package app.reflect.adapters;

import functions.Action2;

class HomeNetworkLoadDevicesAction implements Action2 {
    private final HomeNetworkSectionUseCaseImpl useCase;

    public HomeNetworkLoadDevicesAction(HomeNetworkSectionUseCaseImpl useCaseImpl) {
        this.useCase = useCaseImpl;
    }

    @Override
    public final Object call() {
        return HomeNetworkSectionUseCaseImpl.loadDevices(this.useCase);
    }
}

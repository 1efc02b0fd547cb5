/*
 * Holds a HomeNetworkSectionUseCaseImpl and, each time call() runs, returns
 * HomeNetworkSectionUseCaseImpl.loadSection for that use case.
 */
package app.reflect.adapters;

import functions.Action2;

class HomeNetworkLoadSectionAction implements Action2 {
    private final HomeNetworkSectionUseCaseImpl useCase;

    public HomeNetworkLoadSectionAction(HomeNetworkSectionUseCaseImpl useCaseImpl) {
        this.useCase = useCaseImpl;
    }

    @Override
    public final Object call() {
        return HomeNetworkSectionUseCaseImpl.loadSection(this.useCase);
    }
}

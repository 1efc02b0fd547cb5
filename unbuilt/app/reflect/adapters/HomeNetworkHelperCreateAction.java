/*
 * Holds a HomeNetworkSectionUseCaseImpl and, each time call() runs, returns
 * HomeNetworkSectionUseCaseImpl.Helper.createFor applied to that use case.
 */
package app.reflect.adapters;

import functions.Action2;

class HomeNetworkHelperCreateAction implements Action2 {
    private final HomeNetworkSectionUseCaseImpl useCase;

    public HomeNetworkHelperCreateAction(HomeNetworkSectionUseCaseImpl useCaseImpl) {
        this.useCase = useCaseImpl;
    }

    @Override
    public final Object call() {
        return HomeNetworkSectionUseCaseImpl.Helper.createFor(this.useCase);
    }
}

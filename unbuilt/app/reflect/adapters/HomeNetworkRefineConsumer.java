/*
 * Binds a HomeNetworkSectionUseCaseImpl; apply casts its argument to g_2 and returns
 * HomeNetworkSectionUseCaseImpl.refineSection for the use case and that value.
 */
package app.reflect.adapters;

import functions.Consumer;

class HomeNetworkRefineConsumer implements Consumer {
    private final HomeNetworkSectionUseCaseImpl useCase;

    public HomeNetworkRefineConsumer(HomeNetworkSectionUseCaseImpl useCaseImpl) {
        this.useCase = useCaseImpl;
    }

    @Override
    public final Object apply(Object obj) {
        return HomeNetworkSectionUseCaseImpl.refineSection(this.useCase, (kotlin.reflect.jvm.internal.impl.types.checker.g_2) obj);
    }
}

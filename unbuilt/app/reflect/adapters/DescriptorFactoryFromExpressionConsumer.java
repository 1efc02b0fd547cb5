/*
 * Adapts DescriptorFactory.fromExpression to Consumer: apply casts its argument to Expression, so
 * other types throw ClassCastException, and returns the factory's result.
 */
package app.reflect.adapters;

import functions.Consumer;

import expressions.Expression;

class DescriptorFactoryFromExpressionConsumer implements Consumer {
    /**
     * Stateless shared instance; the constructor is public as well.
     */
    public static final DescriptorFactoryFromExpressionConsumer INSTANCE = new DescriptorFactoryFromExpressionConsumer();

    public DescriptorFactoryFromExpressionConsumer() {
    }

    @Override
    public final Object apply(Object obj) {
        return DescriptorFactory.fromExpression((Expression) obj);
    }
}

/*
 * Binds a Parameter so that apply passes it, together with its argument cast to Expression, to
 * DescriptorFactory.fromParameterExpression and returns the result.
 */
package app.reflect.adapters;

import functions.Consumer;

import expressions.Expression;
import parameters.Parameter;

class DescriptorFactoryParameterExpressionConsumer implements Consumer {
    private final Parameter parameter;

    public DescriptorFactoryParameterExpressionConsumer(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public final Object apply(Object obj) {
        return DescriptorFactory.fromParameterExpression(this.parameter, (Expression) obj);
    }
}

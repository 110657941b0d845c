package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

import kotlin.jvm.functions.Function1;

/**
 * Adapts a Function1 to DoubleFunction, as Rgb's constructors do. kind picks which of Rgb's
 * transfer-function lambdas this stands for; each applies the function.
 */
public final class RgbTransferFunction implements DoubleFunction {
    public final int kind;
    public final Function1 function;

    public RgbTransferFunction(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }

    @Override
    public final double invoke(double d) {
        switch (this.kind) {
            case 0:
                return ((Double) this.function.invoke(d)).doubleValue();
            case 1:
                return ((Double) this.function.invoke(d)).doubleValue();
            case 2:
                return ((Double) this.function.invoke(d)).doubleValue();
            default:
                return ((Double) this.function.invoke(d)).doubleValue();
        }
    }
}

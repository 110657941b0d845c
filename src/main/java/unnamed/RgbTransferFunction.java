package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

/**
 * Adapts a Function1 to DoubleFunction. kind picks the Rgb helper that applies it, and any value
 * other than 0-2 uses Rgb.c.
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
                return Rgb.f(this.function, d);
            case 1:
                return Rgb.k(this.function, d);
            case 2:
                return Rgb.m(this.function, d);
            default:
                return Rgb.c(this.function, d);
        }
    }
}

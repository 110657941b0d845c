/*
 * Forwards to Paint.hasGlyph, reporting whether the paint's typeface can draw the given string.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Wraps Paint.hasGlyph.
 */
public abstract class PaintGlyphSupport {
	public static boolean hasGlyph(final Paint paint, final String string) {
		return paint.hasGlyph(string);
	}
}

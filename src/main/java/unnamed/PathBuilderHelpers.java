/*
 * Bundles fixed sequences of Compose PathBuilder commands so icon definitions can emit them in one
 * call, plus a few unrelated helpers. Methods taking a builder append commands to it in the order
 * written. Methods named start... create a fresh builder, move to (x, y) and return it for further
 * calls, and methods ending in ...Nodes close the current subpath and return the builder's node
 * list. Relative commands offset from the current point, while absolute ones set a coordinate
 * outright. The provider helpers register algorithm names on a BouncyCastle ConfigurableProvider
 * and return strings or builders for the next step.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

/**
 * Shared path-building sequences for vector icons, plus small string and provider helpers.
 */
public abstract class PathBuilderHelpers {
	/**
	 * Example: starting from (4, 4) with dy1 = 2, dx = 3 and dy2 = -2 draws to (4, 6), then (7,
	 * 6), then back up to (7, 4).
	 */
	public static void verticalRelHorizontalRelVerticalRel(final PathBuilder builder, final float dy1, final float dx, final float dy2) {
		builder.verticalLineToRelative(dy1);
		builder.horizontalLineToRelative(dx);
		builder.verticalLineToRelative(dy2);
	}

	/**
	 * The close runs after the absolute vertical and horizontal lines, joining (x, y) back to the
	 * subpath's starting point.
	 */
	public static void lineRelVerticalHorizontalClose(final PathBuilder builder, final float dx, final float dy, final float y, final float x) {
		builder.lineToRelative(dx, dy);
		builder.verticalLineTo(y);
		builder.horizontalLineTo(x);
		builder.close();
	}

	public static void horizontalRelLineRelVertical(final PathBuilder builder, final float dx, final float lineDx, final float lineDy, final float y) {
		builder.horizontalLineToRelative(dx);
		builder.lineToRelative(lineDx, lineDy);
		builder.verticalLineTo(y);
	}

	/**
	 * Starts a new subpath at (x, y) on the given builder, then draws vertically to toY and
	 * sideways by dx.
	 */
	public static void moveVerticalHorizontalRel(final PathBuilder builder, final float x, final float y, final float toY, final float dx) {
		builder.moveTo(x, y);
		builder.verticalLineTo(toY);
		builder.horizontalLineToRelative(dx);
	}

	/**
	 * Pure arithmetic with no path effect: (2 * 3 + 1) * 4 = 28.
	 */
	public static float multiplyAddMultiply(final float a, final float b, final float c, final float d) {
		return (a * b + c) * d;
	}

	/**
	 * Example: (2, 3, 4, 5, 10) moves to (2, 3), lines to (6, 8), then goes straight to (6, 10).
	 */
	public static PathBuilder startMoveLineRelVertical(final float x, final float y, final float dx, final float dy, final float toY) {
		final PathBuilder b = new PathBuilder();
		b.moveTo(x, y);
		b.lineToRelative(dx, dy);
		b.verticalLineTo(toY);
		return b;
	}

	/**
	 * Appending the Class uses its toString, so the middle reads "class " or "interface " followed
	 * by the full name.
	 */
	public static String classString(final Class type, final String prefix, final String suffix) {
		return new StringBuilder(prefix).append(type).append(suffix).toString();
	}

	/**
	 * The provider registration and the returned string are independent: key maps to value, and
	 * the result is simply first + second.
	 */
	public static String addAlgorithmAndConcat(final String key, final String value, final String first, final String second, final ConfigurableProvider provider) {
		provider.addAlgorithm(key, value);
		return first + second;
	}

	/**
	 * Registers both pairs in order and returns a new empty builder for the caller to fill.
	 */
	public static StringBuilder addTwoAlgorithms(final String key1, final String value1, final String key2, final String value2, final ConfigurableProvider provider) {
		provider.addAlgorithm(key1, value1);
		provider.addAlgorithm(key2, value2);
		return new StringBuilder();
	}

	/**
	 * Appends valueSuffix to builder and registers key with the builder's whole text as its value.
	 * It then returns a new builder starting with nextPrefix, so the caller can pass it into the
	 * next call. Example: builder "ab" with suffix "c" registers key as "abc".
	 */
	public static StringBuilder appendAndAddAlgorithm(final String valueSuffix, final String key, final String nextPrefix, final StringBuilder builder, final ConfigurableProvider provider) {
		builder.append(valueSuffix);
		provider.addAlgorithm(key, builder.toString());
		return new StringBuilder().append(nextPrefix);
	}

	/**
	 * The returned list holds every node in the builder, including commands added before this
	 * call.
	 */
	public static List verticalLineCloseNodes(final PathBuilder builder, final float y, final float lineX, final float lineY) {
		builder.verticalLineTo(y);
		builder.lineTo(lineX, lineY);
		builder.close();
		return builder.getNodes();
	}

	/**
	 * The reflective curve mirrors the previous curve's last control point to get its first one;
	 * (x1, y1) is the second control point and (x2, y2) the end point.
	 */
	public static List reflectiveCurveCloseNodes(final PathBuilder builder, final float x1, final float y1, final float x2, final float y2) {
		builder.reflectiveCurveTo(x1, y1, x2, y2);
		builder.close();
		return builder.getNodes();
	}

	public static void horizontalLineClose(final PathBuilder builder, final float x, final float lineX, final float lineY) {
		builder.horizontalLineTo(x);
		builder.lineTo(lineX, lineY);
		builder.close();
	}

	public static void horizontalRelLineHorizontal(final PathBuilder builder, final float dx, final float lineX, final float lineY, final float x) {
		builder.horizontalLineToRelative(dx);
		builder.lineTo(lineX, lineY);
		builder.horizontalLineTo(x);
	}

	public static PathBuilder startMoveHorizontalRelLine(final float x, final float y, final float dx, final float lineX, final float lineY) {
		final PathBuilder b = new PathBuilder();
		b.moveTo(x, y);
		b.horizontalLineToRelative(dx);
		b.lineTo(lineX, lineY);
		return b;
	}

	public static List verticalRelHorizontalVerticalCloseNodes(final PathBuilder builder, final float dy, final float x, final float y) {
		builder.verticalLineToRelative(dy);
		builder.horizontalLineTo(x);
		builder.verticalLineTo(y);
		builder.close();
		return builder.getNodes();
	}

	public static List horizontalRelVerticalHorizontalVerticalCloseNodes(final PathBuilder builder, final float dx, final float y1, final float x, final float y2) {
		builder.horizontalLineToRelative(dx);
		builder.verticalLineTo(y1);
		builder.horizontalLineTo(x);
		builder.verticalLineTo(y2);
		builder.close();
		return builder.getNodes();
	}

	public static void verticalHorizontalRelVerticalRel(final PathBuilder builder, final float y, final float dx, final float dy) {
		builder.verticalLineTo(y);
		builder.horizontalLineToRelative(dx);
		builder.verticalLineToRelative(dy);
	}

	public static void horizontalRelLineRelHorizontalRel(final PathBuilder builder, final float dx1, final float lineDx, final float lineDy, final float dx2) {
		builder.horizontalLineToRelative(dx1);
		builder.lineToRelative(lineDx, lineDy);
		builder.horizontalLineToRelative(dx2);
	}

	public static PathBuilder startMoveLineRelVerticalRel(final float x, final float y, final float dx, final float dy, final float dy2) {
		final PathBuilder b = new PathBuilder();
		b.moveTo(x, y);
		b.lineToRelative(dx, dy);
		b.verticalLineToRelative(dy2);
		return b;
	}

	public static List horizontalRelVerticalRelLineCloseNodes(final PathBuilder builder, final float dx, final float dy, final float lineX, final float lineY) {
		builder.horizontalLineToRelative(dx);
		builder.verticalLineToRelative(dy);
		builder.lineTo(lineX, lineY);
		builder.close();
		return builder.getNodes();
	}

	public static void verticalRelLineClose(final PathBuilder builder, final float dy, final float lineX, final float lineY) {
		builder.verticalLineToRelative(dy);
		builder.lineTo(lineX, lineY);
		builder.close();
	}

	/**
	 * Closes the current subpath and immediately opens a new one at (x, y), leaving the builder
	 * ready for the next shape.
	 */
	public static void verticalRelHorizontalRelCloseMove(final PathBuilder builder, final float dy, final float dx, final float x, final float y) {
		builder.verticalLineToRelative(dy);
		builder.horizontalLineToRelative(dx);
		builder.close();
		builder.moveTo(x, y);
	}

	public static PathBuilder startMoveVerticalRelLineRel(final float x, final float y, final float dy, final float lineDx, final float lineDy) {
		final PathBuilder b = new PathBuilder();
		b.moveTo(x, y);
		b.verticalLineToRelative(dy);
		b.lineToRelative(lineDx, lineDy);
		return b;
	}

	public static List horizontalVerticalHorizontalRelVerticalCloseNodes(final PathBuilder builder, final float x, final float y1, final float dx, final float y2) {
		builder.horizontalLineTo(x);
		builder.verticalLineTo(y1);
		builder.horizontalLineToRelative(dx);
		builder.verticalLineTo(y2);
		builder.close();
		return builder.getNodes();
	}

	public static void horizontalRelVerticalHorizontalClose(final PathBuilder builder, final float dx, final float y, final float x) {
		builder.horizontalLineToRelative(dx);
		builder.verticalLineTo(y);
		builder.horizontalLineTo(x);
		builder.close();
	}

	/**
	 * Finishes one subpath at y, then begins another at (moveX, moveY) and draws dy from there.
	 */
	public static void verticalCloseMoveVerticalRel(final PathBuilder builder, final float y, final float moveX, final float moveY, final float dy) {
		builder.verticalLineTo(y);
		builder.close();
		builder.moveTo(moveX, moveY);
		builder.verticalLineToRelative(dy);
	}

	/**
	 * Example: (0, 0, 5, 5, -5) traces (0, 5), (5, 5) and (5, 0), three sides of a square left
	 * open.
	 */
	public static PathBuilder startMoveVerticalRelHorizontalRelVerticalRel(final float x, final float y, final float dy1, final float dx, final float dy2) {
		final PathBuilder b = new PathBuilder();
		b.moveTo(x, y);
		b.verticalLineToRelative(dy1);
		b.horizontalLineToRelative(dx);
		b.verticalLineToRelative(dy2);
		return b;
	}

	public static void horizontalRelVerticalRelHorizontalRel(final PathBuilder builder, final float dx1, final float dy, final float dx2) {
		builder.horizontalLineToRelative(dx1);
		builder.verticalLineToRelative(dy);
		builder.horizontalLineToRelative(dx2);
	}

	public static void horizontalVerticalHorizontalRelVerticalRel(final PathBuilder builder, final float x, final float y, final float dx, final float dy) {
		builder.horizontalLineTo(x);
		builder.verticalLineTo(y);
		builder.horizontalLineToRelative(dx);
		builder.verticalLineToRelative(dy);
	}
}

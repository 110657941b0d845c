/*
 * Holds int arrays of Android attribute ids, grouped for color state list items, font families,
 * fonts and gradient colors. When such an array is passed to obtainStyledAttributes, values come
 * back by position, so reordering the entries shifts every index read against the array.
 */
package unnamed;

public abstract class StyleableAttributeIds {
    public static final int[] colorStateListItem = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, 2130771969, 2130771988};
    public static final int[] fontFamily = {2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    public static final int[] fontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130771976, 2130771984, 2130771985, 2130771986, 2130772005};
    public static final int[] gradientColor = {android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
    public static final int[] gradientColorItem = {android.R.attr.color, android.R.attr.offset};
}

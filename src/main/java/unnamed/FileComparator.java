/*
 * Compares two objects cast to File, with the rule picked by mode. Mode 0 orders by name and mode
 * 1 by length, larger files first. Every other mode, including 2, ranks by lowercased name:
 * exactly "base.apk" gives 0, a name containing "universal" gives 1 and anything else gives 2, and
 * lower ranks sort first. Files of equal rank compare as equal, so a stable sort keeps their input
 * order.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders files by name (mode 0), by size descending (mode 1), or otherwise with base.apk first,
 * then files whose name contains "universal", then the rest.
 */
public final class FileComparator implements Comparator {
    /**
     * Fixed at construction; every value other than 0 and 1 gets the rank ordering.
     */
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }
    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 0: {
                return ComparisonKt.compareValues(((File)first).getName(), ((File)second).getName());
            }
            case 1: {
                // The arguments are swapped so the larger length sorts first: lengths 10 and 50
                // give compareValues(50, 10), a positive result, which places the 50-byte file
                // ahead.
                return ComparisonKt.compareValues(((File)second).length(), ((File)first).length());
            }
            case 2: {
                File file1 = (File)first;
                File file2 = (File)second;
                Integer baseRank = 0;
                Integer universalRank = 1;
                Integer otherRank = 2;
                String fileName1 = file1.getName();
                NullChecks.checkNotNullExpressionValue(fileName1, "getName(...)");
                Locale locale = Locale.ROOT;
                String lowerName1 = fileName1.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerName1, "toLowerCase(...)");
                // Equality with base.apk is tested before the "universal" substring check, so
                // "Base.APK" ranks 0, "app-universal.apk" ranks 1 and "config.xxhdpi.apk" ranks 2.
                Integer priority1 = (
                                    lowerName1.equals("base.apk") ? baseRank :
                                    StringHelper.contains(lowerName1, "universal", false) ? universalRank :
                                    otherRank);
                String fileName2 = file2.getName();
                NullChecks.checkNotNullExpressionValue(fileName2, "getName(...)");
                String lowerName2 = fileName2.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerName2, "toLowerCase(...)");
                Integer priority2 = (
                                    lowerName2.equals("base.apk")) ? baseRank :
                                    StringHelper.contains(lowerName2, "universal", false) ? universalRank :
                                    otherRank;
                return ComparisonKt.compareValues(priority1, priority2);
            }
        }
                // Modes other than 0, 1 and 2 leave the switch and reach this copy of the rank
                // ordering, so they sort the same as mode 2.
                Integer universalRank = 1;
                Integer otherRank = 2;
                Integer baseRank = 0;
                String filename1 = ((File) first).getName();
                NullChecks.checkNotNullExpressionValue(filename1, "getName(...)");
                Locale locale = Locale.ROOT;
                String lowerCaseFilename1 = filename1.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerCaseFilename1, "toLowerCase(...)");
                Integer priority1 = lowerCaseFilename1.equals("base.apk") ? baseRank
                        : StringHelper.contains(lowerCaseFilename1, "universal", false) ? universalRank : otherRank;
                String filename2 = ((File) second).getName();
                NullChecks.checkNotNullExpressionValue(filename2, "getName(...)");
                String lowerCaseFilename2 = filename2.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerCaseFilename2, "toLowerCase(...)");
                Integer priority2 = lowerCaseFilename2.equals("base.apk") ? baseRank
                        : StringHelper.contains(lowerCaseFilename2, "universal", false) ? universalRank : otherRank;
                return ComparisonKt.compareValues(priority1, priority2);
    }
}

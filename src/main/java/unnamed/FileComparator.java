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
     * 0 sorts by name, 1 by size with the largest first; 2 and any other value sort by priority
     * rank.
     */
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }
    @Override
    public final int compare(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                // Natural String order is case-sensitive, so "B.apk" sorts before "a.apk".
                return ComparisonKt.compareValues(((File)obj).getName(), ((File)obj2).getName());
            }
            case 1: {
                // Arguments are swapped so larger files come first: a 10 MB file precedes a 2 MB
                // one.
                return ComparisonKt.compareValues(((File)obj2).length(), ((File)obj).length());
            }
            case 2: {
                File file1 = (File)obj;
                File file2 = (File)obj2;
                Integer h = 0;
                Integer higher = 1;
                Integer lower = 2;
                String s1 = file1.getName();
                NullChecks.checkNotNullExpressionValue(s1, "getName(...)");
                Locale locale = Locale.ROOT;
                String name = s1.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(name, "toLowerCase(...)");
                // Rank 0 is the whole lowercased name "base.apk", 1 a name containing "universal",
                // 2 the rest; lower ranks sort first and equal ranks compare as 0.
                Integer priority1 = (
                                    name.equals("base.apk") ? h :
                                    StringHelper.contains(name, "universal", false) ? higher :
                                    lower);
                String s2 = file2.getName();
                NullChecks.checkNotNullExpressionValue(s2, "getName(...)");
                String bool = s2.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(bool, "toLowerCase(...)");
                Integer priority2 = (
                                    bool.equals("base.apk")) ? h :
                                    StringHelper.contains(bool, "universal", false) ? higher :
                                    lower;
                return ComparisonKt.compareValues(priority1, priority2);
            }
        }
                // Modes other than 0 to 2 use the same ranking as mode 2.
                Integer higher = 1;
                Integer lower = 2;
                Integer h = 0;
                String filename1 = ((File) obj).getName();
                NullChecks.checkNotNullExpressionValue(filename1, "getName(...)");
                Locale locale = Locale.ROOT;
                String lowerCaseFilename1 = filename1.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerCaseFilename1, "toLowerCase(...)");
                Integer b = lowerCaseFilename1.equals("base.apk") ? h
                        : StringHelper.contains(lowerCaseFilename1, "universal", false) ? higher : lower;
                String file2Name = ((File) obj2).getName();
                NullChecks.checkNotNullExpressionValue(file2Name, "getName(...)");
                String lowerCaseFilename2 = file2Name.toLowerCase(locale);
                NullChecks.checkNotNullExpressionValue(lowerCaseFilename2, "toLowerCase(...)");
                Integer b2 = lowerCaseFilename2.equals("base.apk") ? h
                        : StringHelper.contains(lowerCaseFilename2, "universal", false) ? higher : lower;
                return ComparisonKt.compareValues(b, b2);
    }
}

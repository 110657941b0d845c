/*
 * Checks the two APK orderings the install paths rest on.
 */
package dev.silent27.appinstaller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import unnamed.ArrayUtils;
import unnamed.FileComparator;

/** The APK orderings the install paths rest on: base first for split sets, largest first for base candidates. */
public class FileComparatorTest {
    @Test
    public void priorityPutsBaseThenUniversalThenRest() {
        // Mixed case in "BASE.APK" and "app-Universal.apk" still ranks them first and second, so
        // the name matching ignores case.
        File[] files = {new File("config.arm64_v8a.apk"), new File("app-Universal.apk"), new File("BASE.APK")};
        List sorted = ArrayUtils.sortedWith(files, new FileComparator(2));
        assertEquals(Arrays.asList(files[2], files[1], files[0]), sorted);
    }

    @Test
    public void sizeModePutsLargestFirst() throws Exception {
        File dir = Files.createTempDirectory("cmp").toFile();
        File small = new File(dir, "a.apk"), big = new File(dir, "b.apk");
        Files.write(small.toPath(), new byte[10]);
        Files.write(big.toPath(), new byte[1000]);
        // With argument 1 the order is by size, largest first: the 1000-byte file comes before the
        // 10-byte one.
        assertEquals(Arrays.asList(big, small), ArrayUtils.sortedWith(new File[]{small, big}, new FileComparator(1)));
    }
}

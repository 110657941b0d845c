/*
 * Builds a table indexed by FileFormat ordinal that gives APK through APKM the labels 1 to 5 and
 * leaves 0 for any other constant. Each store sits in its own NoSuchFieldError handler, so a
 * missing constant leaves its slot at 0 instead of failing class initialisation.
 */
package unnamed;

/**
 * Switch table that maps FileFormat constants to case labels.
 */
public abstract class InstallSourceSwitchMap {
	public static final int[] $SwitchMap$unnamed$InstallSource;

	static {
		int[] map = new int[FileFormat.values().length];
		try {
			map[FileFormat.APK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[FileFormat.XAPK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			map[FileFormat.APKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			map[FileFormat.AAB.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			map[FileFormat.APKM.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$unnamed$InstallSource = map;
	}
}

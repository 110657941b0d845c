package unnamed;

/**
 * Switch table that maps FileFormat constants to case labels.
 */
public abstract class InstallSourceSwitchMap {
	/**
	 * Each entry sits in its own try so a missing constant leaves that slot 0, which no case label
	 * matches.
	 */
	public static final int[] $SwitchMap$unnamed$InstallSource;

	static {
		int[] map = new int[FileFormat.values().length];
		try {
			FileFormat source = FileFormat.APK;
			map[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			FileFormat source = FileFormat.APK;
			map[1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			FileFormat source = FileFormat.APK;
			map[2] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			FileFormat source = FileFormat.APK;
			map[3] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			FileFormat source = FileFormat.APK;
			map[4] = 5;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$unnamed$InstallSource = map;
	}
}

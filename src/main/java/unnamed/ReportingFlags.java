package unnamed;

/** Read before ReportingHelper.register; the read only loads the class. */
public final class ReportingFlags {
    public static int LEVEL;
}

package ralvetro;

import java.util.StringTokenizer;

/**
 * Checks the Java version and operating system at construction; 3D library flags are set later
 * from outside.
 */
public class Morpheus_environmentProbe {

    public enum OSType {

        OSUNKNOWN,
        OSLINUX,
        OSMAC,
        OSWINDOWS,
        OSOTHER
    };

    public boolean javaGood = false;
    public String javaVersion = "";

    /**
     * These flags are static, so setJOGL2 and setJava3D affect every instance.
     */
    public static boolean hasJava3D = false;
    public static boolean hasJOGL2 = false;
    public String joglVersion = "";

    public OSType osType = OSType.OSUNKNOWN;
    public String osNameString = "Unknown";

    public Morpheus_environmentProbe() {

        try {
            javaVersion = System.getProperty("java.version");
            StringTokenizer st = new StringTokenizer(javaVersion.trim(), ".");
            javaGood = true; // Assume it's good, prove otherwise
            try {
                // Takes the first two dot-separated fields, e.g. "1.8.0_201" gives 1 and 8 and
                // "17.0.15" gives 17 and 0, both passing the check; a single field such as "21"
                // gives a minor version of 0.
                int majorVersion = Integer.valueOf(st.nextToken());
                int minorVersion = st.hasMoreTokens() ? Integer.valueOf(st.nextToken()) : 0;
                javaGood &= (majorVersion > 1) | (minorVersion > 4);
            } catch (NumberFormatException e) {
                // If it can't be done, it's just no good.
                javaGood = false;
            }
        } catch (SecurityException ee) {
        }

        // Check the OS we are running on
        try {
            osNameString = System.getProperty("os.name");
            // OSOTHER is kept when no known name matches; OSUNKNOWN only when the property cannot
            // be read.
            osType = OSType.OSOTHER;
            // LINUX is tested before WIN, since "Darwin" contains "WIN"; MAC is checked before it
            // as well.
            if (osNameString.toUpperCase().contains("LINUX")) {
                osType = OSType.OSLINUX;
            } else if (osNameString.toUpperCase().contains("MAC")) {
                osType = OSType.OSMAC;
            } else if (osNameString.toUpperCase().contains("WIN")) {
                osType = OSType.OSWINDOWS;
            }
        } catch (SecurityException ee) {
            osType = OSType.OSUNKNOWN;
        }
    }

    public void setJOGL2(boolean hasIt, String jv) {
        hasJOGL2 = hasIt;
        joglVersion = jv;
    }

    public void setJava3D(boolean hasIt) {
        hasJava3D = hasIt;
    }
}

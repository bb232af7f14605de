/*
 * Static on/off switch for console tracing: debug and debugLine print only after setEnabled(true),
 * while printLine always prints; the flag is shared by every caller in the JVM.
 */
package xtrace.keywords;

public final class Debug {

    private static boolean enabled = false;

    public static void debugLine(final String text) {

        if (enabled) {
            System.out.println(text);
        }

    }

    public static void debug(final String text) {

        if (enabled) {
            System.out.print(text);
        }

    }

    public static void printLine(final String text) {

        System.out.println(text);

    }

    public static boolean isEnabled() {

        return enabled;

    }

    public static void setEnabled(final boolean value) {

        enabled = value;

    }

}

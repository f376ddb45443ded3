package io.gitlab.solvelia.project_s;

public final class Utils {
    /** The number in s, or def when s is null or not a number. */
    public static int parseInt(int def, String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}

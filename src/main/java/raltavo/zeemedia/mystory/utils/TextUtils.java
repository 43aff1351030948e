package raltavo.zeemedia.mystory.utils;

public final class TextUtils {

    public static boolean isNotEmptyNull(String str) {
        return (str != null && !str.isEmpty());
    }

    /**
     * Null, empty or unparsable input gives 0.0, e.g. "abc" gives 0.0.
     */
    public static double parseDouble(String str) {
        double value = 0;
        if (str != null && !str.isEmpty()) {
            try {
                value = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    /**
     * Null or empty gives 0; any other text goes straight to Integer.parseInt, so "12a" throws
     * NumberFormatException.
     */
    public static int parseInt(String str) {
        return (str != null && !str.isEmpty()) ? (Integer.parseInt(str)) : 0;
    }

}

/*
 * Null-tolerant string helpers that treat null or empty input as absent and yield 0 for it.
 */
package raltavo.zeemedia.mystory.utils;

public final class TextUtils {

    public static boolean isNotEmptyNull(String text) {
        return (text != null && !text.isEmpty());
    }

    public static double parseDouble(String text) {
        double value = 0;
        if (text != null && !text.isEmpty()) {
            try {
                value = Double.parseDouble(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    public static int parseInt(String text) {
        return (text != null && !text.isEmpty()) ? (Integer.parseInt(text)) : 0;
    }

}

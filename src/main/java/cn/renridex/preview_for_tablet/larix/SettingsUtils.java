/*
 * Holds static checks that sort a uri scheme, ignoring case, into a player type.
 */
package cn.renridex.preview_for_tablet.larix;

public class SettingsUtils {

    /**
     * Tells the player type from the uri scheme.
     */
    public static class UriResult {
        public static boolean isSrt(String scheme) {
            return "srt".equalsIgnoreCase(scheme);
        }

        /**
         * A null scheme gives false here and in isSrt.
         */
        public static boolean isSldp(String scheme) {
            return "sldp".equalsIgnoreCase(scheme) || "sldps".equalsIgnoreCase(scheme)
                    || "ws".equalsIgnoreCase(scheme) || "wss".equalsIgnoreCase(scheme);
        }
    }
}

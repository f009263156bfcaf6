// Stand-in for doubango's SIP URI helper.
package org.doubango.ngn.utils;

public class NgnUriUtils {
    /** "sip:user@host" as given, "user@host" with "sip:" prefixed; null when there is no user or host. */
    public static String makeValidSipUri(String uri) {
        if (uri == null) {
            return null;
        }
        String u = uri.trim();
        if (!u.startsWith("sip:") && !u.startsWith("sips:")) {
            u = "sip:" + u;
        }
        int colon = u.indexOf(':'), at = u.indexOf('@');
        return at > colon + 1 && at < u.length() - 1 ? u : null;
    }
}

// Stand-in for doubango's configuration keys.
package org.doubango.ngn.utils;

/**
 * Holds only thirteen keys and none of doubango's DEFAULT_ values.
 */
public class NgnConfigurationEntry {
    public static final String NETWORK_PCSCF_HOST = "NETWORK_PCSCF_HOST";
    public static final String NETWORK_PCSCF_PORT = "NETWORK_PCSCF_PORT";
    public static final String NETWORK_REALM = "NETWORK_REALM";
    public static final String NETWORK_TRANSPORT = "NETWORK_TRANSPORT";
    public static final String NETWORK_USE_WIFI = "NETWORK_USE_WIFI";
    public static final String NETWORK_USE_3G = "NETWORK_USE_3G";
    public static final String NETWORK_USE_SIGCOMP = "NETWORK_USE_SIGCOMP";
    public static final String MEDIA_CODECS = "MEDIA_CODECS";
    public static final String QOS_PREF_VIDEO_SIZE = "QOS_PREF_VIDEO_SIZE";
    public static final String QOS_USE_ZERO_VIDEO_ARTIFACTS = "QOS_USE_ZERO_VIDEO_ARTIFACTS";
    public static final String IDENTITY_IMPI = "IDENTITY_IMPI";
    public static final String IDENTITY_IMPU = "IDENTITY_IMPU";
    public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD";
}

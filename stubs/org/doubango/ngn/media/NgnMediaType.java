// Stand-in for doubango's media type enum.
package org.doubango.ngn.media;

public enum NgnMediaType {
    None, Audio, Video, AudioVideo;

    public static boolean isAudioVideoType(NgnMediaType type) {
        return type == Audio || type == Video || type == AudioVideo;
    }
}

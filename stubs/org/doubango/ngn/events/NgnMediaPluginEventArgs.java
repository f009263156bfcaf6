// Stand-in for doubango's media plugin event (broadcast when a call's media starts or stops).
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only an event type with three values, where doubango's event also carries a plugin id
 * and media type.
 */
public class NgnMediaPluginEventArgs extends NgnEventArgs {
    public static final String ACTION_MEDIA_PLUGIN_EVENT = "org.doubango.ngn.events.ACTION_MEDIA_PLUGIN_EVENT";

    public enum NgnMediaPluginEventTypes { STARTED_OK, STOPPED_OK, VIDEO_STARTED }

    private final NgnMediaPluginEventTypes mType;

    public NgnMediaPluginEventArgs(NgnMediaPluginEventTypes type) {
        mType = type;
    }

    public NgnMediaPluginEventTypes getEventType() {
        return mType;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType.name());
    }

    public static final Parcelable.Creator<NgnMediaPluginEventArgs> CREATOR = new Parcelable.Creator<NgnMediaPluginEventArgs>() {
        public NgnMediaPluginEventArgs createFromParcel(Parcel in) {
            return new NgnMediaPluginEventArgs(NgnMediaPluginEventTypes.valueOf(in.readString()));
        }

        public NgnMediaPluginEventArgs[] newArray(int size) {
            return new NgnMediaPluginEventArgs[size];
        }
    };
}

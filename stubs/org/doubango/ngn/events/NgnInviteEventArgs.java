// Stand-in for doubango's INVITE session event (broadcast when a call session changes state).
package org.doubango.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.doubango.ngn.media.NgnMediaType;

/**
 * Carries only a session id and a media type, whereas doubango's event also carries an event type
 * and a phrase.
 */
public class NgnInviteEventArgs extends NgnEventArgs {
    public static final String ACTION_INVITE_EVENT = "org.doubango.ngn.events.ACTION_INVITE_EVENT";

    private final long mSessionId;
    private final NgnMediaType mMediaType;

    public NgnInviteEventArgs(long sessionId, NgnMediaType mediaType) {
        mSessionId = sessionId;
        mMediaType = mediaType;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public NgnMediaType getMediaType() {
        return mMediaType;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mSessionId);
        dest.writeString(mMediaType.name());
    }

    public static final Parcelable.Creator<NgnInviteEventArgs> CREATOR = new Parcelable.Creator<NgnInviteEventArgs>() {
        public NgnInviteEventArgs createFromParcel(Parcel in) {
            return new NgnInviteEventArgs(in.readLong(), NgnMediaType.valueOf(in.readString()));
        }

        public NgnInviteEventArgs[] newArray(int size) {
            return new NgnInviteEventArgs[size];
        }
    };
}

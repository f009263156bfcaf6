// Stand-in for doubango's base event: events travel as a Parcelable extra of a broadcast Intent.
package org.doubango.ngn.events;

import android.os.Parcelable;

public abstract class NgnEventArgs implements Parcelable {
    public static final String EXTRA_EMBEDDED = "org.doubango.ngn.events.EXTRA_EMBEDDED";

    public int describeContents() {
        return 0;
    }
}

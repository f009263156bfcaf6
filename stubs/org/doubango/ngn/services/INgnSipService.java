// Stand-in for doubango's SIP service interface (registration with the SIP proxy).
package org.doubango.ngn.services;

import android.content.Context;

import org.doubango.ngn.sip.NgnSipStack;

public interface INgnSipService {
    boolean isRegistered();

    boolean register(Context context);

    boolean unRegister();

    NgnSipStack getSipStack();
}

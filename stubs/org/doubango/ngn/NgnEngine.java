// Stand-in for doubango's NgnEngine (SIP engine): no SIP stack; it keeps the committed configuration and
// registers as soon as an identity and a proxy are configured.
package org.doubango.ngn;

import android.content.Context;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnSipStack;
import org.doubango.ngn.utils.NgnConfigurationEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Staged put* values count only after commit(), register needs start() first, and stop() drops the
 * registration. In doubango, registration completes later and is reported by broadcast; here
 * register sends nothing and answers at once from the committed IMPI, IMPU and proxy host.
 */
public class NgnEngine {
    private static NgnEngine sInstance;

    private final Map<String, Object> mStaged = new HashMap<String, Object>();
    private final Map<String, Object> mConfig = new HashMap<String, Object>();
    private final SipService mSipService = new SipService();
    private final Configuration mConfigurationService = new Configuration();
    private boolean mStarted;
    private Context mContext;

    public static synchronized NgnEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NgnEngine();
        }
        return sInstance;
    }

    public synchronized boolean start() {
        mStarted = true;
        return true;
    }

    public synchronized boolean stop() {
        mStarted = false;
        mSipService.mRegistered = false;
        return true;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public INgnSipService getSipService() {
        return mSipService;
    }

    public INgnConfigurationService getConfigurationService() {
        return mConfigurationService;
    }

    /** The context given at registration; sessions report their events through it. */
    public Context getContext() {
        return mContext;
    }

    public synchronized String getString(String key) {
        Object v = mConfig.get(key);
        return v == null ? null : v.toString();
    }

    private class Configuration implements INgnConfigurationService {
        public boolean putString(String key, String value) {
            synchronized (NgnEngine.this) { mStaged.put(key, value); }
            return true;
        }

        public boolean putInt(String key, int value) {
            synchronized (NgnEngine.this) { mStaged.put(key, value); }
            return true;
        }

        public boolean putBoolean(String key, boolean value) {
            synchronized (NgnEngine.this) { mStaged.put(key, value); }
            return true;
        }

        public boolean commit() {
            synchronized (NgnEngine.this) {
                mConfig.putAll(mStaged);
                mStaged.clear();
            }
            return true;
        }
    }

    private class SipService implements INgnSipService {
        volatile boolean mRegistered;
        private final NgnSipStack mStack = new NgnSipStack();

        public boolean isRegistered() {
            return mRegistered;
        }

        public boolean register(Context context) {
            synchronized (NgnEngine.this) {
                if (context != null) {
                    mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                }
                mRegistered = mStarted && !isEmpty(NgnConfigurationEntry.IDENTITY_IMPI)
                        && !isEmpty(NgnConfigurationEntry.IDENTITY_IMPU) && !isEmpty(NgnConfigurationEntry.NETWORK_PCSCF_HOST);
                return mRegistered;
            }
        }

        public boolean unRegister() {
            mRegistered = false;
            return true;
        }

        public NgnSipStack getSipStack() {
            return mStarted ? mStack : null;
        }

        private boolean isEmpty(String key) {
            String v = getString(key);
            return v == null || v.length() == 0;
        }
    }
}

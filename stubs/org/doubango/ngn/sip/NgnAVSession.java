// Stand-in for doubango's audio/video call session. No SIP or media flows: a session moves through its states and
// reports each step by the broadcasts the engine sends (NgnInviteEventArgs / NgnMediaPluginEventArgs), one step per
// main-looper turn. Outgoing makeCall: in progress, then in call (the other side accepts at once); incoming
// (simulateIncoming, as the engine reports a received INVITE): incoming, then in call on acceptCall; hangUpCall on
// either: media stopped, then terminated. Video previews are blank views (GLTextureView, as the
// callers cast them).
package org.doubango.ngn.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaldato.GLTextureView;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMediaPluginEventArgs;
import org.doubango.ngn.events.NgnMediaPluginEventArgs.NgnMediaPluginEventTypes;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnObservableHashMap;
import org.doubango.tinyWRAP.QoS;

public class NgnAVSession {
    public enum InviteState { NONE, INCOMING, INPROGRESS, INCALL, TERMINATED }

    private static final NgnObservableHashMap<Long, NgnAVSession> sSessions = new NgnObservableHashMap<Long, NgnAVSession>();
    private static long sLastId;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final long mId;
    private final boolean mOutgoing;
    private final NgnMediaType mMediaType;
    private volatile InviteState mState = InviteState.NONE;
    private String mRemotePartyUri;
    private Context mContext;
    private int mRefCount;
    private int mRotation;
    private boolean mSpeakerOn;
    private boolean mSendingVideo;
    private View mProducerView;
    private View mConsumerView;

    private NgnAVSession(boolean outgoing, NgnMediaType mediaType) {
        mOutgoing = outgoing;
        mMediaType = mediaType;
        synchronized (sSessions) {
            mId = ++sLastId;
            sSessions.put(mId, this);
        }
    }

    public static NgnAVSession createOutgoingSession(NgnSipStack sipStack, NgnMediaType mediaType) {
        return new NgnAVSession(true, mediaType);
    }

    /**
     * Test helper: what the engine does when an audio/video INVITE from fromUri arrives (a new incoming session,
     * reported as INCOMING). Null when the engine is not registered, as then no INVITE can reach it.
     */
    public static NgnAVSession simulateIncoming(String fromUri) {
        if (!NgnEngine.getInstance().getSipService().isRegistered()) {
            return null;
        }
        final NgnAVSession session = new NgnAVSession(false, NgnMediaType.AudioVideo);
        session.mRemotePartyUri = fromUri;
        session.step(InviteState.INCOMING, null);
        return session;
    }

    public static NgnAVSession getSession(long id) {
        synchronized (sSessions) {
            return sSessions.get(id);
        }
    }

    public static NgnAVSession getFirstActiveCallAndNot(long id) {
        synchronized (sSessions) {
            for (NgnAVSession s : sSessions.values()) {
                if (s.mId != id && s.mState == InviteState.INCALL) {
                    return s;
                }
            }
        }
        return null;
    }

    public static int getSize() {
        synchronized (sSessions) {
            return sSessions.size();
        }
    }

    public static NgnObservableHashMap<Long, NgnAVSession> getSessions() {
        return sSessions;
    }

    public long getId() {
        return mId;
    }

    public InviteState getState() {
        return mState;
    }

    public boolean isOutgoing() {
        return mOutgoing;
    }

    public void setRemotePartyUri(String uri) {
        mRemotePartyUri = uri;
    }

    public String getRemotePartyUri() {
        return mRemotePartyUri;
    }

    /** The From of the INVITE: this side's identity for an outgoing call, the caller for an incoming one. */
    public String getFromUri() {
        return mOutgoing ? NgnEngine.getInstance().getString(NgnConfigurationEntry.IDENTITY_IMPU) : mRemotePartyUri;
    }

    public synchronized void incRef() {
        mRefCount++;
    }

    public synchronized void decRef() {
        mRefCount--;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean makeCall(String uri) {
        if (mState != InviteState.NONE || !NgnEngine.getInstance().getSipService().isRegistered()) {
            return false;
        }
        mRemotePartyUri = uri;
        step(InviteState.INPROGRESS, new Runnable() {
            public void run() {
                connect();
            }
        });
        return true;
    }

    public boolean acceptCall() {
        if (mState != InviteState.INCOMING) {
            return false;
        }
        connect();
        return true;
    }

    public boolean holdCall() {
        return mState == InviteState.INCALL;
    }

    public boolean hangUpCall() {
        if (mState == InviteState.NONE || mState == InviteState.TERMINATED) {
            return false;
        }
        final Context context = context();
        post(new Runnable() {
            public void run() {
                mState = InviteState.TERMINATED;
                report(context, NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT,
                        new NgnMediaPluginEventArgs(NgnMediaPluginEventTypes.STOPPED_OK));
                report(context, NgnInviteEventArgs.ACTION_INVITE_EVENT, new NgnInviteEventArgs(mId, mMediaType));
                post(new Runnable() {
                    public void run() {
                        remove();
                    }
                });
            }
        });
        return true;
    }

    public int compensCamRotation(boolean preview) {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSpeakerphoneOn(boolean on) {
        mSpeakerOn = on;
    }

    public void pushBlankPacket() {
    }

    public void setSendingVideo(boolean sending) {
        mSendingVideo = sending;
    }

    public View startVideoProducerPreview() {
        if (mProducerView == null && context() != null) {
            mProducerView = new GLTextureView(context());
        }
        return mProducerView;
    }

    public View startVideoConsumerPreview() {
        if (mConsumerView == null && context() != null) {
            mConsumerView = new GLTextureView(context());
        }
        return mConsumerView;
    }

    public QoS getQoSVideo() {
        return mState == InviteState.INCALL ? new QoS() : null;
    }

    /** Media starts, the session is in call, then the first video frame gives its size. */
    private void connect() {
        final Context context = context();
        post(new Runnable() {
            public void run() {
                if (mState == InviteState.TERMINATED) {
                    return;
                }
                report(context, NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT,
                        new NgnMediaPluginEventArgs(NgnMediaPluginEventTypes.STARTED_OK));
                step(InviteState.INCALL, new Runnable() {
                    public void run() {
                        report(context, NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT,
                                new NgnMediaPluginEventArgs(NgnMediaPluginEventTypes.VIDEO_STARTED));
                    }
                });
            }
        });
    }

    /** Enters state and reports it; next runs on a later turn, after the report was delivered. */
    private void step(final InviteState state, final Runnable next) {
        final Context context = context();
        post(new Runnable() {
            public void run() {
                if (mState == InviteState.TERMINATED) {
                    return;
                }
                mState = state;
                report(context, NgnInviteEventArgs.ACTION_INVITE_EVENT, new NgnInviteEventArgs(mId, mMediaType));
                if (next != null) {
                    post(next);
                }
            }
        });
    }

    private Context context() {
        return mContext != null ? mContext : NgnEngine.getInstance().getContext();
    }

    private void remove() {
        synchronized (sSessions) {
            sSessions.remove(mId);
        }
    }

    private static void post(Runnable r) {
        sHandler.post(r);
    }

    private static void report(Context context, String action, NgnEventArgs args) {
        if (context != null) {
            context.sendBroadcast(new Intent(action).putExtra(NgnEventArgs.EXTRA_EMBEDDED, args));
        }
    }
}

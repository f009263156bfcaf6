/*
 * Keeps one process-wide SIP video-call client on top of the doubango engine. setConfig writes the
 * server, codec and video settings. register starts a background loop that checks every five
 * seconds and, while not registered, restarts the engine and registers again; videoCall places
 * outgoing calls. Once startCallListener is on, invite and media-plugin broadcasts drive the flags
 * isStart and isConnected and the tracked session mAvsession, which decide when the listener hears
 * inComing, inCall, inTerminate or inCancel. Call setConfig before register, since the SIP
 * identity is built from its realm; unRegister stops the loop, hangs up every session and removes
 * the receivers.
 */
package com.zenraro.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.zenraro.DamiTVAPP;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;

import java.util.TimerTask;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMediaPluginEventArgs;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnSipStack;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnObservableHashMap;
import org.doubango.ngn.utils.NgnTimer;
import org.doubango.ngn.utils.NgnUriUtils;
import org.doubango.tinyWRAP.tdav_codec_id_t;
import org.doubango.tinyWRAP.tmedia_pref_video_size_t;

public class NgnUtils implements Handler.Callback{
	public static NgnUtils instance ;
	/**
	 * Message code for the self-rescheduling registration check that runs on the background
	 * handler.
	 */
	private static final int REGISTER = 40;
	// Indexed by RandVideoConfig.videoSize
	private static final ScreenQoSVsize[] sSpinnerVsizeItems = {
			new ScreenQoSVsize("SQCIF (128 x 98)", tmedia_pref_video_size_t.tmedia_pref_video_size_sqcif),
			new ScreenQoSVsize("QCIF (176 x 144)", tmedia_pref_video_size_t.tmedia_pref_video_size_qcif),
			new ScreenQoSVsize("QVGA (320 x 240)", tmedia_pref_video_size_t.tmedia_pref_video_size_qvga),
			new ScreenQoSVsize("CIF (352 x 288)", tmedia_pref_video_size_t.tmedia_pref_video_size_cif),
			new ScreenQoSVsize("HVGA (480 x 320)", tmedia_pref_video_size_t.tmedia_pref_video_size_hvga),
			new ScreenQoSVsize("VGA (640 x 480)", tmedia_pref_video_size_t.tmedia_pref_video_size_vga),
			new ScreenQoSVsize("4CIF (704 x 576)", tmedia_pref_video_size_t.tmedia_pref_video_size_4cif),
			new ScreenQoSVsize("SVGA (800 x 600)", tmedia_pref_video_size_t.tmedia_pref_video_size_svga),
			new ScreenQoSVsize("720P (1280 x 720)", tmedia_pref_video_size_t.tmedia_pref_video_size_720p),
			new ScreenQoSVsize("16CIF (1408 x 1152)", tmedia_pref_video_size_t.tmedia_pref_video_size_16cif),
			new ScreenQoSVsize("1080P (1920 x 1080)", tmedia_pref_video_size_t.tmedia_pref_video_size_1080p)};
	/**
	 * Set on INCOMING or INPROGRESS and cleared once inCall is sent, so only one of the INCALL or
	 * STARTED_OK paths notifies the listener for each call.
	 */
	private boolean isStart;
	private HeadsetReceiver receiver;
	/**
	 * Pairs a display label with the engine's preferred video size enum; setConfig stores the
	 * enum's string form.
	 */
	private static class ScreenQoSVsize  {  
    	private final tmedia_pref_video_size_t mValue;  
    	private final String mDescription;  
      
    	private ScreenQoSVsize(String description, tmedia_pref_video_size_t value) {  
            this.mValue = value;  
            this.mDescription = description;  
        }  
      
        // 回显值  
        @Override  
        public String toString() {  
            return this.mDescription;  
        }  
      
        @Override  
        public boolean equals(Object obj) {  
              return this.mValue.equals(((ScreenQoSVsize)obj).mValue);  
        }          
        
        /**
         * Linear search by identity; a value not in the table yields index 0, the SQCIF entry.
         */
        static int getSpinnerIndex(tmedia_pref_video_size_t value) {  
          for(int i = 0; i < sSpinnerVsizeItems.length; ++i) {  
            if(value == sSpinnerVsizeItems[i].mValue) {  
                return i;  
            }              
          }  
      
          return 0;  
        }              
    }

	private NgnTimer mTimerBlankPacket = new NgnTimer();
	private int mCountBlankPacket;
	/**
	 * Task that pushes blank packets on the incoming session; a new one replaces it before each
	 * scheduling.
	 */
	private TimerTask mTimerTaskBlankPacket = newBlankPacketTask();

	private TimerTask newBlankPacketTask(){
	return new TimerTask(){

        @Override
        public void run() {
        	Log.d(TAG, "Resending Blank Packet " + mCountBlankPacket);
        	// The post-increment compares the old count, so runs with counts 0, 1 and 2 push and
        	// three packets go out. The fourth run sees 3, cancels itself and resets the count to
        	// 0 for the next call.
        	if((mCountBlankPacket++) < 3){
				if(mAvsession != null){
					mAvsession.pushBlankPacket();
				}
        	}
        	else{
        		this.cancel();
        		mCountBlankPacket=0;
        	}
        }
    };
	}
	
	/**
	 * Session the app tracks as the current call. videoCall and INCALL set it, ending, stopping or
	 * terminating clears it, and the headset receiver reads it.
	 */
	public NgnAVSession mAvsession;
	private INgnConfigurationService mConfigurationService;
	private INgnSipService mSipService;
	private SipConfig mConfig;
	private BroadcastReceiver mBroadcastReceiver;
	private Handler mAsyncHandler;
	private NgnEngine mEngine;
	private VideoChatInfo.RandVideoConfig mRandVideoConfig;
	private IInCallListener mListener;
	/**
	 * Session id last handled in INCALL, used to ignore repeated INCALL events for the same
	 * session.
	 */
	private long curSessionId;
	private int mLastRotation;
	/**
	 * True once a call is in progress or in call; it decides between inTerminate and inCancel when
	 * media stops.
	 */
	private boolean isConnected;
	private final String TAG = "NgnSipService";

	private NgnUtils(){
		mEngine = NgnEngine.getInstance();
		mSipService = mEngine.getSipService();
	}

	/**
	 * Lazily builds the single instance under a class lock; the constructor fetches the engine and
	 * its SIP service once.
	 */
	public static NgnUtils getInstance() {
		if (instance == null) {
			synchronized (NgnUtils.class) {
				if(instance == null){
					 instance = new NgnUtils();
				}
			}
		}
		return instance;

	}
	
	/**
	 * Parses the JSON rand_video_config, then writes host, port, realm, transport, codecs, video
	 * size and network options and commits them together. The parsed config is kept for uidToSip.
	 */
	public void setConfig(VideoChatInfo config ) {
		mConfigurationService = mEngine.getConfigurationService();
		Gson gson = new Gson();
		mRandVideoConfig = gson.fromJson(config.rand_video_config, VideoChatInfo.RandVideoConfig.class );
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, mRandVideoConfig.host);
		mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, mRandVideoConfig.port);
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM,  mRandVideoConfig.realm);
		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_TRANSPORT, mRandVideoConfig.transport);
		// Codec bitmask: each flag equal to 1 ORs in that codec's id, so h264bp=1 and opus=1 give
		// the OR of those two ids. Since the mask starts at 0, the plain assignment for H.264 acts
		// the same as an OR.
		int mCodecs = 0;
        if(mRandVideoConfig.h264bp==1){
        	mCodecs = tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue();
        }
        if(mRandVideoConfig.h263==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_h263.swigValue();
        }
        if(mRandVideoConfig.h263p==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_h263p.swigValue();
        }
        if(mRandVideoConfig.opus==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_opus.swigValue();
        }
        if(mRandVideoConfig.pcma==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_pcma.swigValue();
        }
        if(mRandVideoConfig.pcmu==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_pcmu.swigValue();
        }
        if(mRandVideoConfig.gsm==1){
        	mCodecs |= tdav_codec_id_t.tdav_codec_id_gsm.swigValue();
        }
         mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS, mCodecs);
		 // videoSize indexes the table directly and must lie in 0..10, or the array access throws.
		 mConfigurationService.putString(NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE, sSpinnerVsizeItems[mRandVideoConfig.videoSize].mValue.toString());
		 mConfigurationService.putBoolean(NgnConfigurationEntry.QOS_USE_ZERO_VIDEO_ARTIFACTS, mRandVideoConfig.zeroVideoArtfacts == 1);
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
		mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);
		// Only 0 or 1 change the stored SigComp choice; any other value leaves the earlier setting
		// in place.
		if(mRandVideoConfig.sigComp == 0){
			mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_SIGCOMP, false);
		}
		else if(mRandVideoConfig.sigComp == 1){
			mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_SIGCOMP, true);
		}

		mConfigurationService.commit();
	}

	public void register(final SipConfig config,final boolean isReconnect) {
		// One looper for every login, so unRegister's removeMessages reaches the only REGISTER loop.
		if (mAsyncHandler == null) {
			HandlerThread handlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
			handlerThread.start();
			mAsyncHandler = new Handler(handlerThread.getLooper(), this);
		}
		mConfig = config;
		// Dropping any pending REGISTER first keeps a single check in the queue, so repeated calls
		// restart the loop instead of stacking checks.
		mAsyncHandler.removeMessages(REGISTER);
		mAsyncHandler.sendEmptyMessage(REGISTER);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
			case REGISTER:
				LogUtils.e("sip", (!mSipService.isRegistered())+"register");
				// Each pass while unregistered restarts the engine and registers again. The result
				// is not used; the next check five seconds later retries.
				if (!mSipService.isRegistered()) {
					register(mConfig);
				}
				mAsyncHandler.removeMessages(REGISTER);
				// Rescheduling happens even when already registered, so the check repeats until
				// unRegister removes the message.
				mAsyncHandler.sendEmptyMessageDelayed(REGISTER, 5 * 1000);
				break;
		}
		return false;
	}

	/**
	 * Stops and starts the engine on every attempt. If still unregistered, it writes IMPI as the
	 * uid, IMPU as its SIP URI and the password, then registers with the application context; it
	 * returns true when already registered.
	 */
	private boolean register(final SipConfig config) {
		mEngine.stop();
		mEngine.start();
		boolean result = false;
		if(mEngine.isStarted()){
			if(!mSipService.isRegistered()){
					mConfigurationService = mEngine.getConfigurationService();
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, config.uid);
					// IMPU is empty when setConfig has not run yet, because uidToSip needs the
					// realm.
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, uidToSip(config.uid));
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, config.rand_video_passwd);
					mConfigurationService.commit();
					result = mSipService.register(DamiTVAPP.getInstance());
			}
			else{
				result = true;
			}
		}

		return result;
	}
	
	
	
	/**
	 * Returns false when the callee cannot be made into a valid SIP URI. Otherwise the session is
	 * stored in mAvsession before dialing, and the result is makeCall's.
	 */
	public boolean videoCall(String callee){
		 String validUri = NgnUriUtils.makeValidSipUri(callee);
		 boolean result=false;
		 if (validUri == null) {
	        	Log.e("NgnSipService", "failed to normalize sip uri '" + callee + "'");
	        	result=false;
	        }
			else{
			final NgnSipStack sipStack= mSipService.getSipStack();
			
			 // create audio/video session
	        mAvsession = NgnAVSession.createOutgoingSession(sipStack, NgnMediaType.AudioVideo);
	        mAvsession.setRemotePartyUri(validUri);
	        // Adds a reference to the new session; unRegister drops one with decRef.
	        mAvsession.incRef();
	        mAvsession.setContext(DamiTVAPP.getInstance());
	        
	        // Put any other active call on hold instead of hanging it up
	        NgnAVSession activeCall = NgnAVSession.getFirstActiveCallAndNot(mAvsession.getId());
	        if (activeCall != null) {
	        	activeCall.holdCall();
	        }

	        result = mAvsession.makeCall(validUri);
			}
		return result;
	}

	public boolean isRegister(){
		return mSipService.isRegistered();
	}

	public void reLogin(){
		register(mConfig, true);
	}
	/**
	 * The listener is replaced on every call, but both receivers are registered only the first
	 * time, until endCallListener clears them.
	 */
	public void startCallListener(IInCallListener listener){
		mListener = listener;
		if(mBroadcastReceiver == null){
			mBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();

		            // Invite Event
					if(NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)){
						OnInviteEventAction(intent);
		            }
					else if(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT.equals(action)){
						onMediaPluginAction(intent);
					}
				}
			};
			
			IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
        	intentFilter.addAction(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT);
        	DamiTVAPP.getInstance().registerReceiver(mBroadcastReceiver, intentFilter);
			if(receiver == null){
				 receiver = new HeadsetReceiver();
				 IntentFilter intentFilter2 = new IntentFilter();
				 intentFilter2.addAction(Intent.ACTION_HEADSET_PLUG);
				 DamiTVAPP.getInstance().registerReceiver(receiver, intentFilter2);
			}
		}
		
	}
	
	
	private void OnInviteEventAction(Intent intent){
		NgnInviteEventArgs args = (NgnInviteEventArgs) intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
		if(args==null){
			 Log.e(TAG, "Invalid event args");
			 return;
		}
		final long sessionId = args.getSessionId();
		Log.e(TAG, sessionId+"::"+curSessionId);
		NgnAVSession thisSession = NgnAVSession.getSession(args.getSessionId());
		final NgnMediaType mediaType = args.getMediaType();
		if(mAvsession!=null){
			Log.e(TAG, mAvsession.getState().toString()+mAvsession.getId()+"::"+mAvsession.getFromUri()+"::"+mAvsession.getRemotePartyUri());
		}
		if(thisSession!=null){
			Log.e(TAG, thisSession.getState().toString() + thisSession.getId()+"::thisSession"+thisSession.getFromUri()+"::"+thisSession.getRemotePartyUri()+this.toString());
		}
		// The state checked is that of mAvsession when set, otherwise that of the session named by
		// the event, so events from other sessions are judged by the tracked call.
		if(thisSession != null || mAvsession != null) {
			NgnAVSession checkSession;
			if(mAvsession == null) {
				checkSession = thisSession;
			} else { checkSession = mAvsession; }
			switch (checkSession.getState()){
				case TERMINATED:
					Log.e(TAG, "会话结束");
					// The listener hears inTerminate only for an audio/video session that was
					// connected; the flags are cleared in every case.
					if(NgnMediaType.isAudioVideoType(mediaType) && isConnected){
						mListener.inTerminate(isConnected,  mAvsession);
						isConnected = false;
						mAvsession = null;
					}
					isStart = false;
					isConnected= false;
					break;
				case INCOMING:
					isStart = true;
					if( NgnMediaType.isAudioVideoType(mediaType)){
						NgnAVSession avsession = NgnAVSession.getSession(args.getSessionId());
						if( avsession != null ) {
							// Restarts the blank-packet burst. The old timer is cancelled, so a
							// new timer and task are made; the task runs at once and then every
							// 250 ms.
							cancelBlankPacket();
							mTimerBlankPacket = new NgnTimer();
							mTimerTaskBlankPacket = newBlankPacketTask();
							mTimerBlankPacket.schedule(mTimerTaskBlankPacket, 0, 250);
							mListener.inComing(avsession);
						}
						else{
							Log.e(TAG, String.format("Failed to find session with id=%d", args.getSessionId()));
						}
					}
					break;
				case INCALL:
					// A repeated INCALL for the same session id is skipped, so setup and inCall
					// run once per session.
					if(sessionId == curSessionId) {
						break;
					}
					curSessionId = sessionId;
					if(NgnMediaType.isAudioVideoType(mediaType)){
						mAvsession = NgnAVSession.getSession(args.getSessionId());
						if( mAvsession != null){
							applyCamRotation(mAvsession.compensCamRotation(true));
							LogUtils.e(TAG,mAvsession.isOutgoing()+"isoutgoing");
							AudioManager audioManager = (AudioManager) DamiTVAPP.getContext().getSystemService(Context.AUDIO_SERVICE);
							if(audioManager != null){
								boolean b = audioManager.isWiredHeadsetOn();
								// Speakerphone is on unless a wired headset is plugged in,
								// matching HeadsetReceiver.
								mAvsession.setSpeakerphoneOn(!b);
							}
							// inCall is sent only if INCOMING or INPROGRESS armed isStart, and
							// clearing the flag stops STARTED_OK from sending it again.
							if(isStart){
								mListener.inCall(mAvsession);
								isStart = false;
							}
						}
					}
					isConnected = true;
					break;
				// Marks the call as connected so a later media stop reports inTerminate, and arms
				// isStart for inCall.
				case INPROGRESS:
					isConnected = true;
					isStart = true;
					break;
				default:
					break;
			}
		}
	}


	private void onMediaPluginAction(Intent intent ){
		NgnMediaPluginEventArgs args = (NgnMediaPluginEventArgs)intent.getParcelableExtra(NgnMediaPluginEventArgs.EXTRA_EMBEDDED);
		
		if(args==null){
			 Log.e(TAG, "Invalid event args");
			 return;
		}
		LogUtils.e(TAG,"PLUGIN_EVENT"+args.getEventType());
		switch(args.getEventType()){	
            case STARTED_OK:{
            	// For incoming calls, media start may arrive before INCALL; whichever path sees
            	// isStart first sends inCall.
            	if(mAvsession != null && !mAvsession.isOutgoing() && isStart){
					mListener.inCall(mAvsession);
            		isStart = false;
				}
            	break;
            }
            case STOPPED_OK: {
				Log.e(TAG, "会话结束");
				// A connected call ends with inTerminate and an unconnected one with inCancel; the
				// tracked session is cleared either way.
				if(isConnected){
					mListener.inTerminate(isConnected,  mAvsession);
					isConnected = false;
					mAvsession = null;
				}
				else{
					mListener.inCancel(isConnected,  mAvsession);
					mAvsession = null;
				}
				break;
            }
            case VIDEO_STARTED:{
					if(isConnected && mListener != null){
						mListener.onVideoSizeChange();
					}
					break;
            }
		}

	}
	
	/**
	 * Records the rotation only when a session exists to apply it to.
	 */
	private void applyCamRotation(int rot){
		if(mAvsession!=null){
			mLastRotation = rot;
			mAvsession.setRotation(rot);
		}
	}

	/**
	 * Cancels the whole timer and zeroes the counter so the next burst starts at 0.
	 */
	private void cancelBlankPacket(){
		if(mTimerBlankPacket != null){
			mTimerBlankPacket.cancel();
			mCountBlankPacket = 0;
		}
	}


	/**
	 * Stops blank packets and hangs up the tracked session; isStart is left as it is.
	 */
	public void endVideoCall() {
		cancelBlankPacket();
		isConnected = false;
		if(mAvsession!=null){
			Log.e("aa", "endcall");
			mAvsession.hangUpCall();
			mAvsession = null;
		}

	}

	public void endCallListener(){
		if(mBroadcastReceiver!=null){
			DamiTVAPP.getInstance().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		if(receiver != null){
			DamiTVAPP.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Removes the pending REGISTER first so the loop cannot restart the engine after it stops. It
	 * then hangs up, detaches and releases every session, unregisters, stops the engine and drops
	 * the receivers.
	 */
	public void unRegister() {
		if(mAsyncHandler != null){
			mAsyncHandler.removeMessages(REGISTER);
		}
		int size = NgnAVSession.getSize();
		LogUtils.e(TAG, size+"::size");
		NgnObservableHashMap<Long, NgnAVSession> sessions =  NgnAVSession.getSessions();
		for(int i=0;i<sessions.size();i++) {
			NgnAVSession session = sessions.getAt(i);
			if( session != null) {
				Log.e("aa", "endcall");
				session.hangUpCall();
				session.setContext(null);
				session.decRef();
			}
		}

		if(mEngine!=null){
			mSipService.unRegister();
			mEngine.stop();
			Log.e("aa", "stopengine");
		}
		endCallListener();
	}

	public class HeadsetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()){
				case Intent.ACTION_HEADSET_PLUG:
					// A state of 1 means plugged in, so the speaker is turned off, and 0 means
					// unplugged, so it is turned on; other values change nothing.
					int state = intent.getIntExtra("state",0);
					if(state == 1){
						if(mAvsession != null){
							mAvsession.setSpeakerphoneOn(false);
						}
					}
					else if(state == 0){
						if(mAvsession != null){
							mAvsession.setSpeakerphoneOn(true);
						}
					}
					break;
			}
		}
	}

	/**
	 * Builds sip:uid@realm, so uid 42 with realm R gives sip:42@R. An empty uid, or no config yet,
	 * gives an empty string.
	 */
	public String uidToSip(String uid) {
		if(StringUtils.isEmpty(uid)){return "";}
		return mRandVideoConfig != null ? "sip:" + uid + "@" + mRandVideoConfig.realm : "";
	}

	public String sipToUid(String sip) {
		if(StringUtils.isEmpty(sip)){return "";}
		// Takes the text between the first ':' and the first '@', so sip:42@R yields 42; the input
		// needs both characters in that order.
		return sip.substring(sip.indexOf(":") + 1, sip.indexOf("@"));
	}
}

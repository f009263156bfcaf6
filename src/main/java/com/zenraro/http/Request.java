/*
 * Wraps each server API call in one method that fills a map of text form fields and posts it with
 * Volley to Constants.API_HOST plus a path. A ResponseListener parses the reply into the given
 * Result subclass and hands it to the caller's ResultCallback. One shared instance serves the
 * whole app. Plain calls go to the application's queue and carry the class name of whoever last
 * called getInstance. The file upload goes to a separate queue built on MultiPartStack. A
 * successful login also stores the user and starts follow-up requests for stream, gift, room,
 * profile, XMPP and video-chat data.
 */
package com.zenraro.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ds.xmpp.XMPPConfigureInfo;
import com.google.gson.Gson;
import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.config.Constants;
import com.zenraro.http.rs.ActiveInfoResultList;
import com.zenraro.http.rs.AdCateResultList;
import com.zenraro.http.rs.AdResultList;
import com.zenraro.http.rs.AddUpResult;
import com.zenraro.http.rs.AlbumListResult;
import com.zenraro.http.rs.AlbumResult;
import com.zenraro.http.rs.AnchorInfoResult;
import com.zenraro.http.rs.AnchorResultList;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.http.rs.BankInfoResult;
import com.zenraro.http.rs.BgImageResult;
import com.zenraro.http.rs.ChallengeResult;
import com.zenraro.http.rs.CheckinResult;
import com.zenraro.http.rs.CloudVideoResultList;
import com.zenraro.http.rs.CommentResult;
import com.zenraro.http.rs.CommentResultList;
import com.zenraro.http.rs.EndLiveAfterInfoResult;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.http.rs.FousLiveListResult;
import com.zenraro.http.rs.GetNoticeResult;
import com.zenraro.http.rs.GiftResultList;
import com.zenraro.http.rs.GiveGiftResult;
import com.zenraro.http.rs.GoddessIndexResultList;
import com.zenraro.http.rs.GoddessNewsResultList;
import com.zenraro.http.rs.GoddessStoryDetailResult;
import com.zenraro.http.rs.GuessYouLikeResultList;
import com.zenraro.http.rs.HotActivityResult;
import com.zenraro.http.rs.LiveInfoResult;
import com.zenraro.http.rs.LiveVideoResult;
import com.zenraro.http.rs.LiveVideoResultList;
import com.zenraro.http.rs.MessageResultList;
import com.zenraro.http.rs.MessageTypeResult;
import com.zenraro.http.rs.NearFriendResultList;
import com.zenraro.http.rs.OrderDetailResult;
import com.zenraro.http.rs.OrderRecordResultList;
import com.zenraro.http.rs.OrderResult;
import com.zenraro.http.rs.PaperDetailResult;
import com.zenraro.http.rs.PaperListResult;
import com.zenraro.http.rs.PushTokenResult;
import com.zenraro.http.rs.QiNiuResult;
import com.zenraro.http.rs.RandomServerInfoResult;
import com.zenraro.http.rs.RankResultList;
import com.zenraro.http.rs.RechargeTypeResultList;
import com.zenraro.http.rs.RecommentTagResultList;
import com.zenraro.http.rs.Result;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.TagResultList;
import com.zenraro.http.rs.UpdateVersionResult;
import com.zenraro.http.rs.UserCompleteInfoResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.http.rs.UserResultList;
import com.zenraro.http.rs.VerifiedAnchorResult;
import com.zenraro.http.rs.VideoChatLoginInfoRequest;
import com.zenraro.http.rs.VideoInfoResult;
import com.zenraro.http.rs.VideoResultList;
import com.zenraro.http.rs.VideoRoomResult;
import com.zenraro.http.rs.WxPayInfoResult;
import com.zenraro.http.rs.XmppConfigResult;
import com.zenraro.http.rs.XmppInfoResult;
import com.zenraro.model.AlipayInfo;
import com.zenraro.model.Gift;
import com.zenraro.model.PushToken;
import com.zenraro.model.User;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.ngn.SipConfig;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.xmpp.XmppHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so getInstance is the only way to get an instance. All state lives
 * in four fields: the two queues, the application context and the current request tag.
 */
public class Request {
	
	/**
	 * Form field names shared by several methods. LIMIT, OFFSET and ORDER have package access, so
	 * other classes in com.zenraro.http can build bodies with the same keys.
	 */
	private static final String AID = "aid";
	private static final String CATE_ID = "cate_id";
	private static final String CID = "cid";
	private static final String CONTENT = "content";
	private static final String ID = "id";
	static final String LIMIT = "limit";
	static final String OFFSET = "offset";
	private static final String OID = "oid";
	static final String ORDER = "order";
	private static final String PID = "pid";
	private static final String TYPE = "type";
	private static final String UID = "uid";
	/**
	 * Created lazily by the first getInstance call and then kept for the life of the process.
	 * Every caller therefore shares both queues and the one current request tag.
	 */
	private static Request sRequest;
	private static final String TAG = Request.class.getSimpleName();
	
	/**
	 * Attached to each request sent through the callback form of postRequest. It is overwritten on
	 * every getInstance call, so it always names whichever class asked last, not necessarily the
	 * class that issues the next request.
	 */
	private String mRequestTag;
	/**
	 * Holds the application context from the constructor, so the shared instance never keeps a
	 * reference to the Activity that first created it.
	 */
	private Context mContext;
	/**
	 * Queue owned by the application object and shared with other code. Stopping it in terminate
	 * affects every user of that queue, not only this class.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Queue that only this class uses, built on MultiPartStack. Only the multipart upload form of
	 * postRequest adds to it.
	 */
	private RequestQueue mFileRequestQueue;

	/**
	 * Returns the shared instance and, on every call, sets the request tag to the caller's simple
	 * class name. For example, a call from an Activity class named PlayActivity tags all later
	 * requests "PlayActivity" until another class calls getInstance. Fetch the instance and issue
	 * the request together, so the tag matches the screen that will later call cancel.
	 */
	public static Request getInstance(Context context){
		if(sRequest == null){
			sRequest = new Request(context);
		}
		sRequest.setRequestTag(context.getClass().getSimpleName());
		return sRequest;
	}
	/**
	 * Runs once. The upload queue is created here with its own stack, while the plain queue is
	 * borrowed from DamiTVAPP. DamiTVAPP must already hold a queue, because postRequest calls add
	 * on mRequestQueue without checking it.
	 */
	private Request(Context context){
		mContext = context.getApplicationContext();
		MultiPartStack stack = new MultiPartStack(); 
		mFileRequestQueue = Volley.newRequestQueue(context, stack, 1);	
		mRequestQueue = DamiTVAPP.getInstance().mRequestQueue;
	}
	/**
	 * Also called by getInstance on every lookup. Calling it directly changes the tag for every
	 * later request from any caller, because the instance is shared.
	 */
	public void setRequestTag(String tag){
		mRequestTag = tag;
	}
	public void cancel(Context context){
		// Derives the tag the same way getInstance does. It cancels the requests issued while this
		// context's class was the last caller. Requests tagged with another class name keep
		// running. With Volley, a cancelled request does not deliver its response to the listener.
		String tag = context.getClass().getSimpleName();
		mRequestQueue.cancelAll(tag);
		mFileRequestQueue.cancelAll(context.getClass().getSimpleName());
	}
	
	/**
	 * 在退出应用时调用此方法释放线程
	 */
	public void terminate(){
		// Stops the dispatcher threads of both queues. The plain queue belongs to the application,
		// so after this nothing else in the app can dispatch through it either.
		mRequestQueue.stop();
		mFileRequestQueue.stop();
	}
	/**
	 * Passes no callback to ResponseListener and sets no tag. No caller hears the reply, and
	 * cancel(context) cannot match this request.
	 */
	private <T, V extends Result<T>> void postRequest2(String type, Map<String, String> requestBody, Class<V> clazz) {
		DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(mContext, Constants.API_HOST +type, requestBody, new ResponseListener<T, V>(clazz, null));
		mRequestQueue.add(gameShowRequest);
	}
	/**
	 * The main path for almost every endpoint. type is a path such as "/user/login", appended
	 * directly to Constants.API_HOST. The map becomes the body of a DamitvRequest, and
	 * ResponseListener parses the reply into clazz before calling callback. The full URL is logged
	 * at error level on every call.
	 */
	private <T, V extends Result<T>> void postRequest(String type, Map<String, String> requestBody, Class<V> clazz, ResultCallback<V> callback) {
		LogUtils.e(TAG, Constants.API_HOST +type);
		DamitvRequest<T, V> gameShowRequest = new DamitvRequest<T, V>(mContext, Constants.API_HOST +type, requestBody, new ResponseListener<T, V>(clazz, callback));
		// Stamping the current tag here is what lets cancel(context) find the request later. The
		// tag is read when the request is built, so a later change to mRequestTag does not affect
		// requests already queued.
		gameShowRequest.setTag(mRequestTag);
		mRequestQueue.add(gameShowRequest);
	}

	/**
	 * Upload form. It builds the URL the same way, but sends a MultiPartRequest with one file
	 * attached under the part name given by name. The request goes to the separate upload queue
	 * and no tag is set on it.
	 */
	private <T, V extends Result<T>> void postRequest(String type, Map<String, String> requestBody, String name, File file, Class<V> clazz, ResultCallback<V> callback) {
		MultiPartRequest<T, V> request = new MultiPartRequest<T, V>(mContext, Constants.API_HOST +type, requestBody, new ResponseListener<T, V>(clazz, callback));
		request.addFile(name, file);
		mFileRequestQueue.add(request);
	}

	/**
	 * 检查手机号和密码
	 * @param mobile 手机号
	 * @param userpwd 密码（可传可不传）
	 * @param callback 回调
	 */
	public void checkMobileAndPwd(String mobile, String userpwd, ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		// The password is optional. When it is null or empty, the userpwd key is left out of the
		// body entirely instead of being sent blank.
		if (!StringUtils.isEmpty(userpwd)) {
			map.put("userpwd", String.valueOf(userpwd));
		}
		postRequest("/user/check_mob_register", map, SimpleResult.class, callback);
	}
	
	/**
	 * 发送验证码
	 * @param mobile 手机号
	 * @param type 发送类型
	 * @param callback 回调
	 * */
	public void sendSMSToMobile(String mobile, int type, ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		// The numeric send type travels as its decimal text; for example, type 2 becomes "2" under
		// the key "type".
		map.put("type", String.valueOf(type));
		postRequest("/send_sms/send", map, SimpleResult.class, callback);
	}
	
	/**
	 * 验证码验证+密码保存
	 * @param mobile 手机号
	 * @param type 发送类型
	 * @param code 短信验证码
	 * @param userpwd 用户密码
	 * @param con_userpwd 确认用户密码
	 * @param callback 回调
	 * */
	public void checkCodeAndSave(String mobile, String type,String code,String userpwd,String con_userpwd, ResultCallback<SimpleResult> callback){
		// All five values are put as given, including null ones. Unlike checkMobileAndPwd, this
		// call has no check that leaves the password keys out.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("type", type);
		map.put("code", code);
		map.put("userpwd", userpwd);
		map.put("con_userpwd", con_userpwd);
		postRequest("/send_sms/check_code_and_save", map, SimpleResult.class, callback);
	}
	
	/**
	 * 验证码验证
	 * @param send_no 手机号
	 * @param code 短信验证码
	 * @param callback 回调
	 * */
	public void checkSMSCode(String send_no,String code,ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", send_no);
		map.put("code", code);
		postRequest("/send_sms/check_code", map, SimpleResult.class, callback);
	}
	
	/**
	 * 会员登录
	 * @param user 用户信息
	 * @param callback 回调
	 */
	public void login(User user, ResultCallback<UserResult> callback){
		// Builds the login form from user and adds the app key and device registration id read
		// through the Umeng classes. The device token is also logged at debug level. The caller's
		// callback is wrapped, so the login side effects are queued before the caller is told.
		Map<String, String> map = new HashMap<String, String>();
		String username=user.getUsername();
		// The username is sent under the key "mobile", whatever kind of account the user object
		// describes.
		map.put("mobile", username);
		map.put("userpwd", user.getUserpwd());
		map.put("type", user.getType());
		map.put("openid", user.getOpenid());
		map.put("sso_type", user.getSso_type());
		map.put("nick", user.getNick());
		map.put("sex", user.getSex());
		map.put("head_image_url", user.getHead_image_url());
		map.put("umeng_app_key", AndroidUtils.getUmengAppKey(mContext));
		String device_token = UmengRegistrar.getRegistrationId(mContext);
		LogUtils.d("xx", "device_token = "+device_token);
		map.put("umeng_device_token", device_token);
		// mi_uid is left out entirely when it is null. The other fields above are put into the map
		// even when their getters return null.
		if(user.getMi_uid() != null){
			map.put("mi_uid", user.getMi_uid());
		}
		// Passing the original user lets LoginResultCallback copy the sent credentials onto the
		// user object from the reply.
		postRequest("/user/login", map, UserResult.class, new LoginResultCallback(callback,user));
	}
	
	/**
	 * Wraps the caller's login callback. It records the result code on DamiTVAPP for every reply.
	 * On success it stores the merged user and queues six follow-up requests, then forwards the
	 * same result object to the wrapped callback. The follow-ups are only queued here, so the
	 * caller's callback can run before any of their replies arrive.
	 */
	class LoginResultCallback implements ResultCallback<UserResult>{
		ResultCallback<UserResult> callback;
		private User mUser;
		/**
		 * Holds the reply so the same object can be forwarded after the success work.
		 */
		private UserResult userResult;
		public LoginResultCallback(ResultCallback<UserResult> c,User user){
			this.callback=c;
			this.mUser=user;
		}
		@Override
		public void onCallback(UserResult result) {
			// loginCode is set before the success check, so a failed login also leaves its result
			// code on DamiTVAPP.
			DamiTVAPP.getInstance().loginCode = result.getResult_code();
			userResult=result;
			if (result.isSuccess()) {
				// Username, password, openid and login type are copied from the user that was
				// sent. The stored user keeps these values whatever the reply contains for them.
				User user = result.getResult_data();
				user.setUsername(mUser.getUsername());
				user.setUserpwd(mUser.getUserpwd());
				user.setOpenid(mUser.getOpenid());
				user.setType(mUser.getType());
				// mUser now points at the merged user. getAnchorHouseForLogin reads its uid from
				// this field.
				mUser=user;
				// The user is stored both on the application object and on Controller.
				// getUserDetailInfo reads the uid back from Controller, so these two stores must
				// come before the follow-up calls below.
				DamiTVAPP.getInstance().setUser(user);
				Controller.getInstance(mContext).setUser(user);
				// Each follow-up is queued independently, and none waits for another. The one
				// exception is the video-chat chain, which issues the SIP login request only after
				// its config request succeeds.
				loadPushTokenForLogin(user);
				getGiftForLogin();
				getAnchorHouseForLogin();
				getUserDetailInfo();
				loginXmpp();
				getRomdonVideoConfig();
			}
			// The wrapped callback is optional. When present, it receives the reply whether or not
			// the login succeeded.
			if (callback != null) {
				callback.onCallback(userResult);
			}
		}
		
		/**
		 * Fetches the video-chat configuration, keeps it on DamiTVAPP and passes it to
		 * NgnUtils.setConfig. Only a successful reply moves on to the SIP login step, so register
		 * in this chain always runs after setConfig. A failed reply stops the chain silently.
		 */
		private void getRomdonVideoConfig() {
			getConfigInfo(new ResultCallback<VideoInfoResult>() {

				@Override
				public void onCallback(VideoInfoResult result) {
					if (result.isSuccess()) {
						VideoChatInfo info = result.getResult_data();
						DamiTVAPP.getInstance().chatInfo = info;
						LogUtils.e("sip", info.toString());
						NgnUtils.getInstance().setConfig(info);
						getMySipLoginInfo();
					}
				}
			});
		}
		/**
		 * Fetches this user's SIP credentials, keeps them on DamiTVAPP as mSigConfig and registers
		 * them with NgnUtils, passing false as the second argument. A failed reply leaves
		 * registration undone and shows nothing.
		 */
		private void getMySipLoginInfo() {
			getSipLoginInfo(new ResultCallback<VideoChatLoginInfoRequest>() {

				@Override
				public void onCallback(VideoChatLoginInfoRequest result) {
					if (result.isSuccess()) {
						SipConfig sipConfig = result.getResult_data();
						DamiTVAPP.getInstance().mSigConfig = sipConfig;
						NgnUtils.getInstance().register(sipConfig, false);

					}
				}
			});
		}
		/**
		 * Goes through getInstance with the application context, which resets the shared request
		 * tag to that context's class name for requests issued afterwards. On success, the
		 * returned XMPP configuration is passed to XmppHandler.getInstance.
		 */
		private void loginXmpp(){
			Request.getInstance(mContext).getXmppInfo(new ResultCallback<XmppConfigResult>() {
				@Override
				public void onCallback(XmppConfigResult result) {
					if(result.isSuccess()){
						XMPPConfigureInfo xmppInfo = result.getResult_data();
						XmppHandler.getInstance(xmppInfo);			
					}
				}
			});	
		}
		/**
		 * Reads the uid from Controller, where onCallback has just stored the merged user. On
		 * success it replaces the stored user on DamiTVAPP and Controller with the profile object
		 * from the reply, used as it stands. A failure leaves the merged user in place.
		 */
		private void getUserDetailInfo() {
			final Controller controller = Controller.getInstance(mContext);
			User loginUser = controller.getUser();
			final String uid = loginUser.getUid();
			loadDetailInfo(uid, new ResultCallback<UserResult>() {
				@Override
				public void onCallback(UserResult result) {
					if (result.isSuccess()) {
						LogUtils.d("xx", "getUserDetailInfo onCallback is success");
						User user = result.getResult_data();
						DamiTVAPP.getInstance().setUser(user);
						controller.setUser(user);
					}
				}
			});		
		}
		
		/**
		 * Saves the stream publish URL and the CDN value for this user in shared preferences. A
		 * network failure shows the not_active_network string briefly; any other failure shows the
		 * server's message for the long duration.
		 */
		public void loadPushTokenForLogin(User user) {		
			loadPushToken(user.getUid(), new ResultCallback<PushTokenResult>() {			
				@Override
				public void onCallback(PushTokenResult tokenResulte) {				
					if (tokenResulte.isSuccess()) {
						PushToken result_data = tokenResulte.getResult_data();
						String liveUrl = result_data.getPublish_url();
						String cdn = result_data.getCdn();
						SpUtils.setLiveUrl(liveUrl);
						SpUtils.setCdn(cdn);			
					} else if(tokenResulte.isNetworkErr()){			
						ToastUtil.showToast(mContext, R.string.not_active_network,Toast.LENGTH_SHORT);			
					} else {
						ToastUtil.showToast(mContext, tokenResulte.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			});		
		}
		/**
		 * getGiftList takes (limit, offset), so this call sends limit 0 and offset 100. A
		 * successful list is serialized to JSON with Gson and handed to SpUtils.setGiftList. A
		 * failure shows the server's message.
		 */
		public void getGiftForLogin() {
			getGiftList(0, 100, new ResultCallback<GiftResultList>() {
				@Override
				public void onCallback(GiftResultList result) {
					if (result.isSuccess()) {
						List<Gift> gifts = result.getResult_data();
						Gson gson = new Gson();
						SpUtils.setGiftList(gson.toJson(gifts));			
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);					
					}
				}
			});
		}	
		/**
		 * Loads the room info for the logged-in uid taken from mUser. Only the share URL is saved
		 * to preferences. Title and image URL are read but not stored, and a failure shows the
		 * server's message.
		 */
		public void getAnchorHouseForLogin() {  //房间信息
			getAnchorHouse(mUser.getUid(), new ResultCallback<LiveInfoResult>() {			
				@Override
				public void onCallback(LiveInfoResult result) {					
					if (result.isSuccess()) {
						User liveInfo = result.getLiveInfo();
						String share_url = liveInfo.getShare_url();
						String title = liveInfo.getTitle();
						String image_url = liveInfo.getImage_url();
						SpUtils.setLiveSharedUrl(share_url);					
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);					
					}
				}
			});
		}
	}

	/**
	 * 查询账户信息
	 * @param uid 用户id
	 * @param callback 回调
	 */
	public void loadSimpleInfo(String uid,ResultCallback<UserResult> callback){
		// Sends only the uid and parses the reply as a UserResult, the same reply type that
		// loadDetailInfo uses on a different path.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		postRequest("/user/simple_info", map, UserResult.class, callback);
	}
	
	/**
	 * 获取自己的个人信息
	 * @param uid 用户id
	 * @param callback 回调
	 */
	public void loadDetailInfo(String uid, ResultCallback<UserResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// Also called during login by getUserDetailInfo, whose reply replaces the stored user.
		postRequest("/user/detail_info", map, UserResult.class, callback);
	}
	
	/**
	 * 加载关注列表
	 * @param uid 用户id
	 * @param offset 分页信息 
	 * @param limit 分页信息
	 * @param callback 回调
	 */
	public void loadFollowList(String uid, int limit, int offset, ResultCallback<UserResultList> callback) {
		// This method takes limit before offset, while loadLiveList, loadVideoList and
		// loadBestWeekVideo take offset first. Arguments must follow each signature. For example,
		// limit 20 and offset 40 are sent as "20" and "40".
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/user/follow_list", map, UserResultList.class, callback);
				
	}
	
	/**
	 * 加载粉丝列表
	 * @param uid 用户id
	 * @param limit 分页信息
	 * @param offset 分页信息
	 * @param callback 回调
	 */
	public void loadFanSiList(String uid, int limit, int offset, ResultCallback<UserResultList> callback) {
		// Builds the same body as loadFollowList; only the path differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/user/fansi_list", map, UserResultList.class, callback);
		
	}
	
	/**
	 * 加载关注状态
	 * @param to_uid 被操作人uid
	 * @param callback 回调
	 */
	public void loadFocusState(String to_uid, ResultCallback<FocusStateResultList> callback){
		// This call, addFollow and cancleFollow each post only to_uid and parse the reply as
		// FocusStateResultList, so one callback type can handle all three.
		Map<String, String> map = new HashMap<String, String>();
		map.put("to_uid", to_uid);
		postRequest("/user/focus_state", map, FocusStateResultList.class, callback);
	}	
	
	/**
	 * 加关注
	 * @param to_uid 被关注人uid
	 * @param callback 回调
	 */
	public void addFollow(String to_uid, ResultCallback<FocusStateResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("to_uid", to_uid);
		postRequest("/user/add_follow", map, FocusStateResultList.class, callback);
	}	
	
	/**
	 * 取消关注
	 * @param to_uid 被关注人uid
	 * @param callback 回调
	 */
	public void cancleFollow(String to_uid, ResultCallback<FocusStateResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("to_uid", to_uid);
		postRequest("/user/cancle_follow", map, FocusStateResultList.class, callback);
	}
	
	/**
	 * 完善个人信息
	 * @param user 用户信息
	 * @param callback 回调
	 */
	public void updateInfo(User user, ResultCallback<UserCompleteInfoResult> callback){
		// Every profile field is put, even when its getter returns null. The map then holds a null
		// value for that key instead of leaving it out.
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", user.getNick());
		map.put("sex", user.getSex());
		map.put("birthday", user.getBirthday());
		map.put("head_image_url", user.getHead_image_url());
		map.put("province", user.getProvince());
		map.put("city", user.getCity());
		map.put("signature", user.getSignature());
		map.put("tag", user.getTag());
		map.put("get_notice", user.getGet_notice());
		postRequest("/user/update_info", map, UserCompleteInfoResult.class, callback);
	}
	
	/**
	 * 完善个人信息，只传入用户名，性别，头像
	 * @param user 用户信息
	 * @param callback 回调
	 */
	public void updateFirstInfo(User user, ResultCallback<UserCompleteInfoResult> callback){
		// Posts to the same update path as updateInfo but sends only nick, sex and head image. The
		// other profile keys are absent from this body.
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", user.getNick());
		map.put("sex", user.getSex());
		map.put("head_image_url", user.getHead_image_url());
		postRequest("/user/update_info", map, UserCompleteInfoResult.class, callback);
	}
	
	/**
	 * 获取推荐标签
	 * @param callback 回调
	 */
	public void loadRecommentTag(ResultCallback<RecommentTagResultList> callback){
		// Passes null as the body. loadHotActivity does the same, while every other call here
		// sends a map, even an empty one.
		postRequest("/tag/get_recomment_tag", null, RecommentTagResultList.class, callback);
	}
	
	/**
	 * 更新房间信息
	 * @param uid 主播uid
	 * @param title 标题
	 * @param image_url 图片
	 * @param orientation 方向
	 * @param cate_id 分类id
	 * @param callback 回调
	 */
	public void updateAnchorHouse(String uid, String title, String image_url, String orientation, String cate_id, ResultCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		// The UID constant and the literal "uid" used elsewhere are the same key text, so either
		// form produces the same field.
		map.put(UID, uid);
		map.put("title", title);
		map.put("image_url", image_url);
		map.put("orientation", orientation);
		map.put("cate_id", cate_id);
		postRequest("/anchor/update_house_info", map, SimpleResult.class, callback);
	}
	
	/**
	 * 获取主播房间信息
	 * @param uid 主播uid
	 * @param callback 回调
	 */
	public void getAnchorHouse(String uid, ResultCallback<LiveInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		// Called during login by getAnchorHouseForLogin, which reads the share URL from the
		// returned live info.
		postRequest("/anchor/get_last_house_info", map, LiveInfoResult.class, callback);
	}
	
	/**
	 * 获取推流链接
	 * @param uid 主播uid
	 * @param callback 回调
	 */
	public void loadPushToken(String uid, ResultCallback<PushTokenResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// Called during login by loadPushTokenForLogin. Its reply provides the publish URL and CDN
		// that are saved to preferences.
		postRequest("/anchor/get_push_token", map, PushTokenResult.class, callback);
	}
	
	/**
	 * 获取自己的房间
	 * @param uid 主播uid
	 * @param callback 回调
	 */
	public void entryHouseInfo(String uid, ResultCallback<LiveInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		postRequest("/anchor/entry_house_info", map, LiveInfoResult.class, callback);
	}
	
	/**
	 * 获取自己或者关注的房间
	 * @param uid 主播uid
	 * @param beat_status 主播状态
	 * @param callback 回调
	 */
	public void loadHouseInfo(String uid, String beat_status, ResultCallback<LiveInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("beat_status", beat_status);
		postRequest("/anchor/get_house_info", map, LiveInfoResult.class, callback);
	}
	
	/**
	 * 开始直播
	 * @param uid 主播uid
	 * @param cdn CDN
	 * @param send_notice 是否通知粉丝
	 * @param callback 回调
	 */
	public void startLive(String uid, String cdn, String send_notice, ResultCallback<XmppInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// cdn and send_notice are sent as given text. The reply is parsed as XmppInfoResult, not
		// SimpleResult.
		map.put("cdn", cdn);
		map.put("send_notice", send_notice);
		postRequest("/anchor/start_live", map, XmppInfoResult.class, callback);
	}
	
	/**
	 * 停止直播
	 * @param uid 主播uid
	 * @param is_video 是否保存为点播
	 * @param callback 回调
	 */
	public void endLive(String uid, int is_video, ResultCallback<EndLiveAfterInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// is_video is an int flag sent as its decimal text; for example, 1 becomes "1".
		map.put("is_video", String.valueOf(is_video));
		postRequest("/anchor/end_live", map, EndLiveAfterInfoResult.class, callback);
	}
	
	/**
	 * 获取主播的关注列表
	 * @param uid 用户uid
	 * @param offset 
	 * @param limit
	 * @param callback
	 */
	public void loadFocusList(String uid, int limit, int offset, ResultCallback<FousLiveListResult> callback) {
		// Takes limit before offset, like loadFollowList. The reply type is FousLiveListResult,
		// which loadFocusUserVideo also uses.
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/anchor/get_focus_list", map, FousLiveListResult.class, callback);
	}
	
	/**
	 * 获取关注人点播列表
	 * @param uid
	 * @param limit
	 * @param offset
	 * @param cycle
	 * @param src_type
	 * @param callback
	 */
	public void loadFocusUserVideo(String uid, int limit, int offset, int src_type, int cycle, ResultCallback<FousLiveListResult> callback) {
		// The signature takes src_type before cycle. Both are ints, so swapped arguments still
		// compile and are sent under the wrong keys.
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		map.put("src_type", String.valueOf(src_type));
		map.put("cycle", String.valueOf(cycle));
		postRequest("/video/follow_user_vlist", map, FousLiveListResult.class, callback);
	}
	
	/**
	 * 获取广告分类
	 * @param project_type 项目类型
	 * @param offset 分页
	 * @param limit  分页
	 */
	public void loadAdCate(String project_type, int limit, int offset, ResultCallback<AdCateResultList> callback) {
		// Takes limit before offset, unlike loadLiveList; this also holds for loadAdList below.
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_type", project_type);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/advertising/get_ad_cate", map, AdCateResultList.class, callback);
	}
	
	/**
	 * 获取广告列表
	 * @param ad_position_sign 广告标识符
	 * @param offset 分页
	 * @param limit  分页
	 */
	public void loadAdList(String ad_position_sign, int limit, int offset, ResultCallback<AdResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ad_position_sign", ad_position_sign);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/advertising/get_ad_list", map, AdResultList.class, callback);
	}
	
	/**
	 * 获取直播列表
	 * @param offset 分页
	 * @param limit 分页
	 * @param order_type 排序类型
	 * @param order_sort 排序方式
	 */
	public void loadLiveList(int offset, int limit, int order_type, int order_sort, String ad_position_sign, int verified_anchor, ResultCallback<LiveVideoResultList> callback) {
		// Offset comes first in this signature. verified_anchor, order_type and order_sort are
		// always sent, while ad_position_sign is added only when non-empty, so null and "" both
		// leave that key out.
		Map<String, String> map = new HashMap<String, String>();
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		map.put("order_type", String.valueOf(order_type));
		map.put("order_sort", String.valueOf(order_sort));
		map.put("verified_anchor", String.valueOf(verified_anchor));
		if (!TextUtils.isEmpty(ad_position_sign)) {
			map.put("ad_position_sign", ad_position_sign);
		}
		postRequest("/anchor/get_live_list", map, LiveVideoResultList.class, callback);
	}
	
	/**
	 * 获取点播列表
	 * @param offset 分页
	 * @param limit 分页
	 * @param sort 排序类型
	 * @param desc 排序方式
	 */
	public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign, String activity_id, ResultCallback<LiveVideoResultList> callback) {
		// First of three overloads that post to the same path. Each one adds fields, and an empty
		// ad_position_sign or activity_id is left out rather than sent blank.
		Map<String, String> map = new HashMap<String, String>();
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		map.put("sort", String.valueOf(sort));
		map.put("desc", String.valueOf(desc));
		if (!TextUtils.isEmpty(ad_position_sign)) {
			map.put("ad_position_sign", ad_position_sign);
		}
		
		if (!TextUtils.isEmpty(activity_id)) {
			map.put("activity_id", activity_id);
		}
		postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
	}
	
	/**
	 * 获取点播列表
	 * @param offset 分页
	 * @param limit 分页
	 * @param sort 排序类型
	 * @param desc 排序方式
	 * @param cycle
	 * @param src_type
	 */
	public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign, String activity_id, int cycle, int src_type, ResultCallback<LiveVideoResultList> callback) {
		// Same body as the first overload plus cycle and src_type, which are always sent. This
		// overload takes cycle before src_type, the reverse of loadFocusUserVideo.
		Map<String, String> map = new HashMap<String, String>();
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		map.put("sort", String.valueOf(sort));
		map.put("desc", String.valueOf(desc));
		if (!TextUtils.isEmpty(ad_position_sign)) {
			map.put("ad_position_sign", ad_position_sign);
		}
		
		if (!TextUtils.isEmpty(activity_id)) {
			map.put("activity_id", activity_id);
		}
		map.put("cycle", String.valueOf(cycle));
		map.put("src_type", String.valueOf(src_type));
		postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
	}
	
	/**
	 * 获取点播列表
	 * @param offset 分页
	 * @param limit 分页
	 * @param sort 排序类型
	 * @param desc 排序方式
	 * @param cycle
	 * @param src_type
	 * @param cate_id 分类
	 */
	public void loadVideoList(int offset, int limit, int sort, int desc, String ad_position_sign, String activity_id, int cycle, int src_type, String cate_id, ResultCallback<LiveVideoResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		map.put("sort", String.valueOf(sort));
		map.put("desc", String.valueOf(desc));
		if (!TextUtils.isEmpty(ad_position_sign)) {
			map.put("ad_position_sign", ad_position_sign);
		}
		
		if (!TextUtils.isEmpty(activity_id)) {
			map.put("activity_id", activity_id);
		}
		// cate_id is added under CATE_ID only when non-empty. Passing null here produces exactly
		// the body of the two-extra-field overload above.
		if (!TextUtils.isEmpty(cate_id)) {
			map.put(CATE_ID, cate_id);
		}
		map.put("cycle", String.valueOf(cycle));
		map.put("src_type", String.valueOf(src_type));
		postRequest("/video/get_list", map, LiveVideoResultList.class, callback);
	}
	
	/**
	 * 获取点播详情
	 * @param vid 视频id
	 */
	public void videoDetail(String vid, ResultCallback<LiveVideoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vid", vid);
		postRequest("/video/detail", map, LiveVideoResult.class, callback);
	}
	
	/**
	 * 近一周最佳点播列表
	 * @param offset 分页
	 * @param limit 分页
	 * @param uid 用户uid
	 */
	public void loadBestWeekVideo(int offset, int limit, String uid, ResultCallback<LiveVideoResultList> callback) {
		// Offset comes before limit here, and uid is put even when null.
		Map<String, String> map = new HashMap<String, String>();
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		map.put("uid", uid);
		postRequest("/video/get_best_week_video", map, LiveVideoResultList.class, callback);
	}
	
	/**
	 * 获取活动列表
	 * @param callback 回调
	 */
	public void loadHotActivity(ResultCallback<HotActivityResult> callback) {
		postRequest("/hot_activity", null, HotActivityResult.class, callback);
	}
	
	/**
	 * 获取图片上传token
	 * @param key 图片key
	 * @param callback 回调
	 */
	public void getImgToken(String key, ResultCallback<QiNiuResult> callback) {
		// The image and video token calls each send only the caller's key and parse the reply the
		// same way; only the path differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		postRequest("/upload/get_img_token", map, QiNiuResult.class, callback);
	}
	
	/**
	 * 获取视频上传token
	 * @param key 视频key
	 * @param callback 回调
	 */
	public void getVideoToken(String key, ResultCallback<QiNiuResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		postRequest("/upload/get_video_token", map, QiNiuResult.class, callback);
	}
	
	/**
	 * 保存上传录制视频
	 * @param key 视频key
	 * @param persistentId 上传视频返回唯一标识
	 * @param title 标题
	 * @param duration 持续时间
	 * @param image_url 图片URL
	 * @param callback 回调
	 * @param activity_id 活动id
	 * @param cate_id 分类id
	 * @param orientation 视频方向
	 * @param size 视频的大小
	 */
	public void saveVideoData(String key, String persistentId, String title, String duration, String image_url,
			String size, String orientation, String activity_id, String cate_id, ResultCallback<LiveVideoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("persistentId", persistentId);
		map.put("title", title);
		map.put("duration", duration);
		map.put("image_url", image_url);
		map.put("size", size);
		// activity_id is left out when StringUtils.isEmpty reports it empty. cate_id and
		// orientation are always put, even when null.
		if (!StringUtils.isEmpty(activity_id)) {
			map.put("activity_id", activity_id);
		}
		map.put("orientation", orientation);
		map.put("cate_id", cate_id);
		postRequest("/upload/save_video_data", map, LiveVideoResult.class, callback);
	}
	
	/**
	 * 获取排行
	 * @param cycle 周期
	 * @param limit 分页
	 * @param offset 分页
	 */
	public void loadRankingIndex(int type, int cycle, int limit, int offset, ResultCallback<RankResultList> callback){
		// Sends type and cycle as decimal text; limit comes before offset in this signature.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", String.valueOf(type));
		map.put("cycle", String.valueOf(cycle));
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/ranking/index", map, RankResultList.class, callback);
	}
	
	/**
	 * 猜你喜欢
	 * @param offset 
	 * @param limit
	 */
	public void loadGuessYouLike(int limit, int offset, ResultCallback<GuessYouLikeResultList> callback) {
		// Limit comes before offset here, as in loadClosest and getGoddessIndex.
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/recommend/guess_you_like", map, GuessYouLikeResultList.class, callback);
	}
	
	/**
	 * 直播页获取附近好友列表
	 * @param offset
	 * @param limit
	 */
	public void loadClosest(int limit, int offset, ResultCallback<NearFriendResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/recommend/get_closest", map, NearFriendResultList.class, callback);
	}
	/**
	 * 检查是否已经认证
	 * @param uid 用户id
	 * @param callback 回调
	 */
	public void checkVerified(String uid, ResultCallback<VerifiedAnchorResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		postRequest("/user/check_verified", map, VerifiedAnchorResult.class, callback);
	}
	/**
	 * 申请认证
	 * @param full_name
	 * @param id_card
	 * @param card_photo1
	 * @param card_photo2
	 * @param bk_url
	 * @param zp_url
	 * @param phone
	 * @param callback
	 */
	public void verified(String uid, String full_name, String id_card, String card_photo1, String card_photo2, String phone, String bk_url, 
			String zp_url, String type_id, ResultCallback<SimpleResult> callback) {
		// The phone argument goes out under the key "mobile". The other strings are sent exactly
		// as passed, including null values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("full_name", full_name);
		map.put("id_card", id_card);
		map.put("card_photo1", card_photo1);
		map.put("card_photo2", card_photo2);
		map.put("bk_url", bk_url);
		map.put("zp_url", zp_url);
		map.put("mobile", phone);
		map.put("type_id", type_id);
		postRequest("/user/verified", map, SimpleResult.class, callback);
	}
	
	/**
	 * 女神主页
	 * @param limit
	 * @param offset
	 */
	public void getGoddessIndex(int limit, int offset, ResultCallback<GoddessIndexResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/goddess/index", map, GoddessIndexResultList.class, callback);
	}
	
	/**
	 * 新闻猫页
	 * @param limit
	 * @param offset
	 * @param goddessNewsCallback
	 */
	public void getGoddessNews(int limit, int offset, ResultCallback<GoddessNewsResultList> goddessNewsCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/goddess/news_list", map, GoddessNewsResultList.class, goddessNewsCallback);
	}
	
	/**
	 * 新闻详情
	 * @param newsId
	 * @param goddessNewsCallback
	 */
	public void getGoddessNewsDetail(String newsId, ResultCallback<GoddessStoryDetailResult> goddessNewsCallback) {
		Map<String, String> map = new HashMap<String, String>();
		// The news id travels under the generic ID key, "id".
		map.put(ID, newsId);
		postRequest("/goddess/news_detail", map, GoddessStoryDetailResult.class, goddessNewsCallback);
	}
	
	/**
	 * 评论列表
	 * @param limit
	 * @param offset
	 * @param type
	 * @param top_id
	 * @param pid
	 * @param goddessNewsCallback
	 */
	public void getCommentList(int limit, int offset, String type, String top_id, String pid, ResultCallback<CommentResultList> goddessNewsCallback) {
		// type, top_id and pid are always put here, even when null. By contrast, addComment leaves
		// out any pid that does not convert to a number above zero.
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		map.put(TYPE, type);
		map.put("top_id", top_id);
		map.put(PID, pid);
		postRequest("/comment/get_comment_list", map, CommentResultList.class, goddessNewsCallback);
	}
	
	/**
	 * 评论添加
	 * @param type 分类
	 * @param top_id 被评论的话题ID
	 * @param content 评论内容
	 * @param pid 回复的评论ID
	 * @param addCommentCallback 回调
	 */
	public void addComment(String type, String top_id, String content, String pid, ResultCallback<CommentResult> addCommentCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, type);
		map.put("top_id", top_id);
		map.put(CONTENT, content);
		// Only a pid that StringUtils.toInt turns into more than zero is sent. For example, "15"
		// is included, while "0" leaves the key out of the body.
		if (StringUtils.toInt(pid) > 0) {
			map.put(PID, pid);
		}
		postRequest("/comment/add", map, CommentResult.class, addCommentCallback);
	}
	
	/**
	 * 获取主播信息
	 * @param uid
	 * @param oid
	 * @param anchorInfoCallback
	 */
	public void getAnchorInfo(String uid, String oid, ResultCallback<AnchorInfoResult> anchorInfoCallback) {
		Map<String, String> map = new HashMap<String, String>();
		// Both uid and oid are always sent here. getFocusList and getUserList send oid only when
		// it converts to more than zero.
		map.put(UID, uid);
		map.put(OID, oid);
		postRequest("/anchor/get_anchor_info", map, AnchorInfoResult.class,
				anchorInfoCallback);
	}
	
	/**
	 * 点赞
	 * @param type
	 * @param top_id
	 * @param callback
	 */
	public void addUp(int type, String top_id, ResultCallback<AddUpResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		// The int type is sent as decimal text next to the target id top_id, the same key that the
		// comment and share calls use.
		map.put(TYPE, String.valueOf(type));
		map.put("top_id", top_id);
		postRequest("/up/add", map, AddUpResult.class, callback);
	}
	
	/**
	 * 获取云盘视频列表
	 * @param uid
	 * @param limit
	 * @param offset
	 * @param cloudVideoCallback
	 */
	public void getCloudVideo(String uid, int limit, int offset, ResultCallback<CloudVideoResultList>  cloudVideoCallback) {
		Map<String, String> map = new HashMap<String, String>();
		// The order of put calls has no effect, because a HashMap keeps no insertion order; only
		// the keys and values reach the body.
		map.put(UID, uid);
		map.put(OFFSET, String.valueOf(offset));
		map.put(LIMIT, String.valueOf(limit));
		postRequest("/video/vlist", map, CloudVideoResultList.class, cloudVideoCallback);
	}
	
	/**
	 * 个人相册列表
	 * @param uid
	 * @param limit
	 * @param offset
	 * @param albumListCallback
	 */
	public void loadAlbumList(String uid, int limit, int offset, ResultCallback<AlbumListResult>  albumListCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/user/album_list", map, AlbumListResult.class, albumListCallback);
	}
	
	/**
	 * 保存上传相册图片数据
	 * @param key
	 * @param title
	 * @param description
	 * @param albumListCallback
	 */
	public void saveAlbumData(String key, String title, String description, ResultCallback<AlbumResult> albumListCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("title", title);
		map.put("description", description);
		postRequest("/upload/save_album_data", map, AlbumResult.class, albumListCallback);
	}
	
	/**
	 * 删除个人相册图片
	 * @param album_id
	 * @param callback
	 */
	public void delUserAlbum(String album_id, ResultCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("album_id", album_id);
		postRequest("/user/del_user_album", map, SimpleResult.class, callback);
	}
	
	/**
	 * 获取标签列表
	 * @param limit
	 * @param offset
	 * @param callback
	 */
	public void loadTagList(int limit, int offset, ResultCallback<TagResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/tag/tlist", map, TagResultList.class, callback);
	}
	
	/**
	 * 消息分类
	 * @param uid
	 * @param callback
	 */
	public void loadMessageType(String uid, ResultCallback<MessageTypeResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		postRequest("/user/message_type", map, MessageTypeResult.class, callback);
	}
	
	/**
	 * 用户消息列表
	 * @param uid
	 * @param msg_type
	 * @param offset
	 * @param limit
	 * @param callback
	 */
	public void loadUserMessageList(String uid, String msg_type, int limit, int offset, ResultCallback<MessageResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put("msg_type", msg_type);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/user/get_user_message_list", map, MessageResultList.class, callback);
	}
	
	/**
	 * 充值项价格列表
	 * @param callback
	 */
	public void loadPriceOption(ResultCallback<RechargeTypeResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		// An empty map gives a body with no fields. The same pattern appears in every call below
		// that needs no parameters.
		postRequest("/order/get_price_option", map, RechargeTypeResultList.class, callback);
	}
	
	/**
	 * 订单创建
	 * @param item_id
	 * @param callback
	 */
	public void createOrder(String item_id, ResultCallback<OrderResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends only item_id; the reply is parsed as OrderResult.
		map.put("item_id", item_id);
		postRequest("/order/create_order", map, OrderResult.class, callback);
	}
	
	/**
	 * 获取微信订单信息
	 * @param order_no
	 * @param callback
	 */
	public void loadWeixinOrderInfo(String order_no, ResultCallback<WxPayInfoResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		// The order number is sent as given under order_no. loadOrderDetail below uses the same
		// key on a different path.
		map.put("order_no", order_no);
		postRequest("/order/get_weixin_order_info", map, WxPayInfoResult.class, callback);
	}
	
	/**
	 * 获取订单详情
	 * @param order_no
	 * @param callback
	 */
	public void loadOrderDetail(String order_no, ResultCallback<OrderDetailResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_no", order_no);
		postRequest("/order/detail", map, OrderDetailResult.class, callback);
	}
	
	/**
	 * 获取订单列表
	 * @param callback
	 */
	public void loadOrderRecord(int limit, int offset, ResultCallback<OrderRecordResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/order/record", map, OrderRecordResultList.class, callback);
	}
	
	/**
	 * 获取订单支付方式
	 * @param callback
	 */
	public void getPaymentType(ResultCallback<RechargeTypeResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/order/get_payment_type", map, RechargeTypeResultList.class, callback);
	}
	
	/**
	 * 获取礼物列表
	 * @param limit
	 * @param offset
	 * @param callback
	 */
	public void getGiftList(int limit, int offset, ResultCallback<GiftResultList> callback) {
		// getGiftForLogin calls this with (0, 100), which sends limit "0" and offset "100".
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/gift/glist", map, GiftResultList.class, callback);
	}
	
	/**
	 * 礼物赠送
	 * @param uid
	 * @param gid
	 * @param quantity
	 */
	public void giveGift(String uid, String gid, String quantity, ResultCallback<GiveGiftResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put("gid", gid);
		// quantity is taken as text and sent unchanged, so the caller formats the number.
		map.put("quantity", quantity);
		postRequest("/gift/give", map, GiveGiftResult.class, callback);
	}
	
	/**
	 * 版本更新查询
	 * @param version_code
	 * @param os
	 * @param callback
	 */
	public void updateVersion(String version_code, int os, ResultCallback<UpdateVersionResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", version_code);
		// os is sent as decimal text, while version_code is passed through as the caller's string.
		map.put("os", String.valueOf(os));
		postRequest("/version/index", map, UpdateVersionResult.class, callback);
	}
	
	/**
	 * 每日签到
	 * @param callback
	 */
	public void checkin(ResultCallback<CheckinResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/user/user_checkin", map, CheckinResult.class, callback);
	}
	
	/**
	 * 获取小助理消息状态
	 * @param callback
	 */
	public void getNoticeStatus(ResultCallback<GetNoticeResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/user/get_notice_status", map, GetNoticeResult.class, callback);
	}
	
	/**
	 * 个人中心删除视频
	 * @param vid
	 * @param callback
	 */
	public void deleteVideo(String vid, ResultCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vid", vid);
		postRequest("/video/delete", map, SimpleResult.class, callback);
	}
	
	/**
	 * 举报
	 * @param type
	 * @param report_id
	 * @param report_type
	 * @param content
	 * @param callback
	 */
	public void addReport(int type, String report_id, String report_type, String content, ResultCallback<SimpleResult> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put("report_id", report_id);
		map.put("report_type", report_type);
		map.put(CONTENT, content);
		postRequest("/report/add_report", map, SimpleResult.class, callback);
	}
	
	/**
	 * 关注列表
	 * @param type
	 * @param offset 
	 * @param limit
	 */
	public void getFocusList(String uid, String oid, String offset, String limit, String aid,String type, ResultCallback<SimpleResult> addCommentCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(TYPE, type);
		// Each optional numeric field is sent only when StringUtils.toInt gives more than zero.
		// For example, offset "0" is left out while offset "20" is sent. uid and type are always
		// put.
		if (StringUtils.toInt(oid) > 0) {
			map.put(OID, oid);
		}
		if (StringUtils.toInt(offset) > 0) {
			map.put(OFFSET, offset);
		}
		if (StringUtils.toInt(limit) > 0) {
			map.put(LIMIT, limit);
		}
		if (StringUtils.toInt(aid) > 0) {
			map.put(AID, aid);
		}
		// The reply is parsed as SimpleResult, so the callback receives that type whatever list
		// the server returns.
		postRequest("/alliance/focus_user", map, SimpleResult.class,
				addCommentCallback);
	}
	
	/**
	 * 搜索、关注人列表
	 * @param uid
	 * @param oid 操作人id
	 * @param offset
	 * @param limit
	 * @param type
	 */
	public void getUserList(String uid, String oid, String offset, String limit, String type, ResultCallback<SimpleResult> addCommentCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(TYPE, type);
		// Applies the same above-zero filter as getFocusList to oid, offset and limit, but has no
		// aid field.
		if (StringUtils.toInt(oid) > 0) {
			map.put(OID, oid);
		}
		if (StringUtils.toInt(offset) > 0) {
			map.put(OFFSET, offset);
		}
		if (StringUtils.toInt(limit) > 0) {
			map.put(LIMIT, limit);
		}
		postRequest("/user/get_user_list", map, SimpleResult.class,
				addCommentCallback);
	}
	
	/**
	 * 检查昵称
	 * @param uid
	 * @param nick
	 */
	public void checkNickname(String uid, String nick, ResultCallback<SimpleResult> addCommentCallback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put("nick", nick);
		postRequest("/user/check_nick", map, SimpleResult.class,
				addCommentCallback);
	}
	/**
	 * 获取活动列表
	 * @param type
	 * @param offset
	 * @param limit
	 * @param activity_video_list_limit
	 */
	public void getActiveList(String type,int offset,int limit,int activity_video_list_limit, ResultCallback<ActiveInfoResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// Concatenating with "" gives the same decimal text as String.valueOf; for example, offset
		// 10 becomes "10".
		map.put(OFFSET, ""+offset);
		map.put(LIMIT, ""+limit);
		map.put("activity_video_list_limit", ""+activity_video_list_limit);
		postRequest("/hot_activity/index", map,ActiveInfoResultList.class,callback);
	}
	
	/**
	 * 动态列表
	 * @param limit
	 * @param offset 
	 * @param comment_limit
	 */
	public void getDynamicList(int limit, int offset, int sort, int desc, int cycle, int comment_limit, ResultCallback<VideoResultList> callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		map.put("sort", String.valueOf(sort));
		map.put("desc", String.valueOf(desc));
		map.put("cycle", String.valueOf(cycle));
		// comment_limit is sent as its own field beside limit, offset, sort, desc and cycle.
		map.put("comment_limit", String.valueOf(comment_limit));
		postRequest("/relation/get_dynamic_lists", map, VideoResultList.class, callback);
	}

	/*
	 * 广告背景加载页
	 * */
	public void getBgImages(int position, ResultCallback<BgImageResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		// position is sent as decimal text; the reply is parsed as BgImageResult.
		map.put("position", String.valueOf(position));
		postRequest("/advertising/get_bg_images", map, BgImageResult.class, callback);
	}
	/**
	 * Records a share of the item top_id. The five SHARE_MEDIA constants listed in the switch map
	 * to 1 through 5 in the order they appear. Any other constant sends 0. A null share_type
	 * throws NullPointerException at the switch, because Java switches on an enum value.
	 */
	public void addShareMsg(int type,String top_id,SHARE_MEDIA share_type,ResultCallback<Result> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put(TYPE, String.valueOf(type));
		map.put("top_id", top_id);
		
		int serviceShareType = 0;
		switch (share_type) {
		case QQ:
			serviceShareType = 1;
			break;
		case QZONE:
			serviceShareType = 2;
			break;
		case WEIXIN:
			serviceShareType = 3;
			break;
		case WEIXIN_CIRCLE:
			serviceShareType = 4;
			break;	
		case SINA:
			serviceShareType = 5;
			break;	
		// An unlisted constant keeps the initial value 0, so a share is still recorded with
		// share_type "0".
		default:
			
			break;
		}
		
		map.put("share_type", String.valueOf(serviceShareType));
		// The reply is parsed as the base Result class, and the callback is declared with the raw
		// Result type.
		postRequest("/share_record/add_share_msg", map, Result.class, callback);
	}
	
	/**
	 * 套图解锁审核人、用户是否认证信息
	 */
	public void GetUserTypeList(int limit, int offset, String getType, String video_limit, ResultCallback<AuthTypeResultList> callback) {
		// getType is the path itself, appended to API_HOST just like the literal paths in the
		// other calls, so it must have the same form, starting with "/". video_limit is put as the
		// given text, even when null.
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		map.put("video_limit", video_limit);
		postRequest(getType, map, AuthTypeResultList.class, callback);
	}
	
	/**
	 * 搜索主播
	 * @param search_text 关键字
	 * @param offset
	 * @param limit
	 */
	public void loadAnchorSearchList(String search_text, int limit, int offset, ResultCallback<AnchorResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		// The search keyword goes out under the key "text", not under its parameter name.
		map.put("text", search_text);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/anchor/search", map, AnchorResultList.class, callback);
	}
	
	/**
	 * 房间贡献榜
	 */
	public void GetHouseContributionList(String uid, int limit, int offset, int cycle,  ResultCallback<RankResultList> callback) {
		// limit, offset and cycle are sent as decimal text. The reply is parsed as RankResultList,
		// the same type that loadRankingIndex uses.
		Map<String, String> map = new HashMap<String, String>();
		map.put(UID, uid);
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		map.put("cycle", String.valueOf(cycle));
		postRequest("/anchor/get_house_contribution_list", map, RankResultList.class, callback);
	}
	/**
	 * 获取用户银行信息
	 */
	public void getBankInfo(ResultCallback<BankInfoResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/user/get_bank_info", map, BankInfoResult.class, callback);
	}
	
	/**
	 * 首次添加银行信息
	 */
	public void addBankInfo(String card_holder, String card_number, ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		// Card number and holder are sent as given; the reply is a plain SimpleResult.
		map.put("card_number", card_number);
		map.put("card_holder", card_holder);
		postRequest("/user/add_bank_info", map, SimpleResult.class, callback);
	}
	
	/**
	 * 兑换
	 */
	public void exchangeYb(String exchange_num, ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		// The amount is passed through as text, so the caller formats the number.
		map.put("exchange_num", exchange_num);
		postRequest("/user/exchange_yb", map, SimpleResult.class, callback);
	}
	
	/**
	 * 兑换记录
	 */
	public void exchangeRecord(int limit, int offset, ResultCallback<PaperListResult> callback){
		// The two exchangeRecord overloads differ only in parameter types. The int pair posts to
		// the record-list path; a String order number posts to the detail path.
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, String.valueOf(limit));
		map.put(OFFSET, String.valueOf(offset));
		postRequest("/user/exchange_record", map, PaperListResult.class, callback);
	}
	
	/**
	 * 兑换记录详情
	 */
	public void exchangeRecord(String order_no, ResultCallback<PaperDetailResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		// String.valueOf turns a null order number into the text "null" instead of leaving the key
		// out.
		map.put("order_no", String.valueOf(order_no));
		postRequest("/user/exchange_detail", map, PaperDetailResult.class, callback);
	}
	
	
	/**
	 * 返回支付宝参数
	 */
	public void returnAlipayInfo(AlipayInfo info, ResultCallback<SimpleResult> callback){
		// Each AlipayInfo field goes through String.valueOf. A null field is sent as the text
		// "null", and a numeric field as its decimal text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("partner", String.valueOf(info.partner));
		map.put("seller_id", String.valueOf(info.seller_id));
		map.put("out_trade_no", String.valueOf(info.out_trade_no));
		map.put("subject", String.valueOf(info.subject));
		map.put("body", String.valueOf(info.body));
		map.put("service", String.valueOf(info.service));
		map.put("total_fee", String.valueOf(info.total_fee));
		map.put("notify_url", String.valueOf(info.notify_url));
		map.put("payment_type", String.valueOf(info.payment_type));
		map.put("_input_charset", String.valueOf(info._input_charset));
		map.put("it_b_pay", String.valueOf(info.it_b_pay));
		
		postRequest("/order/return_alipay_info", map, SimpleResult.class, callback);
	}
	
	 /**
     * 上传用户日志文件
     * @param user
     * @param errFile
     * @param callback
     */
    public void sendErrorLogs(User user, File errFile, ResultCallback<SimpleResult> callback) {
        // uid is added only for a non-null user with a non-empty uid; otherwise the upload goes
        // out without it.
        Map<String, String> map = new HashMap<String, String>();
        if (user != null && !StringUtils.isEmpty(user.getUid())) {
            map.put("uid", String.valueOf(user.getUid()));
        }
        
        // When errFile is null or does not exist, nothing is posted and the callback is never
        // called. Otherwise the file goes out on the upload queue under the part name "file".
        if (errFile != null && errFile.exists()) {
            postRequest("/user/save_user_error_file_log", map, "file", errFile, SimpleResult.class, callback);
        }
    }
    
    /**
	 * 获取第三方接入配置
	 */
	public void getConfigInfo(ResultCallback<VideoInfoResult> callback){
		// Called during login by getRomdonVideoConfig, whose reply is passed to
		// NgnUtils.setConfig.
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/config/get_config_info", map, VideoInfoResult.class, callback);
	}
	
	/**
	 * Called during login by getMySipLoginInfo, and only after the config call above succeeds.
	 */
	public void getSipLoginInfo(ResultCallback<VideoChatLoginInfoRequest> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/rand_video/get_register_info", map, VideoChatLoginInfoRequest.class, callback);
	}

	/**
	 * Posts to the rand_video user path. A sex of 2 leaves the sex key out, while any other value,
	 * such as 0 or 1, is sent as its decimal text.
	 */
	public void getRandUser(int sex, ResultCallback<UserResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		if(sex != 2){
			map.put("sex", ""+sex);
		}
		postRequest("/rand_video/rand_user", map, UserResult.class, callback);
	}
	
	/**
	 * Posts only the uid and parses the reply as VideoRoomResult. The room id that endVideo and
	 * randVideoUp send is supplied by the caller.
	 */
	public void startVideo(String uid,ResultCallback<VideoRoomResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		postRequest("/rand_video/start_video", map, VideoRoomResult.class, callback);
	}
	
	/**
	 * Sends the room id under room_id; randVideoUp uses the same key on a different path.
	 */
	public void endVideo(String roomId,ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("room_id", roomId);
		postRequest("/rand_video/end_video", map, SimpleResult.class, callback);
	}
	
	/**
	 * Called during login by loginXmpp, whose success branch passes the config to XmppHandler.
	 */
	public void getXmppInfo(ResultCallback<XmppConfigResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/user/get_xmpp_info", map, XmppConfigResult.class, callback);
	}
	public void randVideoUp(String roomId,ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("room_id", roomId);
		postRequest("/rand_video/up", map, SimpleResult.class, callback);
	}
	
	/**
	 * Limit and offset are built by string concatenation, which gives the same text as
	 * String.valueOf.
	 */
	public void getUserFriends(int limit,int offset,ResultCallback<UserResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put(LIMIT, ""+limit);
		map.put(OFFSET, ""+offset);
		postRequest("/rand_video/get_user_friends", map, UserResultList.class, callback);
	}
	
	/**
	 * addFriend and deleteFriend build the same one-field body under "uid"; only the path differs.
	 */
	public void addFriend(String uid,ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		postRequest("/rand_video/add_user_friends", map, SimpleResult.class, callback);
	}
	
	public void deleteFriend(String uid,ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		postRequest("/rand_video/delete_user_friends", map, SimpleResult.class, callback);
	}
	
	/**
	 * Sends an empty body; the reply is parsed as RandomServerInfoResult.
	 */
	public void getRandomServerInfo(ResultCallback<RandomServerInfoResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/rand_video/get_server_info", map, RandomServerInfoResult.class, callback);
	}
	
	/**
	 * startRand and endRand each send an empty body and read a SimpleResult; only the path
	 * differs.
	 */
	public void startRand(ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/rand_video/start_rand", map, SimpleResult.class, callback);
	}
	
	public void endRand(ResultCallback<SimpleResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/rand_video/end_rand", map, SimpleResult.class, callback);
	}
	
	/**
	 * uids is sent as one string under batch_uid, so the caller must join several ids into that
	 * single value.
	 */
	public void batchUserInfo(String uids,ResultCallback<UserResultList> callback){
		Map<String, String> map = new HashMap<String, String>();
		map.put("batch_uid", uids);
		postRequest("/user/batch_user_info", map, UserResultList.class, callback);
	}
	
	/**
	 * Sends an empty body to the config path; the reply is parsed as ChallengeResult.
	 */
	public void challenge(ResultCallback<ChallengeResult> callback){
		Map<String, String> map = new HashMap<String, String>();
		postRequest("/config/challenge", map, ChallengeResult.class, callback);
	}
}

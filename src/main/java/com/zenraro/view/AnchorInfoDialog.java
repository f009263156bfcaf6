/*
 * Shows a user's profile card in a full-width dialog at the bottom of the screen, with follow,
 * report and chat-room moderation actions. The constructor inflates and wires all views, and the
 * card fills in later. Callers can call setLoading and then loadData, whose request callback
 * passes the fetched User to setData. setData chooses which action row to show from the viewer's
 * and the target's Affiliation, fills the fields, and for another user's card requests the follow
 * state. Taps update focus_state through follow requests and hand moderation choices to the
 * abstract onAnchorManager, with mUser, item and myAffiliation stored by setData.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.ChatItem;
import com.zenraro.model.FocusState;
import com.zenraro.model.Tag;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.ReportActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Subclasses supply onFollowed and onAnchorManager. The dialog registers itself as the click
 * listener of every interactive view and tells them apart by identity in onClick.
 */
public abstract class AnchorInfoDialog extends Dialog implements android.view.View.OnClickListener {
	
	private CircleImageView mUserHeadImg;
	private TextView mNickTv, mSignatureTv, mVideoCountTv, mFousCountTv, mFansCountTv, mReportTv,tv_address,tv_tag;
	private ImageView mCloseImg;
	private TextView mFollowTV;
	private User mUser;
	private String reportId;
	private int mType;
	/**
	 * Parsed follow state. 1 and 4 are treated as followed everywhere and anything else as not
	 * followed. It starts at 0, so before focusState returns, the button acts as "follow".
	 */
	protected int focus_state;
	private Context mContext;
	private Request mRequest;
	
	private LinearLayout mLoadingLayout,llt_buttom_gz,llt_set_manage_info,llt_follow_go;
	private RelativeLayout mInfoLayout;
	/**
	 * Changes how the avatar and tv_follow_go taps are handled in onClick.
	 */
	private boolean isClient=false;
	
	private TextView tv_follow_go,tv_set_manage;
	private Affiliation myAffiliation ;
	
	private ChatItem item;
	
	/**
	 * Button labels read once from resources in the constructor and reused by changeFollow.
	 */
	private String followed, follow; 
	private FrameLayout framelayout;
	private View contentRL;

	/**
	 * constructs
	 * 
	 * @param context
	 */
	public AnchorInfoDialog(Context context,Request request,boolean isClient) {
		super(context, R.style.dialog);
		mRequest = request;
		mContext = context;
		this.isClient=isClient;
		followed = mContext.getResources().getString(R.string.followed);
		follow = mContext.getResources().getString(R.string.followe);
		// Built in the constructor, so every view field is set before setLoading, setData or
		// onClick can run.
		createView();
	}

	private void createView() {
		setContentView(R.layout.dialog_anchor_info_layout);
		mInfoLayout = (RelativeLayout) findViewById(R.id.rl_info);
		mLoadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_anchor_user_head);
		framelayout=(FrameLayout)findViewById(R.id.fl);
		contentRL = findViewById(R.id.rl_content);
		mUserHeadImg.setBorderWidth(AndroidUtils.dip2px(mContext,3));
		mUserHeadImg.setBorderColor(getContext().getResources().getColor(R.color.white));
		mUserHeadImg.setHaveBorder(true);
		mNickTv = (TextView) findViewById(R.id.tv_anchor_nick);
		mSignatureTv = (TextView) findViewById(R.id.tv_anchor_desc);
		mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
		mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
		mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);
		mReportTv = (TextView) findViewById(R.id.tv_report);
		mCloseImg = (ImageView) findViewById(R.id.iv_close);
		mFollowTV = (TextView) findViewById(R.id.tv_follow);
		tv_follow_go=(TextView) findViewById(R.id.tv_follow_go);
		
		tv_tag=(TextView) findViewById(R.id.tv_tag);
		tv_address=(TextView) findViewById(R.id.tv_address);
		llt_buttom_gz=(LinearLayout) findViewById(R.id.llt_buttom_gz);
		
		
		tv_set_manage=(TextView) findViewById(R.id.tv_set_manage);//设置房管
		llt_set_manage_info=(LinearLayout) findViewById(R.id.llt_set_manage_info);//设置房管层
		llt_follow_go=(LinearLayout) findViewById(R.id.llt_follow_go);//去主页 加经验布局
		
		mReportTv.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		mFollowTV.setOnClickListener(this);
		framelayout.setOnClickListener(this);
		// Giving contentRL a listener whose branch in onClick does nothing makes taps on the
		// content area get consumed rather than dismissing the dialog.
		contentRL.setOnClickListener(this);
		mUserHeadImg.setOnClickListener(this);
		tv_follow_go.setOnClickListener(this);
		tv_set_manage.setOnClickListener(this);
		
		
		
		Window window = this.getWindow();
		WindowManager m = window.getWindowManager();
		WindowManager.LayoutParams p = window.getAttributes();
		// Width equals the display width. With the zero decor padding below and bottom gravity,
		// the card spans the screen edge to edge at the bottom.
		p.width = m.getDefaultDisplay().getWidth();
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Toggles the follow state. When the current state counts as followed, unfollowing waits for a
	 * confirmation dialog. Otherwise a follow request goes out directly, but only if mUser is set.
	 * Both requests share one callback, which stores the new state, redraws the button and
	 * notifies onFollowed.
	 */
	private void focus() {
		ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {

			@Override
			public void onCallback(FocusStateResultList result) {
				if (result.isSuccess()) {
					FocusState fousState = result.getResult_data();
					// A success with no data leaves the state and button unchanged and skips
					// onFollowed.
					if (fousState == null) { return; }
					focus_state = StringUtils.toInt(fousState.getFocus_state());
					// The button is redrawn before onFollowed runs, so the subclass sees the
					// updated label.
					changeFollow();
					if (focus_state == 1 || focus_state == 4) {
						onFollowed(true);
					}else{
						onFollowed(false);
					}
				} else {
					ToastUtil.showToast(mContext,
							result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		};

		// Decides on the last known focus_state. For example, at the default 0, a tap sends
		// addFollow rather than asking to unfollow.
		if (focus_state == 1 || focus_state == 4) {
			YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
			.setCancelable(true).setTitle("提示").setContent("确定要取消关注么？")
			.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs only when the user confirms; cancelling the prompt sends nothing and
					// keeps the state.
					mRequest.cancleFollow(mUser.getUid(), focusCallback);
				}
			}).create();

	Dialog mConfirmDialog = create.createDialog(mContext,
			mFollowTV, false);

	mConfirmDialog.show();
		} else {//加关注
			if(mUser!=null){
				//执行加关注
				mRequest.addFollow(mUser.getUid(), focusCallback);
			}
			
		}
	}

	public void fousSuccess(){
	}

	/**
	 * Called after each successful follow or unfollow response that carries data: true for state 1
	 * or 4, false otherwise.
	 */
	public abstract void onFollowed(boolean follow);
	/**
	 * Every call from onClick passes Affiliation.outcast, so implementations must branch on op,
	 * which is one of the four action labels.
	 */
	public abstract void onAnchorManager( ChatItem item,Affiliation an,String op);

	/**
	 * 
	 * @param user
	 *            主播的粉丝数,关注数,视频数,签名等 封装到user对象中
	 */
	public void setData(User user,ChatItem item,Affiliation myAffiliation) {
		this.item=item;
		this.myAffiliation=myAffiliation;
		
		if(myAffiliation!=null &&item!=null){
			//聊天室
			
			if(myAffiliation==Affiliation.owner&&Affiliation.admin==item.affiliation){
				//被查看用户 是房管   对自己用户设置 喊一户取消房管
				llt_set_manage_info.setVisibility(View.VISIBLE);
				tv_set_manage.setText("取消房管");
				tv_follow_go.setText("禁言");
				// Here the mute row is hidden, leaving only the manage row with "cancel admin".
				llt_follow_go.setVisibility(View.GONE);
			}else if(myAffiliation==Affiliation.owner){
				//房主查看
				llt_set_manage_info.setVisibility(View.VISIBLE);
				tv_set_manage.setText("设为房管");
				if(Affiliation.outcast==item.affiliation){
					//被设置为黑名单  设置取消禁言
					llt_set_manage_info.setVisibility(View.GONE);
					tv_follow_go.setText("取消禁言");
					llt_follow_go.setVisibility(View.VISIBLE);
				}else{
					tv_follow_go.setText("禁言");
					llt_follow_go.setVisibility(View.VISIBLE);
				}
			}else if(Affiliation.outcast==item.affiliation){
				//被设置为黑名单  设置取消禁言
				llt_set_manage_info.setVisibility(View.GONE);
				tv_follow_go.setText("取消禁言");
				llt_follow_go.setVisibility(View.VISIBLE);
			}else if(myAffiliation==Affiliation.admin){
				//房管查看
				llt_set_manage_info.setVisibility(View.GONE);
				tv_follow_go.setText("禁言");
				llt_follow_go.setVisibility(View.VISIBLE);
			}else{
				//其他查看
				llt_set_manage_info.setVisibility(View.GONE);
				tv_follow_go.setText("去主页");
				llt_follow_go.setVisibility(View.VISIBLE);
			}
			
			
		}else{
			llt_set_manage_info.setVisibility(View.GONE);
			tv_follow_go.setText("去主页");
			llt_follow_go.setVisibility(View.VISIBLE);
		}
		
		// Swaps the loading view for the info view, undoing setLoading.
		mLoadingLayout.setVisibility(View.GONE);
		mInfoLayout.setVisibility(View.VISIBLE);
		if (user != null) {
			mUser = user;
			//如果是自己的话,隐藏关注按钮
			User loginUser=Controller.getInstance(mContext).getUser();
			// Compares uids as ints. For example, "1024" and "1024" mark the card as the viewer's
			// own, which hides reporting and following and skips the follow-state request.
			if(StringUtils.toInt(user.getUid())==StringUtils.toInt(loginUser.getUid())){
				mReportTv.setVisibility(View.GONE);
				llt_buttom_gz.setVisibility(View.GONE);
			}else{
				mReportTv.setVisibility(View.VISIBLE);
				llt_buttom_gz.setVisibility(View.VISIBLE);
				//获取关注状态
				focusState();
			}
			ImageLoader.getInstance().displayImage(user.getHead_image_url(),
					mUserHeadImg, ImageUtils.getAvatarOptions());
			mNickTv.setText(user.getNick());
			// TextUtils.isEmpty covers both null and "", either of which shows the placeholder
			// signature.
			mSignatureTv.setText(TextUtils.isEmpty(user.getSignature())?getContext().getResources().getString(R.string.str_empty_signature):
				user.getSignature());
			// Counts arrive as strings; an empty or null count is shown as "0".
			mVideoCountTv.setText(TextUtils.isEmpty(user.getV_count()) ? "0"
					: user.getV_count());
			mFousCountTv.setText(TextUtils.isEmpty(user.getW_count()) ? "0"
					: user.getW_count());
			mFansCountTv.setText(TextUtils.isEmpty(user.getF_count()) ? "0"
					: user.getF_count());
			
			
			//地址
			String address=Controller.getInstance(mContext).getUserArea(mUser);

			tv_address.setText(TextUtils.isEmpty(address)?mContext.getResources().getString(R.string.string_nor_address):address);
			//标签
			ArrayList<Tag> tag_list=user.getTag_list();
			// Tags show only when there are exactly two. For example, ["A","B"] gives "A B", while
			// one tag, three tags or null shows the fallback label.
			if(tag_list!=null && tag_list.size()==2){
				tv_tag.setText(tag_list.get(0).getName()+" "+tag_list.get(1).getName());
			}else{
				tv_tag.setText("未知");
			}
		}
	}

	/**
	 * 
	 * @param type 设置举报类型
	 */
	public void setReportType(int type) {
		// Should be one of ReportActivity.TypeEnum's types. Any other value leaves reportId
		// unchanged when report is tapped.
		mType = type;
	}

	/**
	 * 
	 * @param uid
	 *            ,调用接口，加载主播信息
	 */
	public void loadData(String uid,final ChatItem item,final Affiliation myAffiliation) {
		// Asynchronous. On success, setData fills the card. On failure, a toast shows and the
		// loading view set by setLoading stays visible.
		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					setData(user,item,myAffiliation);
				} else {
					ToastUtil.showToast(mContext,
							result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});

	}

	/**
	 * 获取关注状态
	 */

	private void focusState() {

		// 获取关注状态
		mRequest.loadFocusState(mUser.getUid(), new ResultCallback<FocusStateResultList>() {

			// Unlike the callback in focus(), this only redraws the button and never calls
			// onFollowed, so subclasses hear only about changes the user makes.
			@Override
			public void onCallback(FocusStateResultList result) {
				if (result.isSuccess()) {
					FocusState focusState = result.getResult_data();
					if (focusState != null) {
						focus_state = StringUtils.toInt(focusState.getFocus_state());
						changeFollow();
					}
				} else {
					ToastUtil.showToast(mContext,
							result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * 根据关注状态改变按钮
	 */
	private void changeFollow() {
		// setCompoundDrawables draws using each drawable's bounds, so the bounds are set to the
		// minimum size first; without that the icon would not show.
		if (focus_state == 1 || focus_state == 4) {
			mFollowTV.setText(followed);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.add_user_fous_btn_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mFollowTV.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawableLeft = mContext.getResources().getDrawable(
					R.drawable.ic_user_with_fous_black);
			mFollowTV.setText(follow);
			drawableLeft
					.setBounds(0, 0, drawableLeft.getMinimumWidth(),
							drawableLeft.getMinimumHeight());
			mFollowTV.setCompoundDrawables(drawableLeft, null, null, null); // 关注
		}

	}

	@Override
	public void onClick(View v) {
		// Both the close icon and the surrounding frame dismiss.
		if (v == mCloseImg || v==framelayout) {
			dismiss();
		}else if (v == mReportTv) {
			//举报
			if (mUser != null) {
				//如果是视频类型的话,传递 视频id
				if (mType == ReportActivity.TypeEnum.VIDEO.getType()) {
					// VIDEO reports the video id and USER the uid. Any other type reuses whatever
					// reportId already holds, null on the first tap.
					reportId = mUser.getVid();
				} else if (mType == ReportActivity.TypeEnum.USER.getType()) {
					reportId = mUser.getUid();
				}
				ReportActivity.active(mContext, reportId, mType);
			}
			
		} else if (v == mFollowTV) {
			mFollowTV.getText().toString();
			focus();
		}else if(v ==contentRL){
			//点击弹框内容区域不结束此页面
		}else if(v == mUserHeadImg){
			//去会员个人主页
			if(mUser!=null && isClient){
				AnotherUserCenterActivity.actives(mContext, mUser);
			}
		}else if(v == tv_follow_go){
			
			// On the client only admins and owners get mute actions, and everyone else goes to the
			// profile. Otherwise the button's label picks mute, unmute or the profile.
			if(isClient){
				//如果点击的是去主页,去会员个人主页
				if(myAffiliation==Affiliation.admin || myAffiliation==Affiliation.owner){
					// Matches on the label text written by setData, so renaming a label there must
					// be mirrored here.
					if(tv_follow_go.getText().equals("禁言")){
						//禁言
						onAnchorManager( item, Affiliation.outcast,"禁言");
					}else{
						//取消禁言
						onAnchorManager( item, Affiliation.outcast,"取消禁言");
					}
				}else{
					AnotherUserCenterActivity.actives(mContext, mUser);
				}
			}else{
				// Off the client, labels map as follows: "mute" to mute, "go to profile" to the
				// profile, and anything else to unmute.
				if(tv_follow_go.getText().equals("禁言")){
					//禁言
					onAnchorManager( item, Affiliation.outcast,"禁言");
				}else if(tv_follow_go.getText().equals("去主页")){
					AnotherUserCenterActivity.actives(mContext, mUser);
				}else{
					//取消禁言
					onAnchorManager( item, Affiliation.outcast,"取消禁言");
				}
			}
		}else if(v == tv_set_manage){
			//处理房管事件
			if(tv_set_manage.getText().equals("设为房管")){
				//设为房管
				onAnchorManager( item, Affiliation.outcast,"设为房管");
			}else{
				//取消房管
				onAnchorManager( item, Affiliation.outcast,"取消房管");
			}
		}
	}
	//设置加载动画显示
	public void setLoading(){
		// Shows the spinner and hides the info view until setData runs.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mInfoLayout.setVisibility(View.GONE);
	}
	

}

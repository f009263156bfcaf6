/*
 * Routes an incoming launch intent to a screen chosen by its "type" extra, then closes itself.
 * Type 1 opens the forum with a url, 3 plays a video, 4 opens a live room, and any other value
 * just finishes.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;

public class MsgDeliveryActivity extends BaseActivity {
    private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		Intent intent = getIntent();
		if(null != intent){
			parseIntentData(intent);
		}else{
			LogUtils.w("the intent is null");
		}
	}

	private void parseIntentData(Intent intent) {
		// The type arrives as a string in the extras bundle and is parsed to an int before
		// branching.
		String typeStr = intent.getExtras().getString("type");
		int type =StringUtils.toInt(typeStr);
		if(type == 1){
			// Each routing branch ends with finish, so this activity never stays on the back
			// stack.
			String url = intent.getStringExtra("url");
			Intent forumIntent = new Intent(mContext,ForumActivity.class);
			forumIntent.putExtra("url", url);
			startActivity(forumIntent);
			finish();
		}else if(type ==2){
			finish();

		}else if(type ==3){
			String uid = intent.getStringExtra("uid");
			String vid = intent.getStringExtra("vid");
			String videoUrl = intent.getStringExtra("videoUrl");
			PlayVideoActivity.actives(mContext, uid,vid,videoUrl);
			finish();
		}else if(type ==4){
			//主播房间
			String anchorHouseId = intent.getStringExtra("anchorHouseId");
			String anchorHouseVideoUrl = intent.getStringExtra("anchorHouseVideoUrl");
			String thumbImageUrl = intent.getStringExtra("thumbImageUrl");

			// A bare User is built with only the room id as uid, the stream url and the thumbnail,
			// which is all the live screen receives here.
			User user =new User();
			user.setUid(anchorHouseId);
			user.setVideo_url(anchorHouseVideoUrl);
			user.setImage_url(thumbImageUrl);

			LiveClientActivity.actives(mContext,user);
			finish();
		}else{
			finish();
		}
	}
}

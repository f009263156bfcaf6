/*
 * Sends a friend request with an editable greeting to the user whose uid arrives in the "uid"
 * extra. initData prefills the greeting from the signed-in user's nick. The title-bar button sends
 * the greeting through XmppHandler, shows a hint view and closes the screen half a second later.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.xmpp.XmppHandler;

public class FriendSendActivity extends BaseActivity {
    private EditText msgEt;
    private String uid;
    private View hintFl;

    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, FriendSendActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_send);
        uid = getIntent().getStringExtra("uid");
        initView();
        initData();
    }

    private void initData() {
        User user = DamiTVAPP.getInstance().getUser_2();
        msgEt.setText("我是" + user.getNick() + ",很高兴认识你");
        int length = msgEt.getText().toString().length();
        // The cursor goes to the end of the prefilled text, so typing adds to it.
        msgEt.setSelection(length);
    }

    private void initView() {
        setBackClick();
        setBarTitle("验证信息");
        ImageView editIV = (ImageView) findViewById(R.id.iv_edit);
        TextView noTv = (TextView) findViewById(R.id.tv_right_title);
        noTv.setVisibility(View.GONE);
        editIV.setImageResource(R.drawable.img_friend_send);
        editIV.setVisibility(View.VISIBLE);
        editIV.setOnClickListener(this);
        msgEt = (EditText) findViewById(R.id.et_msg);
        hintFl = findViewById(R.id.fl_hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_edit) {
            // The visible hint doubles as a sent flag, so repeat taps during the 500 ms delay send
            // nothing more.
            if (hintFl.getVisibility() == View.VISIBLE) {
                return;
            }

            String s = msgEt.getText().toString();
            XmppHandler.getInstance(null).addFriend(uid, s);
            hintFl.setVisibility(View.VISIBLE);
            // Finishing is posted on the tapped view, so the hint stays visible for 500 ms before
            // the screen closes.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);


        }

    }
}

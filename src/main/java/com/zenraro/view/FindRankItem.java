/*
 * Builds a row of ranking cells in a ShareLinearlayout for showing a short list of users. setData
 * wraps the list in a RankLLAdapter and hands it to the layout. The adapter always reports mNum
 * cells, whatever the list length, and fills each cell from the user at its position when there is
 * one. The first three cells get rank badges, and a cell at position 4 becomes a "more" entry that
 * opens RankActivity. getView returns the layout for the caller to place.
 */
package com.zenraro.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.RankActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindRankItem {

    private ShareLinearlayout ll;
    /**
     * Number of cells shown, set by the constructor. It can exceed the list length, and then the
     * extra cells hide their user info.
     */
    private int mNum = 3;//显示个数，默认为3个
    private Context mContext;
    private RankLLAdapter rankLLAdapter;
    //默认的数据
    private List<User> nonDatas = new ArrayList<>();//空数据集

    public FindRankItem(Context context ,int num) {
        this.mContext = context;
        this.mNum = num;
        initView();
    }

    private void initView() {
        // The layout is created once; each setData call only replaces its adapter.
        ll = new ShareLinearlayout(mContext);
    }

    /**
     * A null or empty list binds an empty adapter, so every cell hides its user info. Each
     * non-empty list is bound through a new rankLLAdapter.
     */
    public void setData(List<User> list) {
        if(list == null || list.size() == 0){
            RankLLAdapter nonAdapter = new RankLLAdapter(nonDatas);
            ll.setAdapter(nonAdapter);
        }else {
            rankLLAdapter = new RankLLAdapter(list);
            ll.setAdapter(rankLLAdapter);
        }
    }

    public View getView(){
        return ll;
    }

    class RankLLAdapter extends LLBaseAdapter<User>{

        public RankLLAdapter(List<User> datas) {
            super(datas);
        }

        @Override
        public int getCount() {
            // The cell count comes from mNum, not from the data size, so getItemView must handle
            // positions that have no user.
            return mNum;
        }

        @Override
        protected View getItemView(View convertView, final int pos) {
            Holder myholder;
            // A recycled convertView carries its Holder as a tag, so the child lookups run once
            // per cell.
            if(convertView == null){
                convertView = View.inflate(mContext,R.layout.find_rank_icon,null);
                CircleImageView civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
                TextView userName = (TextView) convertView.findViewById(R.id.tv_user_name);
                ImageView userSex = (ImageView) convertView.findViewById(R.id.iv_user_sex);
                ImageView rankiv = (ImageView) convertView.findViewById(R.id.iv_user_rank);
                LinearLayout ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);
                myholder = new Holder();
                myholder.iconCiv = civ_icon;
                myholder.rankIv = rankiv;
                myholder.nameTv = userName;
                myholder.sexIv = userSex;
                myholder.userInfoLL = ll_user_info;
                myholder.imgv_more = (ImageView) convertView.findViewById(R.id.imgv_more);
                myholder.fl_user_head = (FrameLayout) convertView.findViewById(R.id.fl_user_head);
                convertView.setTag(myholder);
            }else {
                myholder = (Holder) convertView.getTag();
            }
            switch (pos){
                case 0:myholder.rankIv.setImageResource(R.drawable.find_rank_1);break;
                case 1:myholder.rankIv.setImageResource(R.drawable.find_rank_2);break;
                case 2:myholder.rankIv.setImageResource(R.drawable.find_rank_3);break;
            }

            // Cells after the third get no rank badge.
            if(pos > 2){
                myholder.rankIv.setVisibility(View.INVISIBLE);
            }

            LogUtils.e("find",mDatas.toString());
            // Cells with a matching user show avatar, nick and sex icon. Sex "1" gets the male
            // icon, and any other value, null included, gets the female one. Tapping the head
            // opens that user's page.
            if (mDatas!=null&&mDatas.size() > pos){
                myholder.userInfoLL.setVisibility(View.VISIBLE);
                final User user = mDatas.get(pos);
                ImageLoader.getInstance().displayImage(user.getHead_image_url(), myholder.iconCiv, ImageUtils.getAvatarOptions());
                myholder.nameTv.setText(user.getNick());
                String sex = user.getSex();
                if ("1".equals(sex)){
                    myholder.sexIv.setImageResource(R.drawable.sex_man_1);
                }else{
                    myholder.sexIv.setImageResource(R.drawable.sex_women_1);
                }
                myholder.fl_user_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnotherUserCenterActivity.actives(mContext,user);
                    }
                });
            }else {
                myholder.userInfoLL.setVisibility(View.GONE);
            }

            // Position 4 becomes the "more" cell after the user fill, so it overrides any user
            // shown there and makes the head click open RankActivity. This happens only when mNum
            // is at least 5.
            if (pos == 4 ){
            	myholder.userInfoLL.setVisibility(View.VISIBLE);
            	myholder.iconCiv.setVisibility(View.GONE);
            	myholder.imgv_more.setVisibility(View.VISIBLE);
            	myholder.imgv_more.setImageResource(R.drawable.more_3point);
            	myholder.rankIv.setVisibility(View.GONE);
            	myholder.nameTv.setText("更多");
            	myholder.sexIv.setVisibility(View.GONE);
            	
            	myholder.fl_user_head.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						RankActivity.actives(mContext);
					}

					
            	});
            	
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one cell and is stored as that cell's tag.
     */
    class Holder{
        public CircleImageView iconCiv;
        public ImageView rankIv;
        public TextView nameTv;
        public ImageView sexIv;
        public LinearLayout userInfoLL;
        
        public FrameLayout fl_user_head;
        public ImageView imgv_more;

        public Holder() {
        }
    }

}

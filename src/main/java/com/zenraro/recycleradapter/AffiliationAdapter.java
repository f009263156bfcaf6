/*
 * Lists chat-room members as rows, each with an avatar, a nickname, a sex icon and one action
 * button. mType picks which affiliation the button checks. For type 1 the button is enabled only
 * while the member is still an admin. For type 2 it is enabled only while the member is still an
 * outcast. In either case the button shows its done label and is disabled once the state has
 * changed. Only the button is made clickable, and it reports the row position through the base
 * click listener.
 */
package com.zenraro.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.zenraro.R;
import com.zenraro.holder.AffiliationHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class AffiliationAdapter extends BaseRecyclerAdapter<Extend, AffiliationHolder> {
    /**
     * Only 1 and 2 are handled. For any other value the button keeps whatever text and enabled
     * state the recycled holder last had.
     */
    private final int mType;

    public AffiliationAdapter(List<Extend> datas,int type) {
        super(datas);
        this.mType = type;
    }

    @Override
    public void onBindViewHolder(AffiliationHolder holder, int position) {
        Extend extend = mDatas.get(position);
        XmppUser user = extend.getUser();
        ImageLoader.getInstance().displayImage(user.getHeadimg(), holder.headCiv);
        holder.nameTv.setText(user.getNick());
        // Only "1" gives the male icon. Any other value, including null, gives the female icon.
        if ("1".equals(user.getSex())) {
            holder.sexIv.setImageResource(R.drawable.sex_man_1);
        } else {
            holder.sexIv.setImageResource(R.drawable.sex_women_1);
        }
        if (1 == mType) {
            if (Affiliation.admin == extend.getAffiliation()) {
                holder.relieveBtn.setText("解除");
                holder.relieveBtn.setEnabled(true);
            } else {
                holder.relieveBtn.setText("已解除");
                holder.relieveBtn.setEnabled(false);
            }
        } else if (mType == 2) {
            if (Affiliation.outcast == extend.getAffiliation()) {
                holder.relieveBtn.setText("解禁");
                holder.relieveBtn.setEnabled(true);
            } else {
                holder.relieveBtn.setText("已解禁");
                holder.relieveBtn.setEnabled(false);
            }
        }

        // Clicks on the button report this row's position. The row itself gets no click listener.
        setOnclick(holder.relieveBtn,position);

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AffiliationHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliation, parent, false);
        AffiliationHolder affiliationHolder = new AffiliationHolder(view);
        return affiliationHolder;
    }

    /**
     * Swaps in the new list reference and redraws every row, the same as refreshData.
     */
    public void changeData(List<Extend> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}

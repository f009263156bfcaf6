/*
 * Shows a list of types fetched from the server and hands the tapped entry back to the caller as
 * an activity result. initData chooses the endpoint from the "page" extra and gives the returned
 * list to the adapter. The same list is kept in authTypes, so the click listener can map a tapped
 * position back to its entry. The choice is returned under "name" and "id" with RESULT_OK, and the
 * screen then closes.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AuthTypeResultList;
import com.zenraro.model.AuthType;
import com.zenraro.recycleradapter.SelectAuthTypeAdapter;
import com.zenraro.tools.ToastUtil;

import java.util.List;

public class SelectAuthTypeActivity extends BaseActivity {

    private TextView tv_right_title;
    private RecyclerView recyclerView;
    private SelectAuthTypeAdapter mAdapter;
    /**
     * Set only in the success callback; it is the same list the adapter shows, so adapter
     * positions index it directly.
     */
    private List<AuthType> authTypes;

    /**
     * Uses plain startActivity and sets no "page" extra, so the default endpoint is used and the
     * caller receives no result.
     */
    public static void actives(Context context) {
    	Intent intent = new Intent(context, SelectAuthTypeActivity.class);
    	context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_auth_type);

        tv_right_title = (TextView)findViewById(R.id.tv_right_title);
        tv_right_title.setVisibility(View.GONE);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectAuthTypeAdapter();
        mAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                Intent in = new Intent();
                // Prefers type_name and falls back to name. For example, an entry with a null
                // type_name and the name "X" returns "X".
                in.putExtra("name", authTypes.get(position).getType_name() == null ? authTypes.get(position).getName() : authTypes.get(position).getType_name());
                in.putExtra("id", authTypes.get(position).getId());
                setResult(RESULT_OK, in);
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        setBackClick();
        initData();
    }

    private void initData(){
        String apiType;
        String type = getIntent().getStringExtra("page");
        apiType = "/user/get_user_type_list";
        // Only the exact value "LiveInfoActivity" switches to the category list. A missing extra
        // or any other value keeps the user-type endpoint.
        if ("LiveInfoActivity".equals(type)){
            apiType = "/cate/get_list";
        }


        // One request is made with the fixed arguments 0 and 100; nothing here loads further
        // entries.
        mRequest.GetUserTypeList(0, 100, apiType, "4", new ResultCallback<AuthTypeResultList>() {
            @Override
            public void onCallback(AuthTypeResultList result) {
                if (result.isSuccess()){
                    authTypes = result.getResult_data();
                    mAdapter.setAuthTypes(authTypes);
                } else {
                    // Network failures show a fixed short message, and other failures show the
                    // server's message for longer.
                    if (result.isNetworkErr())
                        ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }
}

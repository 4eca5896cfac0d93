/*
 * Lists accounts page by page and opens the add-user screen, reloading from the first page when
 * that screen returns RESULT_OK. getUsers posts a query for page pagenum of pagesize rows and
 * appends the results to mUserInfos, the same list the UserAdapter was built on, so
 * notifyDataSetChanged is enough to show them. The scroll listener asks for the next page, while
 * isSending and isEnd, set from the request callbacks, stop it from firing twice or past the last
 * page. The starting intent must carry a UserInfo extra under "userinfo", which is read first and
 * passed to the adapter.
 */
package com.telnono.seedmgmt.activity.usermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.UserAdapter;
import com.telnono.seedsdk.beans.UserInfo;
import com.telnono.seedsdk.beans.resp.QueryUsersResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

public class UserManageActivity extends AbstractActivity implements View.OnClickListener {
    //Title
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    //用户显示
    private ListView o_contentLv;

    private List<UserInfo> mUserInfos;
    private UserAdapter mAdapter;
    private Context mContext;
    //当前登录用户
    private UserInfo mMe;
    //数据加载专用
    private int pagesize = 30;
    private int pagenum = 1;//默认页数
    private boolean isEnd = false;//是否是最后一页
    private boolean isSending = false;//是否有一页在加载

    //添加新用户
    private final int ADDRUSER = 1254;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        // getDatas runs before the adapter is built, so mMe is already set when it is passed in;
        // mContext must be set before getUsers, which posts with it.
        getDatas();
        mContext = this;
        mUserInfos = new ArrayList<>();
        mAdapter = new UserAdapter(this, mMe, mUserInfos);
        initViews();
        getUsers();
    }

    private void getDatas() {
        Intent intent = getIntent();
        mMe = (UserInfo) intent.getExtras().get("userinfo");
    }

    private void initViews() {
        //TitleBar
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.user_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);

        //ListView
        o_contentLv = findViewById(R.id.lv_content);
        o_contentLv.setAdapter(mAdapter);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fetch the next page only when scrolling has stopped, the last row is visible,
                // the last page has not been reached and no page is on its way.
                if (!isEnd && !isSending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getUsers();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        //back
        if (v == o_backIv) {
            finish();
        }
        if (v == o_moreIv) {
            Intent intent = new Intent(this,AddUserActivity.class);
            startActivityForResult(intent,ADDRUSER);
        }
    }

    /**
     * 获取用户信息
     */
    public void getUsers() {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryUsersResp>() {
                @Override
                public void onStart() {
                    isSending = true;
                }

                @Override
                public void onFailed(String msg, int num) {
                    // pagenum only advances in onSuccess, so after a failure the next load asks
                    // for the same page again.
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onSuccess(QueryUsersResp resp) {
                    if (resp != null) {
                        for (int i = 0; i < resp.getDatalist().size(); i++) {
                            UserInfo info = resp.getDatalist().get(i);
                            mUserInfos.add(info);
                        }
                        // The end of the data is decided by the server's page numbers. With 3
                        // pages, loading pages 1 and 2 moves pagenum to 2 and then 3, and page 3
                        // sets isEnd while pagenum is 3, so the toast shows. With a single page,
                        // pagenum stays 1 and no toast appears.
                        if (resp.getPageIndex() >= resp.getPageCount()) {
                            isEnd = true;
                        } else {
                            pagenum++;
                        }
                        if (isEnd && pagenum != 1)
                            TopNetManager.showToast("无更多数据！");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    isSending = false;
                    // Rows were appended to mUserInfos in onSuccess; refreshing here redraws them
                    // once the request has ended and isSending is cleared.
                    mAdapter.notifyDataSetChanged();
                }
            }, RequestConfigFactory.queryAccount(pagenum, pagesize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==ADDRUSER) {
            //添加用户
            //重新加载已有的用户
            pagenum = 1;
            isEnd=false;
            mUserInfos.clear();
            mAdapter.notifyDataSetChanged();
            getUsers();
        }
    }
}

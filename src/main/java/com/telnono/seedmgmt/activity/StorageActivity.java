/*
 * Shows storage records in pages. initViews creates the list and adapter, issues the first
 * request, and asks for the next page when the list comes to rest on its last row.
 * getStorageRecord posts queryStorage(PAGESIZE, index) and appends the returned rows. It moves to
 * the next page only after a full page, and treats a short or empty page as the end. isSending
 * blocks overlapping loads, isEnd stops them, and isFirst limits the loading dialog and the
 * empty-list toast to the first request.
 */
package com.telnono.seedmgmt.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.adapter.RecordAdapter;
import com.telnono.seedsdk.beans.resp.QueryStorageListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 类说明： 库存记录查询界面
 */
public class StorageActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Sent with each request and compared with the returned count: a page with fewer than 30 rows
     * is taken as the last one.
     */
    private int PAGESIZE = 30;// 每页条数
    /**
     * 1-based page number, raised only after a full page arrives.
     */
    private int index = 1;
    /**
     * Set once a short or empty page arrives; after that the scroll listener stops asking for
     * pages.
     */
    private boolean isEnd = false;
    /**
     * True while a request is running; cleared in onSuccess, in onFailed, and when building the
     * request throws.
     */
    private boolean isSending = false;

    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private ListView o_mainLv;

    private List<Object> infoList;
    private RecordAdapter adapter;
    /**
     * Stays true until the first request's onFinished, so only that request shows the loading
     * dialog.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_record);
        initViews();

    }

    public void initViews() {

        infoList = new ArrayList<Object>();

        adapter = new RecordAdapter(this, infoList, 3);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        LinearLayout o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);

        o_titleTv.setText("库存记录");
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);

        getStorageRecord();

        o_mainLv = (ListView) findViewById(R.id.lv_inrecord);
        o_mainLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isEnd) {
                    // Example: with 30 rows loaded, stopping with row 29 visible gives
                    // getLastVisiblePosition() == 29 == getCount() - 1, so page 2 is requested
                    // unless a request is already running.
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!isSending) {
                            getStorageRecord();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        o_mainLv.setAdapter(adapter);
    }

    // 从网络获取列表 -- 库存记录
    public void getStorageRecord() {
        // 请求显示库存记录
        isSending = true;
        try {
            OkHttpUtils.getInstance().post(StorageActivity.this,
                    new IResponseListener<QueryStorageListResp>() {

                        // A new dialog is built for each request, but it is shown and dismissed
                        // only while isFirst is true.
                        Dialog notifyDlg = NotifyDialog.createNotifyDialog(
                                StorageActivity.this, "正在加载", false);

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (isFirst) {
                                notifyDlg.show();
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (isFirst) {
                                notifyDlg.dismiss();
                                // Clearing isFirst here keeps later page loads from showing the
                                // dialog or the empty-list toast.
                                isFirst = false;
                            }
                        }

                        @Override
                        public void onSuccess(
                                QueryStorageListResp storageListResp) {
                            isSending = false;
                            // A null or empty list ends paging. The empty-list toast appears only
                            // while isFirst is still true.
                            if (storageListResp.getDatalist() == null
                                    || storageListResp.getDatalist().size() == 0) {
                                isEnd = true;
                                if (isFirst) {
                                    TopNetManager.showToast("无库存记录！");
                                }
                            } else {
                                for (int i = 0; i < storageListResp.getDatalist()
                                        .size(); i++) {
                                    infoList.add(storageListResp.getDatalist().get(
                                            i));
                                }
                                adapter.notifyDataSetChanged();

                                // Example: 30 rows move index from 1 to 2, while 12 rows set isEnd
                                // and leave index alone.
                                if (storageListResp.getDatalist().size() < PAGESIZE) {
                                    isEnd = true;
                                } else {
                                    index++;
                                }
                            }
                            if (isEnd) {

                                // Example: page 1 is full (index becomes 2) and page 2 returns 5
                                // rows, so the no-more-data toast shows. If the very first page is
                                // already short, index stays 1 and no toast shows.
                                if (index != 1) {
                                    TopNetManager.showToast("无更多数据！");
                                }
                            }
                        }

                        @Override
                        public void onFailed(String msg, int code) {
                            // isEnd is left unchanged, so the next scroll to the bottom retries
                            // the same index.
                            isSending = false;
                            TopNetManager.showToast(msg);
                        }
                    },
                    RequestConfigFactory.queryStorage(PAGESIZE,index));
        } catch (JSONException e) {
            // Clearing the flag lets a later scroll try again after the request config failed to
            // build.
            isSending = false;
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; the other title icon is hidden.
        if (v.getId() == R.id.iv_title_back) {
            finish();
        }
    }

}

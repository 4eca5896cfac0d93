/*
 * Shows out-of-stock records as a paged list. getOutRecord posts queryPutOut(PAGESIZE, index) and
 * appends each page to infoList, which RecordAdapter wraps. A scroll listener asks for the next
 * page when scrolling stops on the last row. isSending blocks overlapping requests, isEnd stops
 * paging, and isFirst limits the loading dialog and the empty-list toast to the first request. The
 * title's extra icon opens StorageActivity.
 */
package com.telnono.seedmgmt.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.telnono.seedsdk.beans.resp.QueryPutOutResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 出库记录
 */
public class OutRecordActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView o_backIv;
    private ImageView o_moreIv;
    private TextView o_titleTv;
    private List<Object> infoList;
    private RecordAdapter adapter;
    private ListView o_mainLv;
    /**
     * Rows requested per page; a page with fewer rows than this marks the end.
     */
    private int PAGESIZE = 10;
    /**
     * One-based page number for the next request. It advances only after a full page arrives.
     */
    private int index = 1;
    private boolean isEnd = false;
    /**
     * Set before each post and cleared on success, failure or a request-building error, so a stuck
     * value would block all further paging.
     */
    private boolean isSending = false;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_record);
        initViews();
    }

    public void initViews() {
        infoList = new ArrayList<>();
        // The adapter holds this same list instance, so appending to infoList and calling
        // notifyDataSetChanged shows the new rows.
        adapter = new RecordAdapter(this, infoList, 2);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        ((LinearLayout) findViewById(R.id.ll_title)).setBackgroundColor(0xcc009dff);
        o_titleTv.setText("出库记录");

        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);

        // Loads page 1 as soon as the views are set up.
        getOutRecord();
        o_mainLv = (ListView) findViewById(R.id.lv_inrecord);
        o_mainLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                /**
                 * 滚动到底部自动加载更多
                 */
                if (!isEnd && !isSending) {
                    if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Fires only when scrolling stops with the last row visible. For example,
                        // with 10 rows loaded, last visible position 9 equals count 10 minus 1.
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            getOutRecord();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        o_mainLv.setAdapter(adapter);
    }
    // 获取出库记录，10条
    public void getOutRecord() {
        isSending = true;
        try {
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryPutOutResp>() {
                // A dialog is created for every request, but onStart and onFinished show and
                // dismiss it only while isFirst is set.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(OutRecordActivity.this, "正在加载", false);

                @Override
                public void onFailed(String msg, int code) {
                    isSending = false;
                    TopNetManager.showToast(msg);
                }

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
                        isFirst = false;
                    }
                }

                @Override
                public void onSuccess(QueryPutOutResp putOutResp) {
                    isSending = false;
                    // Worked example: page 1 returns 10 rows, so index becomes 2. Page 2 then
                    // returns 4 rows, so isEnd is set and index stays 2.
                    if (putOutResp.getDatalist() != null && putOutResp.getDatalist().size() != 0) {
                        for (int i = 0; i < putOutResp.getDatalist().size(); i++)
                            infoList.add(putOutResp.getDatalist().get(i));

                        adapter.notifyDataSetChanged();
                        if (putOutResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    } else {
                        // An empty or null page also ends paging. The "no records" toast appears
                        // only if isFirst is still set.
                        isEnd = true;
                        if (isFirst)
                            TopNetManager.showToast("无出库记录！");
                    }
                    // index stays 1 only when the first page was already short or empty, so the
                    // "no more data" toast appears only after at least one full page. A first page
                    // of 7 rows ends paging without this toast.
                    if (isEnd && index != 1) {
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryPutOut(PAGESIZE, index));
        } catch (JSONException e) {
            // Clears the flag so a later scroll can try again, since no callback will run.
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon is matched by id and the more icon by reference. Both checks run for every
        // click.
        if (view.getId() == R.id.iv_title_back) {
            finish();
        }
        if (view == o_moreIv) {
            Intent intent = new Intent(this, StorageActivity.class);
            startActivity(intent);
        }
    }
}

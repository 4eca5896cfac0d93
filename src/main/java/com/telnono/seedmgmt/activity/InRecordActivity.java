/*
 * Shows the stock-in records as a list that grows one page of 10 at a time, appending each page to
 * the same list the RecordAdapter displays. initViews sets up the title bar, asks for the first
 * page and adds a scroll listener that asks for the next page when the list comes to rest on its
 * last row. getInRecord drives paging through shared fields: index moves forward only after a full
 * page, isEnd is set by a short or empty page, and isSending blocks a second request while one is
 * pending. isFirst limits the loading dialog and the empty-list toast to the first request.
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
import com.telnono.seedsdk.beans.resp.QueryPutInResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 入库记录
 */
public class InRecordActivity extends AbstractActivity implements View.OnClickListener {

    private RecordAdapter adapter;
    /**
     * Shared with the adapter: getInRecord appends to this same list and then calls
     * notifyDataSetChanged, so it must not be replaced once the adapter holds it.
     */
    private List<Object> infoList;
    private ListView o_mainLv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private ImageView o_backIv;

    /**
     * Sent as the page size. A page with fewer items than this marks the end of the data.
     */
    private int PAGESIZE = 10;
    /**
     * Page number sent with the next request, starting at 1. It goes up only after a full page
     * arrives.
     */
    private int index = 1;
    /**
     * isEnd stops scroll-triggered loading. isSending is set before each request and cleared in
     * onFailed, onSuccess or the JSONException handler, so a later scroll can retry.
     */
    private boolean isEnd = false;
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_record);
        initViews();

    }


    public void initViews() {
        infoList = new ArrayList<>();
        adapter = new RecordAdapter(this, infoList, 1);

        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);

        LinearLayout o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);

        o_titleTv.setText("入库记录");
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        // The first page is requested here. Its items go into infoList, which the list shows once
        // the adapter is attached below.
        getInRecord();
        o_mainLv = (ListView) findViewById(R.id.lv_inrecord);
        o_mainLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isEnd) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Fires only when the last row is visible. For example, with 10 items
                        // (positions 0 to 9) the count is 10, so it fires when position 9 is the
                        // last visible one.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isSending) {
                                getInRecord();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        o_mainLv.setAdapter(adapter);

    }


    /**
     * True until the first request's onFinished runs. Later pages load without the dialog.
     */
    private boolean isFirst = true;

    public void getInRecord() {
        try {
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryPutInResp>() {
                // A dialog is built each time a listener is created, but it is shown and dismissed
                // only for the first request.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(InRecordActivity.this, "正在加载", false);

                @Override
                public void onFailed(String message, int code) {
                    isSending = false;
                    TopNetManager.showToast(message);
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
                public void onSuccess(QueryPutInResp putInResp) {
                    isSending = false;
                    // A null or empty page ends paging. On the first request it also tells the
                    // user there are no records.
                    if (putInResp.getDatalist() == null || putInResp.getDatalist().size() == 0) {
                        isEnd = true;
                        if (isFirst) {
                            TopNetManager.showToast("无入库记录！");
                        }
                    } else {
                        for (int i = 0; i < putInResp.getDatalist().size(); i++) {
                            infoList.add(putInResp.getDatalist().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // With PAGESIZE 10, a page of 10 moves index from 1 to 2 because more may
                        // follow. A page of 7 sets isEnd and index stays where it is.
                        if (putInResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    }
                    // Shown only once at least one full page has moved index past 1. A first page
                    // of 7 items ends paging at index 1, so no toast appears.
                    if (isEnd && index != 1) {
                        TopNetManager.showToast("无更多数据！");
                    }
                }


            }, RequestConfigFactory.queryPutIn(PAGESIZE, index));
        } catch (JSONException e) {
            isSending = false;
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the back icon is handled. The more icon is hidden, so clicks on it do nothing here.
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
        }
    }
}

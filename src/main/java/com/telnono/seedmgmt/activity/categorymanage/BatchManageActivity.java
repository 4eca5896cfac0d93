/*
 * Lists the batches of one category in pages fetched from the server, appending each page to the
 * list as the user scrolls to the bottom. The category comes from the "info" extra and is used for
 * every page request. Tapping a row opens BatchDetailActivity, and the title button opens
 * AddBatchActivity; a RESULT_OK from either clears the list and reloads from the first page. The
 * paging fields pageIndex, isEnd and isSending are shared by the scroll listener, the request
 * callbacks and the reload in onActivityResult.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.ContentListAdapter;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.resp.QueryBatchListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BatchManageActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Backing list owned by this activity and shared with the adapter; it is changed only here,
     * followed by notifyDataSetChanged.
     */
    private List<BatchInfo> batchInfos = new ArrayList<>();
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private Context mContext;
    private CategoryInfo info;
    private ListView o_contentLv;

    /**
     * One-based page number sent with the next request; it advances only after a full page
     * arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Set when a page comes back short or empty; toGetBatchList returns at once while it is true.
     */
    boolean isEnd = false;
    // set while a page is on its way
    boolean isSending = false;
    private ContentListAdapter adapter;
    private final int ADDREQ = 12345;
    private final int EDIT = 4156;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_batch_manage);
        getDatas();
        initViews();
        // Loads the first page; the "info" extra is required, because its category id is read
        // here.
        toGetBatchList(info.getCategoryId());
    }

    private void getDatas() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("info")) {
            info = (CategoryInfo) bundle.getSerializable("info");
        }
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);

        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);

        adapter = new ContentListAdapter(mContext, batchInfos);
        o_titleTv.setText("批号管理");
        o_moreIv.setOnClickListener(this);
        o_backIv.setOnClickListener(this);

        o_contentLv = (ListView) findViewById(R.id.lv_content);

        o_contentLv.setAdapter(adapter);
        // Paging is driven by the scroll state; isSending keeps a second request from starting
        // while one is in flight.
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && !isEnd && !isSending) {
                    // True only when the last row is visible, for example row 29 of a 30-row list.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        toGetBatchList(info.getCategoryId());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BatchDetailActivity.class);
                intent.putExtra("info", info);
                // The row position indexes batchInfos directly, so the adapter must show that list
                // in the same order.
                intent.putExtra("batchinfo", batchInfos.get(position));
                startActivityForResult(intent, EDIT);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The add button is visible here, unlike in the detail screen; a successful add triggers a
        // full reload.
        if (v == o_moreIv) {
            Intent intent = new Intent(mContext, AddBatchActivity.class);
            intent.putExtra("info", info);
            startActivityForResult(intent,ADDREQ);
        }
        if (v == o_backIv) {
            finish();
        }
    }

    /**
     * Requests page pageIndex of size pageSize for the category; the response callbacks update the
     * paging state.
     */
    public void toGetBatchList(final int category_id) {

        if (isEnd)
            return;
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryBatchListResp>() {
                @Override
                public void onStart() {
                    isSending = true;
                }

                @Override
                public void onFinished() {
                    isSending = false;
                }

                @Override
                public void onFailed(String errMsg, int code) {
                    TopNetManager.showToast(errMsg + ",err:" + code);
                }

                @Override
                public void onSuccess(QueryBatchListResp queryBatchListResp) {
                    // A missing response or a count of zero ends paging.
                    if (queryBatchListResp != null && queryBatchListResp.getCount() > 0) {
                        int count = queryBatchListResp.getCount();
                        // A count below the page size marks the last page; for example 30 advances
                        // pageIndex from 1 to 2, while 12 sets isEnd.
                        if (count < pageSize) {
                            isEnd = true;
                        } else {

                            pageIndex++;
                        }

                        List<BatchInfo> list = queryBatchListResp.getDatalist();
                        // Appends instead of replacing, so earlier pages stay on screen.
                        for (BatchInfo info : list)
                            batchInfos.add(info);
                    } else {
                        isEnd = true;
                    }
                    adapter.notifyDataSetChanged();

                }
            }, RequestConfigFactory.queryBatch(null, null, category_id, pageSize, pageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == EDIT || requestCode == ADDREQ)) {
            // Clears the rows and refreshes the adapter at once, so stale rows vanish while the
            // reload is pending.
            batchInfos.clear();
            adapter.notifyDataSetChanged();
            // isEnd must be cleared before the call, or toGetBatchList would return without
            // requesting anything.
            isEnd = false;
            pageIndex = 1;
            toGetBatchList(info.getCategoryId());
        }
    }
}

/*
 * Lets the user pick one seed batch from a paged server list and return it to the caller. initData
 * reads category_id and an optional preselected batch_id into a map from id to checked flag. That
 * map goes to BatchInfoAdapter together with the batch list. initViews wires the title bar and
 * list, loads page one, and loads further pages when scrolling stops on the last row. The confirm
 * button finds a checked id in the map, looks up the matching loaded BatchInfo and returns it
 * under res with RESULT_OK.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telnono.seedmgmt.adapter.BatchInfoAdapter;
import com.telnono.seedsdk.beans.BatchInfo;
import com.telnono.seedsdk.beans.resp.QueryBatchListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class GetBatchActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Pages are only appended to this list and never cleared, so rows accumulate across pages.
     */
    private List<BatchInfo> batchInfos = new ArrayList<>();
    private Context mContext;
    private LinearLayout o_titleLL;

    private TextView o_titleTv;
    private ImageView o_backIv;
    private ImageView o_moreIv;
    private ListView o_contentLv;
    /**
     * Sent with every batch query; it is 0 when the caller passed no category.
     */
    private int category_id;
    /**
     * Page numbers start at 1; the page advances only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * A response with a count below this marks the last page.
     */
    private int pageSize = 30;
    boolean isEnd = false;
    /**
     * Set in the request's onStart and cleared in onFinished; while true the scroll listener does
     * not start another request.
     */
    boolean isSending = false;
    private BatchInfoAdapter adapter;
    /**
     * Maps batch id to a checked flag and is shared with the adapter; onClick reads the selection
     * from it.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_seed_type);
        initData();
        initViews();
    }


    private void initData() {
        this.mContext = this;
        category_id = getIntent().getIntExtra("category_id", 0);
        if (getIntent().hasExtra("batch_id")) {
            int batch_id = getIntent().getExtras().getInt("batch_id");
            // A preselected batch is marked checked before any rows are loaded.
            map.put(batch_id, true);
        }
        // The adapter must exist before initViews attaches it to the list.
        adapter = new BatchInfoAdapter(mContext, batchInfos, map);
    }


    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("选择批次");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        // The right title button serves as the confirm action.
        o_moreIv.setImageResource(R.drawable.btn_ok);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(adapter);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Requests the next page when scrolling stops on the last row, unless one is
                    // still pending.
                    if (!isEnd && !isSending && view.getLastVisiblePosition() == view.getCount() - 1) {//列表加载结束且可以继续刷新
                        toGetBatchList();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // First page request; pageIndex is still 1.
        toGetBatchList();
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            this.finish();
        }
        if (v == o_moreIv) {
            //先获取结果
            int batchInfo_id = -1;
            Set<Map.Entry<Integer, Boolean>> entrys = map.entrySet();
            // If several entries are true, the last one visited wins, and HashMap iteration order
            // is unspecified.
            Iterator<Map.Entry<Integer, Boolean>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Boolean val = entry.getValue();
                if (val) {
                    Integer key = entry.getKey();
                    batchInfo_id = key;
                }
            }
            // -1 means nothing is checked; a checked id below 0 is treated the same way.
            if (batchInfo_id >= 0) {
                // If the checked id is not among the loaded rows (for example a preselected batch
                // on a page not fetched yet), the click does nothing.
                for (int i = 0; i < batchInfos.size(); i++) {
                    if (batchInfo_id == batchInfos.get(i).getBatch_id()) {
                        // The launching intent is reused, so the result also carries the extras
                        // passed in, such as category_id.
                        Intent intent = getIntent();
                        intent.putExtra("res", batchInfos.get(i));
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取 批次
     */
    public void toGetBatchList() {
        // Once isEnd is true, no further request is sent.
        if (!isEnd) {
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
                    public void onFailed(String message, int errcode) {
                        // A failure leaves pageIndex and isEnd unchanged, so a later scroll
                        // retries the same page.
                        TopNetManager.showToast(message + ",err:" + errcode);
                    }

                    @Override
                    public void onSuccess(QueryBatchListResp queryBatchListResp) {
                        // Paging is decided by getCount(), not by the size of datalist. Example:
                        // with pageSize 30, a count of 30 moves pageIndex from 1 to 2, while a
                        // count of 12 sets isEnd and pageIndex stays.
                        if (queryBatchListResp != null && queryBatchListResp.getCount() > 0) {
                            int quantity = queryBatchListResp.getCount();
                            if (quantity < pageSize) {
                                //结束循环
                                isEnd = true;
                            } else {
                                pageIndex++;
                            }
                            List<BatchInfo> list = queryBatchListResp.getDatalist();
                            // getDatalist() must be non-null whenever the count is above 0, or
                            // this loop throws.
                            for (BatchInfo cf : list) {
                                batchInfos.add(cf);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null response or a zero count ends paging.
                            isEnd = true;
                        }
                        if (batchInfos.size() == 0) {
                            // If nothing was ever loaded, the confirm button is hidden so the
                            // empty screen offers no confirm.
                            o_moreIv.setVisibility(View.INVISIBLE);
                        }
                    }

                }, RequestConfigFactory.queryBatch(null, null, category_id, pageSize, pageIndex));
            } catch (JSONException e) {
                // A JSON error while building the request is only printed; isSending stays false,
                // so the next scroll can retry.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lets the user pick one seed category (品种) from a paged server list and returns the chosen
 * CategoryInfo under res with RESULT_OK. getData runs before the layout is set and puts an
 * optional preselected category_id into a map from id to checked flag. That map goes to
 * CategoryInfoAdapter together with the list. initViews wires the title bar, loads page one, and
 * requests the next page when scrolling stops on the last row while no request is pending. Confirm
 * scans the map for a checked id and returns the matching loaded row.
 */
package com.telnono.seedmgmt.activity;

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
import com.telnono.seedmgmt.adapter.CategoryInfoAdapter;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.resp.QueryCategoryListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class GetCategoryInfoActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Typed as this activity rather than Context; it serves as the context for the adapter and the
     * request.
     */
    private GetCategoryInfoActivity mContext;
    private LinearLayout o_titleLL;
    private ImageView o_backIv;
    private ImageView o_moreIv;
    private TextView o_titleTv;
    private ListView o_contentLv;
    private CategoryInfoAdapter adapter;
    /**
     * Pages are only appended to this list and never cleared.
     */
    private List<CategoryInfo> categoryInfos = new ArrayList<>();
    /**
     * Maps category id to a checked flag and is shared with the adapter; onClick reads the
     * selection from it.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Page numbers start at 1; the page advances only when a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    boolean isEnd = false;
    /**
     * Raised in onStart and cleared in onFinished, so the scroll listener skips requests while one
     * is in flight.
     */
    boolean isSending = false;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getData();
        setContentView(R.layout.activity_get_seed_type);
        // Created after getData, so the preselected entry is already in the map.
        adapter = new CategoryInfoAdapter(mContext, categoryInfos, map);
        initViews();
    }

    //初始化数据
    private void getData() {
        // Without this extra the map starts empty and nothing is checked.
        if (getIntent().hasExtra("category_id")) {
            int category_id = getIntent().getExtras().getInt("category_id");
            map.put(category_id, true);
        }
    }

    private void initViews() {
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_titleTv.setText("选择品种");
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setImageResource(R.drawable.btn_ok);
        o_moreIv.setVisibility(View.VISIBLE);
        // The right title button serves as the confirm action.
        o_moreIv.setOnClickListener(this);
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(adapter);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Requests the next page when scrolling stops on the last row, unless one is
                    // still pending.
                    if (!isEnd && !isSending && view.getLastVisiblePosition() == view.getCount() - 1) {//列表加载结束且可以继续刷新
                        toGetCategory();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // First page request, with pageIndex still 1.
        toGetCategory();
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            this.finish();
        }
        if (v == o_moreIv) {
            //先获取结果
            int category_id = -1;
            Set<Map.Entry<Integer, Boolean>> entrys = map.entrySet();
            // If several entries are true, the last one visited wins, and HashMap iteration order
            // is unspecified.
            Iterator<Map.Entry<Integer, Boolean>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Boolean val = entry.getValue();
                if (val) {
                    Integer key = entry.getKey();
                    category_id = key;
                }
            }
            // -1 means no selection; any negative checked id is treated the same way.
            if (category_id >= 0) {
                // A checked id that is not among the loaded rows leaves the screen open and
                // returns nothing.
                for (int i = 0; i < categoryInfos.size(); i++) {
                    if (category_id == categoryInfos.get(i).getCategoryId()) {
                        // The launching intent is reused, so the result still carries the extras
                        // that came in, such as category_id.
                        Intent intent = getIntent();
                        intent.putExtra("res", categoryInfos.get(i));
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
            }
        }
    }

    private void toGetCategory() {
        // After the last page, calls return without any request.
        if (!isEnd) {
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCategoryListResp>() {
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
                        // A failure changes neither pageIndex nor isEnd, so the next scroll asks
                        // for the same page again.
                        TopNetManager.showToast(message + ",err:" + errcode);
                    }

                    @Override
                    public void onSuccess(QueryCategoryListResp queryCategoryListResp) {
                        // Paging here follows the actual number of rows in datalist. Example: with
                        // pageSize 30, 30 rows move pageIndex to 2, while 7 rows set isEnd.
                        if (queryCategoryListResp != null && queryCategoryListResp.getDatalist() != null && queryCategoryListResp.getDatalist().size() > 0) {
                            int quantity = queryCategoryListResp.getDatalist().size();
                            if (quantity < pageSize) {
                                //结束循环
                                isEnd = true;
                            } else {
                                pageIndex++;
                            }
                            List<CategoryInfo> list = queryCategoryListResp.getDatalist();
                            for (CategoryInfo cf : list) {
                                categoryInfos.add(cf);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null response, a null list or an empty list ends paging.
                            isEnd = true;
                        }
                        if (categoryInfos.size() == 0) {
                            // If nothing was ever loaded, the confirm button is hidden.
                            o_moreIv.setVisibility(View.INVISIBLE);
                        }
                    }

                }, RequestConfigFactory.queryCategory("", "", "", pageSize, pageIndex));
            } catch (JSONException e) {
                // A JSON error while building the request is only printed; isSending was never
                // raised, so a later scroll can retry.
                e.printStackTrace();
            }
        }
    }


}

/*
 * Lists categories page by page, 30 at a time, with a search box and an add button. toGetCategory
 * posts a query for the current searchString and pageIndex and appends the rows it gets. The
 * scroll listener asks for the next page, while a search or an OK result from the add or detail
 * screen clears the list, returns to page 1, bumps reloads and fetches again. Tapping a row first
 * fetches that category's detail, then opens the detail screen for a result.
 */
package com.telnono.seedmgmt.activity.categorymanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.StringUtils;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.ContentListAdapter;
import com.telnono.seedsdk.beans.CategoryInfo;
import com.telnono.seedsdk.beans.resp.CategoryDetail;
import com.telnono.seedsdk.beans.resp.QueryCategoryListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CategoryManageActivity extends AbstractActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private ListView o_contentLv;
    private ContentListAdapter mAdapter;

    /**
     * The adapter holds this same list, so it is only cleared or appended in place, each time
     * followed by notifyDataSetChanged.
     */
    private List<CategoryInfo> categoryInfos;
    /**
     * Next page to request, starting at 1; it advances only when a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Set once a page returns fewer than pageSize rows or none; while set, toGetCategory sends
     * nothing until a reload clears it.
     */
    boolean isEnd = false;
    private final int BATCHINFO = 6513;
    private final int ADD = 9463;
    private ImageView o_searchIv;
    private EditText o_searchEd;
    /**
     * The loading dialog shows for the first fetch and afterwards only while a search term is set.
     */
    boolean isFirst = true;
    /**
     * The term sent with every page request; it changes only when search is tapped.
     */
    String searchString = "";
    /**
     * isSending holds while a page is on its way. reloads counts the restarts from page 1, so an
     * answer to a request made before the latest restart is dropped.
     */
    boolean isSending = false;
    int reloads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = CategoryManageActivity.this;
        categoryInfos = new ArrayList<>();
        mAdapter = new ContentListAdapter(this,categoryInfos);
        setContentView(R.layout.activity_category_manage);
        initViews();
        toGetCategory();
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);

        o_titleTv.setText("品种管理");
        o_titleLL.setBackgroundColor(0XCC009DFF);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(mAdapter);
        o_moreIv.setOnClickListener(this);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last loaded row visible
                // and no page is on its way. With 30 rows loaded, this fires when position 29 is
                // visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isEnd && !isSending
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    toGetCategory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        o_searchIv = (ImageView)findViewById(R.id.iv_search);
        o_searchEd = (EditText)findViewById(R.id.ed_search);
        o_searchIv.setOnClickListener(this);

        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                try {
                    // Failure shows nothing. The detail screen opens only after the detail
                    // arrives, with the entry that was tapped.
                    final CategoryInfo info = categoryInfos.get(position);
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<CategoryDetail>() {
                        @Override
                        public void onFailed(String msg, int num) {
                        }

                        @Override
                        public void onSuccess(CategoryDetail response) {
                            Intent intent = new Intent(mContext, CategoryDetailActivity.class);
                            intent.putExtra("info", info);
                            intent.putExtra("detail", response);
                            startActivityForResult(intent, BATCHINFO);
                        }
                    }, RequestConfigFactory.categoryDetail(info.getCategoryId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            finish();
        }
        // The checks are separate ifs rather than else-if, but each view matches at most one of
        // them.
        if (v==o_searchIv){
            String string = o_searchEd.getText().toString().trim();
            // Search with an empty box does nothing only if no term was active. After searching
            // "x", emptying the box and tapping search gives "" against "x", so the filter is
            // cleared and every category reloads.
            if (StringUtils.isEmpty(string)&&StringUtils.isEmpty(searchString)){
                return;
            }
            isEnd = false;
            pageIndex =1;
            searchString=string;
            categoryInfos.clear();
            mAdapter.notifyDataSetChanged();
            // Bumping reloads before fetching makes pages still arriving for the old term get
            // dropped.
            reloads++;
            toGetCategory();
        }

        if (v == o_moreIv) {
            //品种添加逻辑
            Intent intent = new Intent(mContext,AddCategoryActivity.class);
            startActivityForResult(intent,ADD);
        }
    }

    /**
     * Does nothing once isEnd is set. Each listener keeps the reloads value from when it was made
     * and compares it on finish and on success. The dialog is made for every request but shown
     * only under the onStart condition.
     */
    private void toGetCategory() {
        if (!isEnd) {
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCategoryListResp>() {

                    Dialog dlg = NotifyDialog.createNotifyDialog(mContext, "", true);
                    final int reload = reloads;

                    @Override
                    public void onStart() {
                        super.onStart();
                        isSending = true;

                        if (isFirst||!StringUtils.isEmpty(searchString)) {
                            dlg.show();
                            isFirst= false;
                        }

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();

                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        // Only a request from the latest reload clears isSending, so an older
                        // request finishing late cannot reopen paging while the new one is in
                        // flight.
                        if (reload == reloads) {
                            isSending = false;
                        }

                    }

                    @Override
                    public void onFailed(String s, int i) {
                        // A failure changes neither pageIndex nor isEnd, so the next scroll to the
                        // bottom asks for the same page again.
                        TopNetManager.showToast(s + ",err:" + i);
                    }

                    @Override
                    public void onSuccess(QueryCategoryListResp queryCategoryListResp) {
                        if (reload != reloads) {
                            return;
                        }

                        if (queryCategoryListResp != null && queryCategoryListResp.getDatalist() != null && queryCategoryListResp.getDatalist().size() > 0) {
                            int count = queryCategoryListResp.getDatalist().size();
                            // With pageSize 30, a page of 30 rows moves pageIndex from 1 to 2 and
                            // leaves isEnd false. A page of 12 sets isEnd and keeps pageIndex, and
                            // a null or empty list also sets isEnd.
                            if (count < pageSize) {
                                isEnd = true;
                            } else {
                                pageIndex++;
                            }
                            List<CategoryInfo> list = queryCategoryListResp.getDatalist();
                            for (CategoryInfo info : list) {
                                categoryInfos.add(info);
                            }
                        } else {
                            isEnd = true;
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }, RequestConfigFactory.queryCategory("", "", searchString, pageSize, pageIndex));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An OK result from the add screen or the detail screen (which returns OK after an edit or a
     * delete) reloads from page 1 with the current term. Any other result leaves the list as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&(requestCode==ADD||requestCode ==BATCHINFO)){
            isEnd = false;
            pageIndex =1;
            categoryInfos.clear();
            mAdapter.notifyDataSetChanged();
            reloads++;
            toGetCategory();
        }
    }
}

/*
 * Lists companies page by page and opens the detail or add screen from the list. The ListView is
 * bound to an adapter over mCompanys. getCompanyList posts a paged query and appends each returned
 * row, and the scroll listener asks for the next page when scrolling stops on the last row.
 * pagenum, isEnd and isSending together stop requests after the last page, and stop scrolling from
 * starting one while another is in flight. A RESULT_OK from the detail or add screen clears the
 * list and reloads from page one.
 */
package com.telnono.seedmgmt.activity.companymanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telnono.seedmgmt.adapter.CompanyListAdapter;
import com.telnono.seedsdk.beans.CompanyInfo;
import com.telnono.seedsdk.beans.resp.QueryCompanyResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 企业管理
 */
public class CompanyManageActivity extends AbstractActivity implements View.OnClickListener {

    private List<CompanyInfo> mCompanys;
    private Context mContext;
    private CompanyListAdapter mAdapter;
    private TextView o_titleTv;
    private ImageView o_backIv, o_moreIv;
    private LinearLayout o_titleLL;
    private ListView o_contentLv;

    /**
     * Page size is fixed at 30; pagenum is the next page to request and only grows after a full
     * page arrives.
     */
    private int pagesize = 30, pagenum = 1;
    /**
     * Set once a page returns fewer rows than pagesize; getCompanyList does nothing while it is
     * true.
     */
    private boolean isEnd = false;
    // set while a page is on its way
    private boolean isSending = false;
    /**
     * Request codes for the detail and add screens; both lead to the same reload in
     * onActivityResult.
     */
    private final int EDIT = 1564;
    private int ADD = 1645;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_manage);
        mContext = this;
        mCompanys = new ArrayList<CompanyInfo>();
        mAdapter = new CompanyListAdapter(this, mCompanys);
        initViews();
        getCompanyList();
    }

    private void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.company_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);

        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(mAdapter);
        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(CompanyManageActivity.this, CompanyDetailActivity.class);
                // Passes the tapped row's record under the key that CompanyDetailActivity reads.
                intent.putExtra("companyinfo", mCompanys.get(position));
                startActivityForResult(intent, EDIT);
            }
        });
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling stops with the last row visible and no
                // page is on its way. isEnd stops any further requests.
                if (!isEnd && !isSending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True when the last row is on screen; for example, with 30 rows loaded the
                    // last visible position must be 29, which equals 30 - 1.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        getCompanyList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 获取企业信息
     */
    public void getCompanyList() {
        // Requests page pagenum of pagesize rows, with an empty string as the third argument, and
        // appends the results in order.
        if (!isEnd) {
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCompanyResp>() {
                    @Override
                    public void onStart() {
                        // Cleared in onFinished, so the scroll listener holds back new requests
                        // only while this one runs.
                        isSending = true;
                    }

                    @Override
                    public void onFinished() {
                        isSending = false;
                    }

                    @Override
                    public void onFailed(String message, int errcode) {
                        TopNetManager.showToast(message);
                    }

                    @Override
                    public void onSuccess(QueryCompanyResp resp) {
                        if (null != resp) {
                            CompanyInfo info = null;
                            // Rows are appended and never replaced, so pages build up until
                            // onActivityResult clears the list.
                            for (int i = 0; i < resp.getDatalist().size(); i++) {
                                info = resp.getDatalist().get(i);
                                mCompanys.add(info);
                            }
                            mAdapter.notifyDataSetChanged();
                            // A short page marks the end and a full page moves on. With pages of
                            // 30 then 12 rows, pagenum goes from 1 to 2, then isEnd is set at
                            // pagenum 2 and the toast shows. If the first page has only 12 rows,
                            // isEnd is set at pagenum 1 and no toast shows. If the last full page
                            // has exactly 30 rows, the next request returns 0 rows and ends the
                            // list.
                            if (pagesize > resp.getDatalist().size()) {
                                isEnd = true;
                            } else {
                                pagenum++;
                            }
                            if (isEnd && pagenum != 1) {
                                TopNetManager.showToast("无更多数据！");
                            }
                        }
                    }
                }, RequestConfigFactory.getSubCompanyList(pagesize, pagenum, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == o_backIv) {
            finish();
        }
        if (v == o_moreIv) {
            Intent intent = new Intent(this, CompanyAddActivity.class);
            startActivityForResult(intent, ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == EDIT || requestCode == ADD)) {
            // Reset everything getCompanyList depends on before reloading: isEnd must be false or
            // the call returns at once, and pagenum must be 1 so rows come from the first page.
            mCompanys.clear();
            mAdapter.notifyDataSetChanged();
            pagenum = 1;
            isEnd = false;
            getCompanyList();
        }
    }
}

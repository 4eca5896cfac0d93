/*
 * Lists generated code batches page by page and opens the create, detail and scan screens. The
 * list can be filtered by a code typed into the search box or returned by the scanner. The paging
 * fields pageIndex, isEnd and isFirst, together with isSending and reloads, are shared by
 * toGetData, the scroll listener and every reset path. Each reset sets isEnd false, isFirst true
 * and pageIndex 1 and clears list before calling toGetData, which then requests page 1 again.
 * RESULT_OK from the create or detail screen, a scan that returns text, a search and a successful
 * toDel all trigger such a reset.
 */
package com.telnono.seedmgmt.activity.qrmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.activity.MySaoYiSaoActivity;
import com.telnono.seedmgmt.adapter.CodeItemAdapter;
import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.resp.QueryCodeResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class QRManageActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * These three request codes tell onActivityResult which screen has returned: the scanner, the
     * create form or the detail view.
     */
    private static final int REQCODE = 1234;
    private static final int REQCODE_2 = 1235;
    private static final int EDIT = 4894;
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private Context mContext;
    private ImageView o_saoyisaoIv;
    private ListView o_contentLv;
    private List<CodeInfo> list;
    private CodeItemAdapter adapter;
    private String mCode;
    private ImageView o_searchIv;
    private EditText o_searchEd;
    /**
     * This is the page to request next. It starts at 1 and advances only after a successful page
     * that is not the last.
     */
    private int pageIndex =1;
    private final int pageSize =30;
    /**
     * isEnd stops all further requests until a reset clears it. isFirst lets only the first
     * request after a reset show the loading dialog.
     */
    private boolean isEnd = false;
    private boolean isFirst = true;
    /**
     * isSending holds while a page is on its way. reloads counts the restarts from page 1, so an
     * answer to a request made before the latest restart is dropped.
     */
    private boolean isSending = false;
    private int reloads = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrmanage);
        mContext=this;
        list=new ArrayList<>();
        adapter=new CodeItemAdapter(this,list);
        initViews();
        // mCode is still null here, so the first load asks for all batches with no code filter.
        toGetData(mCode);
    }



    private void toGetData(String code) {
        // The dialog is created on every call, even when isEnd skips the request, but onStart
        // shows it only when isFirst is set.
        final Dialog dlg = NotifyDialog.createNotifyDialog(this, "", true);
        if (!isEnd) {
            // Page 1 is asked for only after a reset, whose cleared list is shown at once.
            if (pageIndex == 1) {
                adapter.notifyDataSetChanged();
                reloads++;
            }
            // Each request keeps the reload count from when it was sent, so its callbacks can tell
            // whether a reset has happened since.
            final int reload = reloads;
            try {
                OkHttpUtils.getInstance().post(mContext, new IResponseListener<QueryCodeResp>() {
                    @Override
                    public void onFailed(String msg,  int num) {
                        TopNetManager.showToast(msg);

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        isSending = true;
                        if (isFirst) {
                            dlg.show();
                            isFirst = false;
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        // A request from before the latest reset leaves isSending alone, because a
                        // newer request now owns that flag.
                        if (reload == reloads) {
                            isSending = false;
                        }
                    }

                    @Override
                    public void onSuccess(QueryCodeResp response) {
                        if (reload != reloads) {
                            return;
                        }
                        // When the returned page index reaches the page count, paging ends. For
                        // example, page 3 of 3 sets isEnd and pageIndex stays at 3.
                        if (response.getPageIndex() >= response.getPageCount()) {
                            isEnd = true;
                        }
                        List<CodeInfo> lst = response.getDatalist();
                        if (lst != null && lst.size() > 0) {
                            for (CodeInfo info : lst) {
                                list.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The "not found" toast appears only when the first page after a reset is
                        // empty, not when a later page comes back empty.
                        if (pageIndex == 1 && (lst == null || lst.size() == 0)) {
                            TopNetManager.showToast("未查到二维码信息");
                        }
                        if (!isEnd) {
                            pageIndex++;
                        }
                    }
                }, RequestConfigFactory.queryBuildCode(null,null,code,pageIndex,pageSize));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        
    }

    private void initViews() {
        o_backIv = findViewById(R.id.iv_title_back);
        o_titleTv = findViewById(R.id.tv_title_content);
        o_moreIv = findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.me_manage));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleLL = findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);
        o_backIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        o_moreIv.setVisibility(View.VISIBLE);
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(adapter);
        o_titleTv.setText("生成码");
        o_saoyisaoIv=(ImageView) findViewById(R.id.iv_saoyisao);
        o_searchIv=(ImageView) findViewById(R.id.iv_search);
        o_searchEd=(EditText) findViewById(R.id.ed_search);
        o_backIv.setOnClickListener(this);
        o_saoyisaoIv.setOnClickListener(this);
        o_searchIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);

        
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads the next page once scrolling stops with the last row in view, unless
                    // one is on its way.
                    if (!isEnd && !isSending && view.getLastVisiblePosition() == view.getCount() - 1) {
                        toGetData(mCode);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * position indexes list, which also backs adapter, so it must be a row of the current list.
     * The EDIT result makes onActivityResult reload.
     */
    public void toDetailActivity(int position) {
        Intent intent=new Intent(mContext,QRDetailActivity.class);
        intent.putExtra("codeinfo",list.get(position));
        startActivityForResult(intent,EDIT);
    }

    @Override
    public void onClick(View v) {
        if (v==o_backIv){
            finish();
        }
        if (v==o_moreIv){
            // After a save, NewCodeActivity returns RESULT_OK, and onActivityResult reloads the
            // list with the current filter.
            Intent intent=new Intent(mContext,NewCodeActivity.class);
            startActivityForResult(intent,REQCODE_2);
        }
        if (v==o_saoyisaoIv){
            Intent intent=new Intent(mContext,MySaoYiSaoActivity.class);
            startActivityForResult(intent,REQCODE);
        }
        if (v==o_searchIv){
            mCode = o_searchEd.getText().toString().trim();
            // When more than one row is shown, a blank search box does nothing. With zero or one
            // row, the reset runs even for blank text and reloads with an empty code.
            if (list.size() > 1) {
                if (!TextUtils.isEmpty(mCode)) {
                    isEnd = false;
                    isFirst = true;
                    pageIndex =1;
                    list.clear();
                    toGetData(mCode);
                }
            } else {
                isEnd = false;
                isFirst = true;
                pageIndex =1;
                list.clear();
                toGetData(mCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the back key on a child screen, leave the list as
        // it is.
        if (resultCode ==RESULT_OK){
            if (requestCode==REQCODE){
                // The scanner's text arrives under "result". A missing extra leaves the list and
                // the filter unchanged.
                String result = data.getStringExtra("result");
                if (result != null) {
                    // The reset must come before toGetData, because that method reads isEnd and
                    // pageIndex. The scanned text becomes the filter, so later pages keep it.
                    isEnd = false;
                    isFirst = true;
                    pageIndex =1;
                    list.clear();
                    mCode = result;
                    toGetData(mCode);
                }
            }
            // A new batch may belong on any page, so the whole list reloads from page 1 and keeps
            // the current filter.
            if (requestCode==REQCODE_2){
                isEnd = false;
                isFirst = true;
                pageIndex =1;
                list.clear();
                toGetData(mCode);
            }
            // The detail screen returns RESULT_OK only after a delete, so the removed batch
            // disappears when the list reloads.
            if (requestCode==EDIT){
                isEnd = false;
                isFirst = true;
                pageIndex =1;
                list.clear();
                toGetData(mCode);
            }

        }
    }


    /**
     * Posts delQr for the given batch. On success it shows the server reply and reloads from page
     * 1, and on failure it shows the message and leaves the list unchanged.
     */
    public void toDel( CodeInfo info) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String msg,  int num) {
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onSuccess(String response) {
                    TopNetManager.showToast(response);
                    isEnd = false;
                    isFirst = true;
                    pageIndex =1;
                    list.clear();
                    toGetData(mCode);
                }
            }, RequestConfigFactory.delQr(info.getBuild_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

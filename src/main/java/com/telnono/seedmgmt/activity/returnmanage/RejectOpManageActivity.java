/*
 * Lists return operations page by page and lets the user filter them by trace code, open one, add
 * one or delete one. onCreate binds the views and then initDatas attaches the adapter over mList;
 * onResume, which also runs right after onCreate, clears the list and loads page one with an empty
 * trace code. getRejectOpList is the single loader: the search icon calls it with clearFlag set
 * and the typed code, and the scroll listener calls it with clearFlag off and searchCode. pageNum,
 * isEnd, isSending and searchCode are shared between these callers and the network callbacks.
 * Tapping a row opens RejectInfoListActivity for that op, and the adapter's item callback leads
 * through a confirm dialog to delRejectOp.
 */
package com.telnono.seedmgmt.activity.returnmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.RejectOpListAdapter;
import com.telnono.seedsdk.beans.RejectOpInfo;
import com.telnono.seedsdk.beans.resp.QueryRejectOpListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RejectOpManageActivity extends AbstractActivity implements View.OnClickListener
{
    private Context mContext;
    private ImageView o_backIv,o_searchIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private EditText o_inputTv ;
    private ListView o_contentLv;
    /**
     * Shared with mAdapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<RejectOpInfo> mList;
    private RejectOpListAdapter mAdapter;
    private int pageSize = 10;
    /**
     * Next page to request. It is reset to 1 by every clearing load and advanced only after a full
     * page.
     */
    private int pageNum = 1;
    /**
     * Set by a short page and cleared only by a clearing load; while true the scroll listener
     * sends nothing.
     */
    private  boolean isEnd = false;
    // the trace code of the list shown, which later pages keep
    private String searchCode = "";
    /**
     * True from onStart to onFinished of a list request, which keeps scrolling from sending a
     * duplicate page request.
     */
    private boolean isSending = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_manage);
        mContext =this;
        initViews();
        initDatas();
    }

    private void initViews() {
        o_backIv= (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv= (TextView) findViewById(R.id.tv_title_content);
        o_moreIv= (ImageView) findViewById(R.id.iv_title_file);

        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);

        // Replaces the resource title set above, so this literal is what the bar shows.
        o_titleTv.setText("退货管理");
        o_titleLL= (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);
        // The add icon is made visible so AddRejectActivity can be reached from this list.
        o_moreIv.setVisibility(View.VISIBLE);

        o_contentLv= (ListView) findViewById(R.id.lv_return_content);
        o_inputTv= (EditText) findViewById(R.id.ed_return_search);
        o_searchIv= (ImageView) findViewById(R.id.iv_return_search);
        o_searchIv.setOnClickListener(this);

        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                Intent intent=new Intent();
                // The whole RejectOpInfo is passed, and RejectInfoListActivity uses its op id and
                // trace code for its own requests.
                intent.putExtra("op_info",mList.get(position));
                intent.setClass(RejectOpManageActivity.this,RejectInfoListActivity.class);
                startActivity(intent);
            }

        });
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the last row visible,
                // isEnd is not set and no page is on its way.
                if (scrollState == SCROLL_STATE_IDLE && !isEnd && !isSending) {

                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // searchCode carries the filter of the list on screen, so later pages
                        // match it even if the search box text has changed since.
                        getRejectOpList(false,"","",searchCode);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Must run after initViews, which finds the ListView, and before onResume's first load, which
     * appends into mList.
     */
    private void initDatas() {
        mList=new ArrayList<>();
        mAdapter=new RejectOpListAdapter(mContext,mList);
        o_contentLv.setAdapter(mAdapter);
        mAdapter.setmItemOnClickListener(new RejectOpListAdapter.ItemOnClickListener()
        {
            @Override
            public void itemOnClickListener(View view, int position)
            {
                delItemDlg(position);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v==o_backIv){
            finish();
        }else if (v==o_moreIv){
            Intent intent=new Intent();
            intent.setClass(this,AddRejectActivity.class);
            startActivity(intent);
        }else if (v==o_searchIv){
            // Trimmed so surrounding spaces don't change the code searched; an empty box searches
            // with an empty trace code, the same as the onResume load.
            String trace_code = o_inputTv.getText().toString().trim();

            // clearFlag true restarts paging from page 1 and stores this code in searchCode.
            getRejectOpList(true,"","",trace_code);
        }
    }

    /**
     * The position is captured when the dialog opens and is used unchanged when confirm is tapped.
     */
    private void delItemDlg(final int position) {
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final TextView title = (TextView) layout.findViewById(R.id.tv_title);
        final TextView content = (TextView) layout.findViewById(R.id.tv_content);
        final Button o_sureBt = (Button) layout.findViewById(R.id.bt_find_sure);
        final Button o_cancel = (Button) layout.findViewById(R.id.bt_find_cancel);
        title.setText("删除提示");
        content.setText("确定要删除该退货记录么？");
        o_sureBt.setText(getResources().getString(R.string.sure));

        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRejectOp(position);
                dialog.dismiss();
            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        // The back key dismisses the dialog without deleting.
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * With clearFlag, the old rows are cleared and the empty list is shown at once, then paging
     * restarts at page 1 under the new trace code. Without it, the request uses the current
     * pageNum and appends to what is shown.
     */
    public void getRejectOpList(boolean clearFlag,String start_date,String end_date,String trace_code)
    {
        try
        {

            if (clearFlag)
            {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                pageNum=1;
                isEnd=false;
                searchCode=trace_code;
            }
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryRejectOpListResp>() {
                @Override
                public void onStart() {
                    isSending = true;
                }

                @Override
                public void onFailed(String errMsg, int errCode)
                {
                    TopNetManager.showToast(errMsg);
                }

                @Override
                public void onSuccess(QueryRejectOpListResp resp) {

                    if (resp!=null)
                    {
                        for (int i=0;i<resp.getDatalist().size();i++)
                        {
                            mList.add(resp.getDatalist().get(i));
                        }

                        // With pageSize 10, if page 1 reports count 10 then pageNum becomes 2; if
                        // page 2 then reports count 3, isEnd is set, pageNum stays 2 and the toast
                        // shows. A first page with count 3 leaves pageNum at 1, so no toast is
                        // shown.
                        if (resp.getCount() < pageSize) {
                            isEnd = true;
                        } else {
                            pageNum++;
                        }
                        if (isEnd && pageNum!=1) {
                            TopNetManager.showToast("无更多数据！");
                        }

                    }

                }
                @Override
                public void onFinished()
                {
                    // The adapter is refreshed here rather than in onSuccess, so it also runs
                    // after a failure, and clearing isSending lets scrolling ask again.
                    super.onFinished();
                    isSending = false;
                    mAdapter.notifyDataSetChanged();
                }

            }, RequestConfigFactory.queryRejectOpList(start_date,end_date,trace_code,pageNum,pageSize));
        } catch (JSONException e) {
            // The config is built before post is called, so if building it throws, nothing is sent
            // and isSending is never set.
            e.printStackTrace();
        }

    }

    public void delRejectOp(final int pos)
    {
        try{
            // The op is taken from mList at pos before posting, so pos must still be a valid
            // index; the success removes that op wherever it is by then.
            final RejectOpInfo op = mList.get(pos);
            OkHttpUtils.getInstance().post(this, new IResponseListener<String>() {
                @Override
                public void onFailed(String errMsg, int errCode) {
                    TopNetManager.showToast(errMsg);
                }
                @Override
                public void onSuccess(String resp) {
                    // The row is removed only on success.
                    mList.remove(op);
                    mAdapter.notifyDataSetChanged();
                }
            }, RequestConfigFactory.delRejectOp(op.getOp_id()));
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from the screens started here, so rows added
        // or deleted there show up. Any search is dropped because searchCode becomes empty, while
        // the text in the search box is left as is.
        getRejectOpList(true,"","","");
    }
}

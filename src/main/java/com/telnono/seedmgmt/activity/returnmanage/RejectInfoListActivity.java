/*
 * Pages through the return items of one return operation, received as a Serializable RejectOpInfo
 * under "op_info", and lets the user open or delete each item. initViews wires the title bar, then
 * the list and its adapter over mInfoList, and asks for page one using the op's id and trace code;
 * the scroll listener asks for later pages with the same arguments. pageNum, isEnd and isSending
 * are shared between the scroll listener and the network callbacks, which grow mInfoList and
 * refresh the adapter. Tapping a row opens RejectInfoActivity with that row, while the adapter's
 * item callback opens a confirm dialog that leads to delRejectItem.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.RejectItemListAdapter;
import com.telnono.seedsdk.beans.RejectInfo;
import com.telnono.seedsdk.beans.RejectOpInfo;
import com.telnono.seedsdk.beans.resp.QueryRejectListResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RejectInfoListActivity extends AbstractActivity implements View.OnClickListener{


    private Context mContext;
    private ImageView o_backIv;
    private TextView o_titleTv;
    private ImageView o_moreIv;
    private LinearLayout o_titleLL;
    private ListView o_contentLv;
    /**
     * Set once in onCreate and dereferenced by every list request, so the launching Intent must
     * carry it before initViews runs.
     */
    private RejectOpInfo op_info;
    /**
     * Shared with the adapter; rows are added only in getRejectList and removed only in
     * delRejectItem, each followed by notifyDataSetChanged.
     */
    private List<RejectInfo> mInfoList;
    private RejectItemListAdapter adapter;
    private int pageSize = 10;
    /**
     * Next page to request; it is read when a request is built and advanced by onSuccess.
     */
    private int pageNum = 1;
    /**
     * Recomputed from each response; while true the scroll listener sends nothing.
     */
    private  boolean isEnd = false;
    /**
     * True from onStart to onFinished of a list request.
     */
    private boolean isSending = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mContext =this;
        op_info= (RejectOpInfo) getIntent().getSerializableExtra("op_info");
        initViews();
    }

    private void initViews() {
        o_backIv= (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv= (TextView) findViewById(R.id.tv_title_content);
        o_moreIv= (ImageView) findViewById(R.id.iv_title_file);
        o_titleTv.setText(getResources().getString(R.string.add_user));
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_titleTv.setText("退货详情列表");
        o_titleLL= (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xcc009dff);

        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_backIv.setImageResource(R.drawable.ic_back);
        o_backIv.setVisibility(View.VISIBLE);

        o_contentLv= (ListView) findViewById(R.id.lv_content);
        mInfoList=new ArrayList<RejectInfo>();
        adapter=new RejectItemListAdapter(mContext,mInfoList);
        o_contentLv.setAdapter(adapter);

        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, RejectInfoActivity.class);
                // The row's RejectInfo is passed whole as a Serializable extra, and
                // RejectInfoActivity reads it back under the same key.
                intent.putExtra("info", mInfoList.get(position));
                startActivity(intent);
            }
        });
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only when scrolling stops with the last row visible,
                // isEnd is not set and no page is on its way.
                if (scrollState == SCROLL_STATE_IDLE && !isEnd && !isSending
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getRejectList(op_info.getOp_id(),"","",op_info.getTrace_code());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The adapter reports the row's position, and a confirm dialog comes before any delete.
        adapter.setmItemOnClickListener(new RejectItemListAdapter.ItemOnClickListener() {
            @Override
            public void itemOnClickListener(View view, int position) {
                delItemDlg(position);
            }
        });

        // First page load. This screen does not reload on resume, so it runs once per activity
        // instance.
        getRejectList(op_info.getOp_id(),"","",op_info.getTrace_code());
    }

    @Override
    public void onClick(View v) {
        if (v==o_backIv){
            finish();
        }else if (v==o_moreIv){
            // No extra is put, so RejectInfoActivity gets a null record and keeps its layout text.
            Intent intent=new Intent();
            intent.setClass(this,RejectInfoActivity.class);
            startActivity(intent);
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
        content.setText("确定要删除该记录么？");
        o_sureBt.setText(getResources().getString(R.string.sure));

        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRejectItem(position);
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


    public void delRejectItem(final int pos)
    {
        try{
            // pos must still be a valid index of mInfoList when confirm is tapped.
            final RejectInfo info = mInfoList.get(pos);
            OkHttpUtils.getInstance().post(this, new IResponseListener<String>() {
                @Override
                public void onFailed(String errMsg, int errCode) {
                    TopNetManager.showToast(errMsg);
                }
                @Override
                public void onSuccess(String resp) {
                    // The row is removed only after the server reports success, so a failed delete
                    // leaves the list unchanged. The entry is removed wherever it is by then.
                    mInfoList.remove(info);
                    adapter.notifyDataSetChanged();
                }
            }, RequestConfigFactory.delRejectItem(info.getRejected_id()));
        }catch (JSONException e)
        {
            // The request config is built before post is called, so if building it throws, nothing
            // is sent and the user sees no message.
            e.printStackTrace();
        }
    }


    /**
     * pageNum and pageSize are read when the config is built. Example: page 1 answers with count
     * 10, so pageNum becomes 2 and isEnd stays false; page 2 answers with count 4, so isEnd is set
     * and scrolling stops asking.
     */
    public void getRejectList(int op_id,String start_date,String end_date,String trace_code)
    {
        try {
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryRejectListResp>() {
                @Override
                public void onStart() {
                    // Holding isSending until onFinished keeps the scroll listener from firing a
                    // second request for the same page.
                    isSending = true;
                }

                @Override
                public void onFinished() {
                    isSending = false;
                }

                @Override
                public void onFailed(String errMsg, int errCode) {
                    // A failure leaves pageNum and isEnd unchanged, so the next idle scroll at the
                    // bottom asks for the same page again.
                    TopNetManager.showToast(errMsg);
                }

                @Override
                public void onSuccess(QueryRejectListResp resp) {

                    if (resp!=null){
                        // The page counter advances on every non-null response; a short page sets
                        // isEnd, so the list asks for no more.
                        pageNum++;
                        isEnd = resp.getCount() < pageSize;

                        // Each row of the page is appended, in response order, after the rows
                        // already shown.
                        for (int i=0;i<resp.getDatalist().size();i++){
                            mInfoList.add(resp.getDatalist().get(i));
                        }

                        adapter.notifyDataSetChanged();
                    }

                }

            }, RequestConfigFactory.queryRejectList(op_id,start_date,end_date,trace_code,pageNum,pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

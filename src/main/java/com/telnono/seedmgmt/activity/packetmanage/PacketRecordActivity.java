/*
 * Shows a paged list of packaging records fetched from the server and lets the user open or delete
 * one. The list's scroll listener calls getRecord for the next page when the last row comes into
 * view, and getRecord appends each page to the shared list and advances index. isSending and isEnd
 * gate further loads. list backs both the adapter and the click handlers, whose casts need each
 * element to be an OpInfo. A detail screen returning RESULT_OK resets paging and reloads from page
 * one.
 */
package com.telnono.seedmgmt.activity.packetmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.AbstractActivity;
import com.telnono.seedmgmt.adapter.PacketRecordAdapter;
import com.telnono.seedsdk.beans.OpInfo;
import com.telnono.seedsdk.beans.resp.QueryOpResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 包装记录界面
 *
 */

public class PacketRecordActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * EDIT is the request code for opening the detail screen.
     */
    private final static int EDIT = 8543;
    /**
     * Rows asked for per request; a page shorter than this marks the end of the data.
     */
    private int PAGESIZE = 30;
    /**
     * Starts false, so the loading dialog and the empty-list toast appear only after
     * onActivityResult sets it true for a reload; onFinished clears it again.
     */
    private boolean isFirst;
    /**
     * Set once the server returns an empty or short page; it stops scroll-triggered loading until
     * a reload resets it.
     */
    private boolean isEnd;
    private Context mContext;
    private ArrayList<Object> list;
    private PacketRecordAdapter adapter;
    /**
     * True while a page request is in flight, so scrolling cannot start a second, overlapping
     * request for the same page.
     */
    private boolean isSending;
    /**
     * 1-based page number sent with the next request; it only advances after a full page arrives.
     */
    private int index = 1;
    private ImageView o_backIv, o_moreIv;
    private TextView o_titleTv;
    private ListView o_content;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_packet_record);
        initViews();
        // The first page is requested only after initViews, since onSuccess writes into the list
        // and adapter built there.
        getRecord();
    }

    private void initViews() {
        // The adapter is handed this same list instance, so later code mutates it and calls
        // notifyDataSetChanged rather than replacing it.
        list = new ArrayList<>();
        adapter = new PacketRecordAdapter(this, list);
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        LinearLayout o_titleLL = (LinearLayout) findViewById(R.id.ll_title);
        o_titleLL.setBackgroundColor(0xCC009DFF);
        o_titleTv.setText("包装记录");
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_content = (ListView) findViewById(R.id.lv_content);
        o_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped with the last row visible,
                // more data may exist, and no request is pending. For example, with 30 rows loaded
                // getCount() is 30, so the load fires when position 29 is the last visible row.
                if (!isEnd&&scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount()
                        - 1 && !isSending) {
                    getRecord();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        o_content.setAdapter(adapter);
        o_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, PacketDetailActivity.class);
                // The extra is cast to Serializable, so every element in list must be
                // serializable.
                intent.putExtra("item", (Serializable) list.get(i));
                // Started for a result so that onActivityResult can refresh the list when the
                // detail screen reports RESULT_OK.
                startActivityForResult(intent, EDIT);
            }
        });
        o_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext)
                .setMessage("删除该条包装记录")
                .setNegativeButton("取消",null)
                .setTitle("提示")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                toDel((OpInfo) list.get(position));
                            }
                        });
                builder.show();
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Posts a delete request for the record's op id. On success it removes rows with a matching id
     * from the local list instead of refetching; on failure it only shows the server message.
     */
    private void toDel(final OpInfo info) {
        try {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {
                @Override
                public void onFailed(String failedMsg, int errCode) {
                    TopNetManager.showToast(failedMsg);
                }

                @Override
                public void onSuccess(String response) {
                    TopNetManager.showToast(response);
                    for(int i=0;i<list.size();i++){
                        OpInfo opInfo= (OpInfo) list.get(i);
                        if(opInfo.getOp_id()==info.getOp_id()){
                            list.remove(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }, RequestConfigFactory.delPacket(info.getOp_id()));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void getRecord() {
        try {
            // Set before the post so the scroll listener cannot queue a duplicate request; the
            // failure, success and build-error paths each clear it.
            isSending = true;
            OkHttpUtils.getInstance().post(this,new IResponseListener<QueryOpResp>() {
                // A dialog is created for every request when this listener is built, but it is
                // shown only on a reload flagged by isFirst.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext, "正在加载", false);
                @Override
                public void onFailed(String failedMsg, int errCode) {
                    isSending = false;
                    TopNetManager.showToast(failedMsg);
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
                public void onSuccess(QueryOpResp opResp) {
                    isSending=false;
                    // A missing or empty page means there is no more data.
                    if(opResp.getDatalist()==null||opResp.getDatalist().size()==0){
                        isEnd=true;
                        if(isFirst) {
                            TopNetManager.showToast("无记录！");

                        }
                    }else{
                        for(int i=0;i<opResp.getDatalist().size();i++){
                            list.add(opResp.getDatalist().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // A short page is the last one, while a full page advances index so the
                        // next scroll asks for the following page. For example, 30 rows move index
                        // to 2, and a later page of 12 rows sets isEnd.
                        if(opResp.getDatalist().size()<PAGESIZE){
                            isEnd=true;
                        }else{
                            index++;
                        }
                    }
                    // If the very first page was already the last one, index is still 1 and no
                    // toast is shown. The no-more-data toast therefore appears only after at least
                    // one full page has loaded.
                    if(isEnd&&index!=1){
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryPacketRecord( PAGESIZE, index));
        }catch (JSONException e){
            isSending = false;
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View view) {
        // Only the back icon is handled; the more icon is hidden, so its clicks do nothing here.
        if (view.getId() == R.id.iv_title_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            if (requestCode==EDIT) {
                // Resets paging to page one and empties the list before reloading, so stale rows
                // are not kept next to the fresh data. isFirst makes this reload show the loading
                // dialog.
                index = 1;
                isFirst = true;
                isEnd = false;
                list.clear();
                adapter.notifyDataSetChanged();
                getRecord();
            }
        }
    }
}

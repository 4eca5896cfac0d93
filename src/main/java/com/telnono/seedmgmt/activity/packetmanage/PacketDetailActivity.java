/*
 * Shows a paged list of the trace codes packed under one operation, given as the "item" extra.
 * initViews reads item, so getData must run before it. When the operation's start trace code
 * contains "_back", the header icon offers a quick repack through a rebind request. getNetData
 * appends each page to the shared list and stops paging when a page is empty or shorter than
 * PAGESIZE.
 */
package com.telnono.seedmgmt.activity.packetmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.BaseListActivity;
import com.telnono.seedsdk.beans.OpInfo;
import com.telnono.seedsdk.beans.PacketDetail;
import com.telnono.seedsdk.beans.resp.QueryPacketDetailResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class PacketDetailActivity extends BaseListActivity {
    OpInfo item;
    @Override
    public void getData() {
        super.getData();
        // The extra must be a serializable OpInfo; the casting of the extras assumes the caller
        // always supplies it.
        item = (OpInfo) getIntent().getExtras().getSerializable("item");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The quick-repack icon is shown only for operations whose start trace code contains
        // "_back".
        if(item.getTrace_code_start().contains("_back")){
            o_moreIv.setVisibility(View.VISIBLE);
            o_moreIv.setImageResource(R.drawable.ic_shotpacket);
            o_moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否对退货快速封包")
                            .setPositiveButton("封包", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toShotPacket(item);
                                }
                            }).setNegativeButton("取消",null).show();
                }
            });
        }
    }

    /**
     * Sends the rebind request for this operation. On success it sets RESULT_OK so the calling
     * screen can see that a repack happened, and the activity stays open.
     */
    private void toShotPacket(OpInfo item) {
        try {
            OkHttpUtils.getInstance().post(mContext,new IResponseListener<String>(){
                @Override
                public void onFailed(String s, int i) {
                    TopNetManager.showToast(s);
                }
                @Override
                public void onSuccess(String s) {
                    TopNetManager.showToast(s);
                    setResult(RESULT_OK);
                }
            }, RequestConfigFactory.rebind(item));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getNetData() {
        try {
            // isSending stays true until onFailed, onSuccess or the JSON exception clears it.
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryPacketDetailResp>() {
                // A loading dialog is created for each request but shown and dismissed only during
                // the first load.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext, "正在加载", false);

                @Override
                public void onFailed(String s, int i) {
                    isSending = false;
                    TopNetManager.showToast(s);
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
                public void onSuccess(QueryPacketDetailResp packetDetailResp) {
                    isSending = false;
                    // An empty page ends paging, and only the first load reports that no records
                    // exist.
                    if (packetDetailResp.getDatalist() == null || packetDetailResp.getDatalist().size() == 0) {
                        isEnd = true;
                        if (isFirst) {
                            TopNetManager.showToast("无出库记录！");
                        }
                    } else {
                        for (int i = 0; i < packetDetailResp.getDatalist().size(); i++) {
                            list.add(packetDetailResp.getDatalist().get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                        // A short page marks the end, while a full page advances index so that the
                        // next call fetches the following page.
                        if (packetDetailResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    }
                    // If the first page is full, index becomes 2; a short second page then ends
                    // paging and shows this toast. A short first page leaves index at 1, so no
                    // toast appears.
                    if (isEnd && index != 1) {
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryPacket(item.getOp_id(), item.getTrace_code_start(), index, PAGESIZE));
        } catch (JSONException e) {
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClicked(int position) {
    }

    @Override
    public int setMoreAble() {
        return 4;
    }

    @Override
    protected String setActivityTitle() {
        return "包装详情";
    }
    @Override
    public void setAdapterView(int position, View view) {
        TextView o_tv = (TextView) view.findViewById(android.R.id.text1);
        PacketDetail packetDetail = (PacketDetail) list.get(position);
        String traceCode=packetDetail.getTrace_code();
        // The "_back" suffix is replaced only in the displayed text; the stored trace code is
        // unchanged.
        if(!TextUtils.isEmpty(traceCode)&&traceCode.contains("_back")){
            traceCode=traceCode.replace("_back","(已退货)");
        }
        o_tv.setText(traceCode);
    }

    @Override
    public View getLayoutView(Class c) {
        // The platform's activity_list_item layout is used, and setAdapterView fills its text1
        // view.
        return LayoutInflater.from(mContext).inflate(android.R.layout.activity_list_item, null);
    }
}

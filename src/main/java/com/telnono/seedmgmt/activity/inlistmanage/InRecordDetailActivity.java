/*
 * Shows the individual stock-in entries that belong to one operation, which the previous screen
 * passes in as an OpInItem extra. getData reads that extra. getNetData then pages through
 * queryPutIn results filtered by the operation's id, using the same inherited paging flags and
 * `list` as the record list screen. setAdapterView fills each row from a PutInInfo.
 */
package com.telnono.seedmgmt.activity.inlistmanage;

import android.app.Dialog;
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
import com.telnono.seedsdk.beans.OpInItem;
import com.telnono.seedsdk.beans.PutInInfo;
import com.telnono.seedsdk.beans.resp.QueryPutInResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

/**
 * @Description :入库详情
 */
public class InRecordDetailActivity extends BaseListActivity {

    /**
     * Filled from the intent extra in getData; getNetData dereferences it, so it must be set
     * before the first load.
     */
    OpInItem opInItem;

    @Override
    public void getData() {
        super.getData();
        // The key must match the "opitem" extra that InRecord2Activity puts, or getSerializable
        // yields null and the later getOp_id call fails.
        opInItem = (OpInItem) getIntent().getExtras().getSerializable("opitem");
    }

    @Override
    protected void getNetData() {
        try {
            isSending = true;
            OkHttpUtils.getInstance()
                    .post(this, new IResponseListener<QueryPutInResp>() {
                        // Shown and dismissed only while `isFirst` holds, so only the first page
                        // load shows the loading dialog.
                        Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext, "正在加载", false);

                        @Override
                        public void onFailed(String _errMsg, int code) {
                            isSending = false;
                            TopNetManager.showToast(_errMsg);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (isFirst) notifyDlg.show();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            if (isFirst) {
                                notifyDlg.dismiss();
                                isFirst=false;
                            }
                        }

                        @Override
                        public void onSuccess(QueryPutInResp putInResp) {
                            isSending = false;
                            // An empty or null page ends paging and, on the first load, shows the
                            // "no stock-in records" toast.
                            if (putInResp.getDatalist() != null && putInResp.getDatalist().size() != 0) {
                                for (int i = 0; i < putInResp.getDatalist().size(); i++) {
                                    list.add(putInResp.getDatalist().get(i));
                                }
                                mAdapter.notifyDataSetChanged();
                                // A full page advances `index` and a short one sets `isEnd`. With
                                // a page size of 10, a first reply of 10 rows moves to page 2, and
                                // an empty page 2 ends paging and shows "no more data".
                                if (putInResp.getDatalist().size() < PAGESIZE) isEnd = true;
                                else index++;
                            } else {
                                isEnd = true;
                                if (isFirst)
                                    TopNetManager.showToast("无入库记录！");
                            }
                            if (isEnd && index != 1)
                                TopNetManager.showToast("无更多数据！");
                        }
                    }, RequestConfigFactory.queryPutIn(0,null,null,-1,opInItem.getOp_id(),index,PAGESIZE));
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
        return "入库详情";
    }

    @Override
    public void setAdapterView(int position, View view) {
        TextView o_1Tv = (TextView) view.findViewById(R.id.tv_1);
        TextView o_2Tv = (TextView) view.findViewById(R.id.tv_2);
        TextView o_11Tv = (TextView) view.findViewById(R.id.tv_11);
        TextView o_12Tv = (TextView) view.findViewById(R.id.tv_12);
        TextView o_13Tv = (TextView) view.findViewById(R.id.tv_13);
        TextView o_14Tv = (TextView) view.findViewById(R.id.tv_14);
        TextView o_15Tv = (TextView) view.findViewById(R.id.tv_15);
        PutInInfo inInfo = (PutInInfo) list.get(position);
        o_1Tv.setText(inInfo.getCategory_name());
        // Amount and unit share one view, separated by a single space.
        o_2Tv.setText(inInfo.getTotalWeight() + " " + inInfo.getUnit_name());
        o_11Tv.setText(inInfo.getBatch_name());
        String traceCode = inInfo.getTrace_code();
        // The empty check comes first so a null or empty code skips `contains`. A code such as
        // "A1_back" is shown as "A1(已退货)", marking the entry as returned.
        if (!TextUtils.isEmpty(traceCode)&&traceCode.contains("_back")) {
            traceCode = traceCode.replace("_back", "(已退货)");
        }
        o_12Tv.setText(traceCode);
        o_13Tv.setText(inInfo.getBatch_pack_type_name());
        o_14Tv.setText(inInfo.getCreate_user_name());
        o_15Tv.setText(inInfo.getCreate_time());
    }

    @Override
    public View getLayoutView(Class clazz) {
        // Rows inflate the detail layout only for PutInInfo; any other class gets a blank View.
        return clazz == PutInInfo.class ?
                LayoutInflater.from(mContext).inflate(R.layout.adapter_indetail_item, null) :
                new View(mContext);
    }
}

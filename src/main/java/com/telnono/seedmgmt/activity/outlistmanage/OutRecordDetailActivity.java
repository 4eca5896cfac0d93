/*
 * Shows the goods lines of one outbound operation. Its OpOutItem arrives in the "opitem" extra and
 * is read in getData, and getNetData then filters the query by its op id. Pages are requested and
 * appended with the same index, isEnd, isFirst and isSending bookkeeping as the outbound list.
 * setAdapterView renders each PutOutInfo into the detail row layout, and rows have no click
 * action.
 */
package com.telnono.seedmgmt.activity.outlistmanage;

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
import com.telnono.seedsdk.beans.OpOutItem;
import com.telnono.seedsdk.beans.PutOutInfo;
import com.telnono.seedsdk.beans.resp.QueryPutOutResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class OutRecordDetailActivity extends BaseListActivity {

    OpOutItem opOutItem;

    @Override
    public void getData() {
        super.getData();
        // Must be set before getNetData builds its request, because that request reads
        // opOutItem.getOp_id().
        opOutItem = (OpOutItem) getIntent().getExtras().getSerializable("opitem");
    }

    /**
     * Paging works as on the list screen: a null, empty or short page sets isEnd, a full page
     * advances index, and the loading dialog and the empty-list toast depend on isFirst.
     */
    @Override
    protected void getNetData() {
        try {
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryPutOutResp>() {
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext, "正在加载", false);

                @Override
                public void onFailed(String msg, int code) {
                    isSending = false;
                    TopNetManager.showToast(msg);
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
                public void onSuccess(QueryPutOutResp putOutResp) {
                    isSending = false;
                    if (putOutResp.getDatalist() == null || putOutResp.getDatalist().size() == 0) {
                        isEnd = true;
                        if (isFirst) {
                            TopNetManager.showToast("无出库记录！");
                        }
                    } else {
                        for (int i = 0; i < putOutResp.getDatalist().size(); i++) {
                            list.add(putOutResp.getDatalist().get(i));

                        }
                        mAdapter.notifyDataSetChanged();
                        if (putOutResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    }
                    if (isEnd && index != 1) {
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryPutOut(0, null, null, -1, opOutItem.getOp_id(), index, PAGESIZE));
        } catch (JSONException e) {
            // A failure while building the request means post never runs, so isSending is lowered
            // here.
            isSending = false;
            e.printStackTrace();
        }
    }

    /**
     * Detail rows are display-only, so clicks are ignored.
     */
    @Override
    protected void onItemClicked(int position) {
    }


    @Override
    public int setMoreAble() {
        return 4;
    }

    @Override
    protected String setActivityTitle() {
        return "出库详情";
    }

    /**
     * Fills one PutOutInfo row and forces the ll_6 row visible. The amount joins total weight and
     * unit name with a space: 12.5 and "kg" give "12.5 kg".
     */
    @Override
    public void setAdapterView(int position, View view) {

        TextView o_1Tv = (TextView) view.findViewById(R.id.tv_1);
        TextView o_2Tv = (TextView) view.findViewById(R.id.tv_2);

        TextView o_11Tv = (TextView) view.findViewById(R.id.tv_11);
        TextView o_12Tv = (TextView) view.findViewById(R.id.tv_12);
        TextView o_13Tv = (TextView) view.findViewById(R.id.tv_13);
        TextView o_14Tv = (TextView) view.findViewById(R.id.tv_14);
        TextView o_15Tv = (TextView) view.findViewById(R.id.tv_15);
        TextView o_16Tv = (TextView) view.findViewById(R.id.tv_16);

        view.findViewById(R.id.ll_6).setVisibility(View.VISIBLE);
        PutOutInfo outInfo = (PutOutInfo) list.get(position);
        o_1Tv.setText(outInfo.getCategory_name());
        o_2Tv.setText(outInfo.getTotalWeight() + " " + outInfo.getUnit_name());

        o_11Tv.setText(outInfo.getBatch_name());
        String traceCode= outInfo.getTrace_code();
        // A trace code containing "_back" is shown with the returned-goods marker instead, so
        // "A01_back" becomes "A01(已退货)". String.replace swaps every occurrence, and a null or
        // empty code is shown unchanged.
        if(!TextUtils.isEmpty(traceCode)&& traceCode.contains("_back"))
        {
            traceCode = traceCode.replace("_back","(已退货)");
        }
        o_12Tv.setText(traceCode);
        o_13Tv.setText(outInfo.getBatch_pack_type_name());
        o_14Tv.setText(outInfo.getCreate_user_name());
        o_15Tv.setText(outInfo.getCreate_time());
        o_16Tv.setText(outInfo.getSaleto_company_name());

    }

    @Override
    public View getLayoutView(Class clazz) {
        // Only PutOutInfo entries get the detail row layout; any other class yields an empty View.
        if (clazz == PutOutInfo.class) {
            return LayoutInflater.from(mContext).inflate(R.layout.adapter_indetail_item, null);
        }
        return new View(mContext);
    }

}

/*
 * Shows a paged list of outbound operations from the server, appending each page to the list and
 * adapter held by BaseListActivity and tracking paging with its index, isEnd, isFirst and
 * isSending fields. Tapping a row opens OutRecordDetailActivity with that OpOutItem. Long-pressing
 * a row asks for confirmation, and a successful delete clears the list and reloads from page 1
 * through getNetData. initViews wires up the long-press handler and the storage shortcut icon, and
 * setAdapterView and getLayoutView supply the row layout for OpOutItem entries.
 */
package com.telnono.seedmgmt.activity.outlistmanage;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.BaseListActivity;
import com.telnono.seedmgmt.activity.StorageActivity;
import com.telnono.seedsdk.beans.OpOutItem;
import com.telnono.seedsdk.beans.resp.QueryOpOutResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OutRecord2Activity extends BaseListActivity {

    /**
     * Request code passed to startActivityForResult when the detail screen is opened.
     */
    private static final int MORE = 4156;

    /**
     * Requests page index of size PAGESIZE and appends the result; isSending is raised before the
     * call and lowered in onFailed, onSuccess and the JSONException path.
     */
    @Override
    protected void getNetData() {


        try {
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryOpOutResp>() {
                // Each request gets its own loading dialog, but it is shown and dismissed only
                // while isFirst is set, and onFinished clears isFirst, so later page loads and
                // reloads after a delete run without it.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(OutRecord2Activity.this, "正在加载", false);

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
                public void onSuccess(QueryOpOutResp putOutResp) {
                    isSending = false;
                    // A null or empty page marks the end of the data; the "no records" toast
                    // appears only while isFirst is still set.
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
                        // A page shorter than PAGESIZE is the last one, so index is left as it is;
                        // only a full page advances index to the next page.
                        if (putOutResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    }
                    // index is still 1 only when the first page was already the last, so this
                    // toast needs at least one full page first. For example, a full first page
                    // moves index to 2, and a short second page then sets isEnd and shows the
                    // toast; a short first page leaves index at 1 and shows nothing.
                    if (isEnd && index != 1) {
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryOpOut(null, null, null, -1, index, PAGESIZE,0));
        } catch (JSONException e) {
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClicked(int position) {
        Intent intent = new Intent(mContext, OutRecordDetailActivity.class);
        // Passes the whole OpOutItem, from which the detail screen reads the op id for its query.
        intent.putExtra("opitem", (Serializable) list.get(position));
        startActivityForResult(intent, MORE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Returning true consumes the long press, so the normal item click does not fire as well.
        o_contentLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                delOp((OpOutItem) list.get(position));

                return true;
            }
        });


        // The storage icon shows only when the launching intent carries menu=true; otherwise it is
        // INVISIBLE, which still keeps its space in the layout.
        boolean flag = false;
        if (getIntent().getExtras().containsKey("menu")) {
            flag = getIntent().getExtras().getBoolean("menu");
        }
            o_moreIv.setImageResource(R.drawable.ic_storaye);
            o_moreIv.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
            o_moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, StorageActivity.class);
                    startActivity(intent);

                }
            });


    }


    /**
     * Builds a confirm dialog from the find-code layout with new texts; on confirm it sends a
     * delete request carrying a one-element list with this item's op id.
     */
    private void delOp(final OpOutItem opOutItem) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button o_sureBt = (Button) view.findViewById(R.id.bt_find_sure);
        Button o_cancel = (Button) view.findViewById(R.id.bt_find_cancel);
        title.setText("删除提示");

        content.setText("确定要删除该出库么？");
        o_sureBt.setText(getResources().getString(R.string.sure));
        List<Integer> ids = new ArrayList<>();
        ids.add(opOutItem.getOp_id());
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The confirm button stays disabled while the request is in flight, so
                            // the same delete cannot be sent twice; onFinished enables it again.
                            v.setEnabled(false);

                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            v.setEnabled(true);
                        }

                        @Override
                        public void onFailed(String msg, int code) {
                            dialog.dismiss();
                            TopNetManager.showToast(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            TopNetManager.showToast(response);
                            dialog.dismiss();
                            // After a delete the loaded pages no longer match the server, so the
                            // list is emptied, paging is reset to page 1 and getNetData reloads;
                            // isFirst is not reset, so the reload shows no loading dialog.
                            list.clear();
                            mAdapter.notifyDataSetChanged();
                            isEnd = false;
                            index = 1;
                            getNetData();
                        }
                    }, RequestConfigFactory.delOutOps(ids));
                } catch (JSONException e) {
                    // A request build failure is only logged; nothing is sent and the dialog stays
                    // open.
                    e.printStackTrace();
                }

            }
        });
        o_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.setCancelable(true);


        dialog.show();
    }


    @Override
    public int setMoreAble() {
        return 4;
    }

    @Override
    protected String setActivityTitle() {
        return "出库记录";
    }

    /**
     * Fills one OpOutItem row: the remark row is forced visible and shows the sale-to company
     * names, and the type label gets the outbound-time caption.
     */
    @Override
    public void setAdapterView(int position, View view) {
        TextView o_categoryTv = (TextView) view.findViewById(R.id.tv_initem_category);
        TextView o_weightTv = (TextView) view.findViewById(R.id.tv_initem_weight);
        TextView o_timeTv = (TextView) view.findViewById(R.id.tv_initem_time);
        TextView o_personTv = (TextView) view.findViewById(R.id.tv_initem_person);
        TextView o_batchTv = (TextView) view.findViewById(R.id.tv_initem_batch);
        TextView o_remarkTv = (TextView) view.findViewById(R.id.tv_initem_remark);
        LinearLayout remarkLay = (LinearLayout) view.findViewById(R.id.ll_initem_remark);
        remarkLay.setVisibility(View.VISIBLE);
        TextView o_type = (TextView) view.findViewById(R.id.tv_op_type);
        o_type.setText("出库时间");
        OpOutItem info = (OpOutItem) list.get(position);
        o_categoryTv.setText(info.getCategory_names());
        o_weightTv.setText("数量:" + info.getTotal_amount());
        o_timeTv.setText(info.getCreate_time());
        o_personTv.setText(info.getCreate_user_name());
        o_batchTv.setText(info.getBatch_names());
        o_remarkTv.setText(info.getSaleto_company_names());
    }

    @Override
    public View getLayoutView(Class clazz) {
        // Only OpOutItem entries get the inflated row layout; any other class yields an empty
        // View.
        if (clazz == OpOutItem.class) {
            return LayoutInflater.from(mContext).inflate(R.layout.adapter_in_item, null);
        }
        return new View(mContext);
    }
}

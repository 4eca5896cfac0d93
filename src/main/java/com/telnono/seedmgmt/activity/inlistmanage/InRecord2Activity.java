/*
 * Shows a paged list of stock-in operations fetched from the server and lets the user open or
 * delete one. getNetData posts a queryOpIn request for page `index`, appends the returned OpInItem
 * rows to the inherited `list` and refreshes `mAdapter`; the inherited flags `isSending`,
 * `isFirst` and `isEnd` carry paging state between calls. Tapping a row sends the OpInItem as a
 * Serializable extra to InRecordDetailActivity. A long press asks for confirmation, posts a delete
 * request for that operation's id and, on success, clears the list and reloads from page 1.
 */
package com.telnono.seedmgmt.activity.inlistmanage;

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
import com.telnono.seedsdk.beans.OpInItem;
import com.telnono.seedsdk.beans.resp.QueryOpInResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @Description :入库记录
 */
public class InRecord2Activity extends BaseListActivity {
    /**
     * Request code passed to startActivityForResult when the detail screen is opened.
     */
    private static final int MORE = 4156;

    @Override
    protected void getNetData() {
        try {
            // Marked busy before the post; the failure, success and exception paths each clear it
            // again.
            isSending = true;
            OkHttpUtils.getInstance()
                    .post(this, new IResponseListener<QueryOpInResp>() {
                        // The loading dialog is built once per request, but onStart and onFinished
                        // show and dismiss it only while `isFirst` is set, so only the very first
                        // load shows it.
                        Dialog notifyDlg = NotifyDialog.createNotifyDialog(InRecord2Activity.this, "正在加载", false);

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
                                // Clearing `isFirst` here means later page loads, including the
                                // reload after a delete, run without the dialog.
                                isFirst=false;
                            }
                        }

                        @Override
                        public void onSuccess(QueryOpInResp putInResp) {
                            isSending = false;
                            // A null or empty `datalist` takes the else branch, which marks the
                            // end of the list instead of appending.
                            if (putInResp.getDatalist() != null && putInResp.getDatalist().size() != 0) {
                                for (int i = 0; i < putInResp.getDatalist().size(); i++) {
                                    list.add(putInResp.getDatalist().get(i));
                                }
                                mAdapter.notifyDataSetChanged();
                                // A short page ends paging; a full page advances `index` so the
                                // next call asks for the next page. With a page size of 10, 10
                                // rows give index 2, and a later reply of 7 rows sets `isEnd`
                                // while index stays 2.
                                if (putInResp.getDatalist().size() < PAGESIZE) isEnd = true;
                                else index++;
                            } else {
                                isEnd = true;
                                if (isFirst)
                                    TopNetManager.showToast("无入库记录！");
                            }
                            // Because `index` only grows on a full page, `index != 1` keeps "no
                            // more data" from appearing when the whole list fits on the first
                            // page. An empty second page after a full first page does show it.
                            if (isEnd && index != 1)
                                TopNetManager.showToast("无更多数据！");
                        }
                    }, RequestConfigFactory.queryOpIn(null, null, null, -1, index, PAGESIZE, 0));
        } catch (JSONException e) {
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClicked(int position) {
        Intent intent = new Intent(mContext, InRecordDetailActivity.class);
        // The detail screen reads this row back under the same "opitem" key.
        intent.putExtra("opitem", (Serializable) list.get(position));
        startActivityForResult(intent, MORE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        o_contentLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no normal item click follows it.
                delOp((OpInItem) list.get(position));
                return true;
            }
        });
    }

    private void delOp(OpInItem opInItem) {
        // Reuses the find-code dialog layout and overwrites its title, message and confirm label
        // with the delete prompt.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_code, null);
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button o_sureBt = (Button) view.findViewById(R.id.bt_find_sure);
        Button o_cancel = (Button) view.findViewById(R.id.bt_find_cancel);
        title.setText("删除提示");
        content.setText("确定要删除该入库记录么？");
        o_sureBt.setText(getResources().getString(R.string.sure));
        // The delete request takes a list of ids; here it always holds exactly this row's op id.
        List<Integer> ids = new ArrayList<>();
        ids.add(opInItem.getOp_id());
        o_sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    OkHttpUtils.getInstance()
                            .post(mContext, new IResponseListener<String>() {
                                @Override
                                public void onFailed(String _errMsg, int code) {
                                    TopNetManager.showToast(_errMsg);
                                    // On failure the dialog closes and the list is left as it was.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The confirm button is disabled while the request runs and
                                    // re-enabled in onFinished, which blocks a second delete from
                                    // repeated taps.
                                    v.setEnabled(false);
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    v.setEnabled(true);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    dialog.dismiss();
                                    TopNetManager.showToast(response);
                                    // After a delete the rows already loaded are out of date, so
                                    // the list is emptied and the paging state reset. getNetData
                                    // then refetches from page 1 rather than removing only one
                                    // row.
                                    list.clear();
                                    mAdapter.notifyDataSetChanged();
                                    isEnd = false;
                                    index = 1;
                                    getNetData();
                                }
                            }, RequestConfigFactory.delInOps(ids));
                } catch (JSONException e) {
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
        return "入库记录";
    }

    @Override
    public void setAdapterView(int position, View view) {
        TextView o_categoryTv = (TextView) view.findViewById(R.id.tv_initem_category);
        TextView o_weightTv = (TextView) view.findViewById(R.id.tv_initem_weight);
        TextView o_timeTv = (TextView) view.findViewById(R.id.tv_initem_time);
        TextView o_personTv = (TextView) view.findViewById(R.id.tv_initem_person);
        TextView o_batchTv = (TextView) view.findViewById(R.id.tv_initem_batch);
        TextView o_remarkTv = (TextView) view.findViewById(R.id.tv_initem_remark);
        LinearLayout remark = (LinearLayout) view.findViewById(R.id.ll_initem_remark);
        // The remark row is always hidden, so the remark view is never filled.
        remark.setVisibility(View.GONE);
        OpInItem info = (OpInItem) list.get(position);
        o_categoryTv.setText(info.getCategory_names());
        o_weightTv.setText("数量:" + info.getTotal_amount());
        o_timeTv.setText(info.getCreate_time());
        o_personTv.setText(info.getCreate_user_name());
        o_batchTv.setText(info.getBatch_names());
    }

    @Override
    public View getLayoutView(Class clazz) {
        // Only OpInItem gets the real row layout; any other class gets an empty View.
        return clazz == OpInItem.class ?
                LayoutInflater.from(mContext).inflate(R.layout.adapter_in_item, null) :
                new View(mContext);
    }
}

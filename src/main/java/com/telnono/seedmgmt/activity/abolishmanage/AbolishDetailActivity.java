/*
 * Shows the entries of one abolish record as plain one-line text rows, filling the
 * BaseListActivity hooks. getData reads abolish_id from the launching intent. getNetData posts
 * getAbolishDetail for that id and appends every returned item to the shared list, then refreshes
 * mAdapter. The item must be a String, because setAdapterView casts it to one when binding each
 * row.
 */
package com.telnono.seedmgmt.activity.abolishmanage;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.BaseListActivity;
import com.telnono.seedsdk.beans.resp.QueryAbolishDetailResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class AbolishDetailActivity extends BaseListActivity {
    private int abolish_id;

    @Override
    public void getData() {
        super.getData();
        // Falls back to 0 when the intent carries no abolish_id.
        abolish_id = getIntent().getIntExtra("abolish_id",0);
    }

    @Override
    public int setMoreAble() {
        return 4;
    }

    @Override
    protected void getNetData() {
        try {
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryAbolishDetailResp>() {
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext,
                        "正在加载", false);

                @Override
                public void onStart() {
                    super.onStart();
                    if (isFirst) {
                        notifyDlg.show();
                    }
                }

                @Override
                public void onFailed(String s, int i) {
                    isSending = false;
                    TopNetManager.showToast(s);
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
                public void onSuccess(QueryAbolishDetailResp resp) {
                    // A null response or a null datalist leaves the list unchanged. The results
                    // are not split into pages, and index and isEnd are not touched.
                    if (resp!=null&&resp.getDatalist() != null) {
                        for (int i = 0; i < resp.getDatalist().size(); i++) {
                            list.add(resp.getDatalist().get(i));

                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, RequestConfigFactory.getAbolishDetail(abolish_id));
        }catch (JSONException e){
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClicked(int position) {

    }

    @Override
    protected String setActivityTitle() {
        return getResources().getString(R.string.abolish_detail);
    }

    @Override
    public View getLayoutView(Class type) {
        // Every row uses the same one-line system layout, whatever the type argument is.
        return LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1,null);
    }

    @Override
    public void setAdapterView(int position, View view) {
        TextView o_tv1  = (TextView) view.findViewById(android.R.id.text1);
        // Each list item must be a String here, or the cast throws ClassCastException.
        String id = (String) list.get(position);
        o_tv1.setText(id);
    }


}

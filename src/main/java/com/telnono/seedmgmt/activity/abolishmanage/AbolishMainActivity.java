/*
 * Lists abolish records in pages through BaseListActivity, with an add button, a delete icon on
 * each row and a link to each record's details. getNetData posts queryAbolish(null, null, index,
 * PAGESIZE) and appends the rows. It moves to the next page only after a full page, and sets isEnd
 * on a short or empty one. The title icon opens AddAbolishActivity for mRequestCode, and an OK
 * result resets paging and reloads from page 1. A row tap or its more icon opens
 * AbolishDetailActivity with the row's abolish_id. The delete icon asks for confirmation, posts
 * delAbolishItem, and removes the row on success.
 */
package com.telnono.seedmgmt.activity.abolishmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.activity.BaseListActivity;
import com.telnono.seedsdk.beans.resp.QueryAbolishResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import org.json.JSONException;

public class AbolishMainActivity extends BaseListActivity{
    //请求码
    private int mRequestCode = 100;

    @Override
    public int setMoreAble() {
        return 0;
    }

    @Override
    protected void getNetData() {
        try{
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryAbolishResp>() {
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
                public void onSuccess(QueryAbolishResp abolishResp) {
                    // Clearing isSending on success lets the base list ask for the next page.
                    isSending = false;
                    if (abolishResp.getDatalist() == null
                            || abolishResp.getDatalist().size() == 0) {
                        isEnd = true;
                        if (isFirst) {
                            TopNetManager.showToast("无记录！");
                        }
                    } else {
                        for (int i = 0; i < abolishResp.getDatalist().size(); i++) {
                            list.add(abolishResp.getDatalist().get(i));
                        }
                        mAdapter.notifyDataSetChanged();

                        // Example: with PAGESIZE rows index moves to the next page, and with fewer
                        // rows isEnd is set and index stays.
                        if (abolishResp.getDatalist().size() < PAGESIZE) {
                            isEnd = true;
                        } else {
                            index++;
                        }
                    }
                    if (isEnd) {

                        // The no-more-data toast shows only after at least one full page, meaning
                        // index has moved past 1.
                        if (index != 1) {
                            TopNetManager.showToast("无更多数据！");
                        }
                    }
                }
            }, RequestConfigFactory.queryAbolish(null,null,index,PAGESIZE));
        }catch (JSONException e){
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClicked(int position) {
        // A row tap does the same as that row's more icon.
        toNextPage(position);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title bar's right icon becomes the add button.
        o_moreIv.setImageResource(R.drawable.btn_add);
        o_moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AbolishMainActivity.this,AddAbolishActivity.class);
                startActivityForResult(intent,mRequestCode);
            }
        });
    }

    @Override
    protected String setActivityTitle() {
        return getResources().getString(R.string.abolish);
    }

    @Override
    public void setAdapterView(final int position, View convertView) {
        TextView o_tv11 = (TextView) convertView.findViewById(R.id.tv_11); //创建时间
        TextView o_tv21 = (TextView) convertView.findViewById(R.id.tv_21); //起始追溯码
        TextView o_tv22 = (TextView) convertView.findViewById(R.id.tv_22); //结束追溯码
        TextView o_tv23 = (TextView) convertView.findViewById(R.id.tv_23); //数量
        TextView o_tv31 = (TextView) convertView.findViewById(R.id.tv_31); //创建人
        ImageView o_del = (ImageView) convertView.findViewById(R.id.iv_del);
        ImageView o_more = (ImageView) convertView.findViewById(R.id.iv_more);
        // Rows that are not AbolishItem come from getLayoutView as bare Views. The cast below
        // throws for them, and this catch swallows the exception, so such rows stay empty.
        try{
            //加载数据
            QueryAbolishResp.AbolishItem item =
                    (QueryAbolishResp.AbolishItem) list.get(position);
            o_tv11.setText(item.getCreate_time());
            o_tv21.setText(item.getTrace_code_start());
            o_tv22.setText(item.getTrace_code_end());
            // Adding the number to an empty string keeps setText(int) from treating the count as a
            // resource id.
            o_tv23.setText(""+ item.getAbolish_count());
            o_tv31.setText(String.format("创建人:  "+ item.getCreate_user_name()));

            //设置点击监听
            o_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDel(position);
                }
            });
            o_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toNextPage(position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void toNextPage(int position){
        // Guards against a position that is no longer in the list, so nothing opens.
        if (list!=null&& list.size()>position){
            Intent intent =new Intent(mContext,AbolishDetailActivity.class);
            intent.putExtra("abolish_id", ((QueryAbolishResp.AbolishItem) list.get(position)).getAbolish_id());
            startActivity(intent);
        }
    }
    private void toDel(final int position){
        if (list!=null&&list.size()>position){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("是否删除该条退货记录");
            builder.setTitle("提示");

            builder.setNegativeButton("取消", null);

            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The item is read when the user confirms, using the position captured when
                    // the dialog was built.
                    final QueryAbolishResp.AbolishItem item =
                            (QueryAbolishResp.AbolishItem) list.get(position);
                    try {
                        OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>() {

                            @Override
                            public void onSuccess(String response) {
                                // The server's response text is shown as the toast, and the row at
                                // the captured position is removed locally.
                                TopNetManager.showToast(response);
                                list.remove(position);
                                ((BaseAdapter) o_contentLv.getAdapter()).notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(String msg, int code) {
                                TopNetManager.showToast(msg);
                            }
                        }, RequestConfigFactory.delAbolishItem(item.getAbolish_id()));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            });
            builder.show();
        }
    }

    @Override
    public View getLayoutView(Class type) {
        // Only AbolishItem rows get the real item layout; any other type gets an empty View.
        return type == QueryAbolishResp.AbolishItem.class ?
                LayoutInflater.from(mContext).inflate(R.layout.adapter_abolish_item,null):
                new View(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful add, isFirst is set again so the dialog shows, paging returns to page
        // 1, the list is cleared, and then it is reloaded.
        if (resultCode == RESULT_OK && requestCode == mRequestCode){
            isFirst = true;
            index = 1;
            list.clear();
            getNetData();
        }
    }
}

/*
 * Shows one code batch, passed in as the "info" extra, with its name, year, first and last code
 * and count, above a list of its relation records fetched from the server 30 at a time. Scrolling
 * to the bottom loads the next page. A long press on a record offers edit, which opens
 * AddRelationActivity, or delete; both are allowed only for records with no pack or put-in count.
 * Adding, editing or deleting resets paging, reloads from page one and marks the screen as edited,
 * so leaving it returns RESULT_OK to the caller. The fields index, isEnd and isSending hold the
 * paging state that getRecord and the scroll listener share.
 */
package com.telnono.seedmgmt.activity.relationmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.telnono.seedmgmt.adapter.RelationDetailAdapter;
import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.RelationInfo;
import com.telnono.seedsdk.beans.resp.QueryRelationResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;

import org.json.JSONException;

public class RelationDetailActivity extends AbstractActivity implements View.OnClickListener
{
    private ImageView o_backIv, o_moreIv;
    private TextView o_titleTv, o_1_tv, o_2_tv, o_3_tv, o_4_tv, o_5_tv;
    private ListView o_contentLv;

    private RelationDetailAdapter adapter;
    private CodeInfo info;
    /**
     * Backing list shared with the adapter; it is appended to page by page, and each clear before
     * a reload is followed by notifyDataSetChanged.
     */
    private ArrayList<RelationInfo> list;
    private Context mContext;

    /**
     * Page size sent with each query; a page that returns fewer rows than this marks the end of
     * the data.
     */
    private int PAGESIZE = 30;

    /**
     * isEnd stops scroll loading after a short or empty page; edited decides whether leaving
     * returns RESULT_OK; isFirst limits the loading dialog and the empty-list toast to the first
     * load; isSending blocks a second request while one is pending.
     */
    private boolean isEnd, edited, isFirst = true, isSending;
    /**
     * Page number to request next, starting at 1; it grows only after a full page.
     */
    private int index = 1;
    /**
     * Request code used by both the add and the edit launch of AddRelationActivity, so
     * onActivityResult treats both the same way.
     */
    private int EDIT = 485;
    private static final int ADDRELATION = 485;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The batch must be read before the adapter and the views are built, since both use info.
        getData();
        mContext = this;
        setContentView(R.layout.activity_relation_detail);
        list = new ArrayList<>();
        // The adapter is built before initViews, which attaches it to the list view.
        adapter = new RelationDetailAdapter(this, info, list);
        initViews();
        getRecord();
    }

    private void getData()
    {
        info = (CodeInfo) getIntent().getExtras().getSerializable("info");
    }

    private void initViews()
    {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitle.setBackgroundColor(0xcc009dff);
        o_titleTv.setText("关联详情");
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.VISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_moreIv.setImageResource(R.drawable.btn_add);

        o_1_tv = (TextView) findViewById(R.id.tv_1_);
        o_2_tv = (TextView) findViewById(R.id.tv_2_);
        o_3_tv = (TextView) findViewById(R.id.tv_3_);
        o_4_tv = (TextView) findViewById(R.id.tv_4_);
        o_5_tv = (TextView) findViewById(R.id.tv_5_);

        o_1_tv.setText(info.getCode_batch_name());
        o_2_tv.setText(info.getBuild_year() + "");
        // Code text is prefix, year modulo 100, then serial; year 2018 contributes 18, while a
        // year such as 2005 contributes just 5.
        o_3_tv.setText("" + info.getCode_pre() + info.getBuild_year() % 100 +info.getBuild_code_start());
        o_4_tv.setText("" + info.getCode_pre() + info.getBuild_year() % 100 +info.getBuild_code_end());
        o_5_tv.setText(info.getBuild_count() + "");

        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Loads the next page only when scrolling has stopped with the last row visible,
                // more data may exist and no request is in flight.
                if (!isEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && (view.getLastVisiblePosition() == (view.getCount() - 1)) && !isSending)
                {
                    getRecord();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        o_contentLv.setAdapter(adapter);
        o_contentLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                final Dialog dialog = new Dialog(mContext,
                    R.style.CustomDialogStyle2);
                View dialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_find_code, null);
                dialog.setContentView(dialogView);
                dialog.show();
                TextView o_titleTv = (TextView) dialogView
                    .findViewById(R.id.tv_title);
                TextView o_contentTv = (TextView) dialogView
                    .findViewById(R.id.tv_content);
                Button o_delBtn = (Button) dialogView
                    .findViewById(R.id.bt_find_sure);
                Button o_cancelBtn = (Button) dialogView
                    .findViewById(R.id.bt_find_cancel);
                RelationInfo item=list.get(position);
                o_titleTv.setText("提示");
                o_contentTv.setText("删除或编辑,"+info.getCode_pre() + info.getBuild_year() % 100 +item.getRelation_code_start()+"开始的" + item.getRelation_count() +"个关联信息吗？");
                o_cancelBtn.setText("编辑");
                o_delBtn.setText("删除");

                // A record with any pack or put-in count is locked: the message is replaced and
                // both buttons are disabled.
                if (!(item.getPack_count() == 0 && item.getPutin_count() == 0))
                {
                    o_contentTv.setText("该关联信息无法编辑或者删除");
                    o_cancelBtn.setEnabled(false);
                    o_delBtn.setEnabled(false);
                }


                // The button labelled as cancel acts as edit, launching AddRelationActivity with
                // the batch and this record; a RESULT_OK reply reloads the list in
                // onActivityResult.
                o_cancelBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, AddRelationActivity.class);
                        intent.putExtra("info", info);
                        intent.putExtra("relationinfo", list.get(position));
                        startActivityForResult(intent, EDIT);
                        dialog.dismiss();
                    }
                });

                o_delBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is dismissed only when the delete succeeds, so after a
                        // failure it stays open and only a toast appears.
                        toDel(dialog,list.get(position));
                    }
                });

                return false;
            }
        });
    }

    private void toDel(final Dialog dialog,RelationInfo relationInfo)
    {
        try
        {
            OkHttpUtils.getInstance().post(mContext, new IResponseListener<String>()
            {
                @Override
                public void onFailed(String msg, int num)
                {
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onSuccess(String response)
                {
                    dialog.dismiss();
                    TopNetManager.showToast(response);
                    edited = true;
                    // Paging is reset and the list emptied before page one is fetched again; isEnd
                    // must be cleared or scrolling could not load further pages. Since isFirst is
                    // already false, this reload shows no loading dialog.
                    index = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    isEnd = false;
                    getRecord();
                }
            }, RequestConfigFactory.delRelation(relationInfo.getRelation_id()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    public void getRecord()
    {
        try
        {
            // Set before posting so the scroll listener cannot start a duplicate request; the
            // failure, success and exception paths each clear it again.
            isSending = true;
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryRelationResp>()
            {
                // Each call builds its own loading dialog, but it is shown and dismissed only on
                // the first load.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext, "正在加载", false);

                @Override
                public void onFailed(String s, int i)
                {
                    isSending = false;
                    TopNetManager.showToast(s);
                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    if (isFirst)
                    {
                        notifyDlg.show();
                    }
                }

                @Override
                public void onFinished()
                {
                    super.onFinished();
                    if (isFirst)
                    {
                        notifyDlg.dismiss();
                        isFirst = false;
                    }
                }

                @Override
                public void onSuccess(QueryRelationResp relationResp)
                {
                    isSending = false;
                    if (relationResp.getDatalist() == null
                        || relationResp.getDatalist().size() == 0)
                    {
                        isEnd = true;
                        if (isFirst)
                        {
                            TopNetManager.showToast("无关联信息！");
                        }
                    }
                    else
                    {
                        // New rows are appended after those of earlier pages.
                        for (int i = 0; i < relationResp.getDatalist().size(); i++)
                        {
                            list.add(relationResp.getDatalist().get(i));
                        }

                        adapter.notifyDataSetChanged();
                        // A full page of 30 moves index on to the next page, and fewer rows mean
                        // no more data. For pages of 30 and then 12, pages 1 and 2 are requested
                        // and loading stops with index at 2.
                        if (relationResp.getDatalist().size() < PAGESIZE)
                        {
                            isEnd = true;
                        }
                        else
                        {
                            index++;
                        }
                    }

                    // Shown only once at least one full page has been loaded: a first page of 12
                    // leaves index at 1 and gives no toast, while a full first page followed by a
                    // short or empty one does.
                    if (isEnd && index != 1)
                    {
                        TopNetManager.showToast("无更多信息！");
                    }
                }
            }, RequestConfigFactory.queryRelation(
                info.getBuild_id(), PAGESIZE, index));
        }
        catch (JSONException e)
        {
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The back arrow and the back key both report RESULT_OK only after an add, edit or delete,
        // which tells the caller to refresh.
        if (v == o_backIv)
        {
            if(edited)
            {
                setResult(RESULT_OK);
            }
            finish();
        }
        if (v == o_moreIv)
        {
            Intent intent = new Intent(mContext, AddRelationActivity.class);
            intent.putExtra("info", info);
            startActivityForResult(intent, EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both the add and the edit reply, since both use the EDIT request code, by
        // resetting paging and reloading.
        if (resultCode == RESULT_OK && requestCode == EDIT)
        {
            edited=true;
            index = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            isEnd = false;
            getRecord();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(edited)
            {
                setResult(RESULT_OK);
            }
            finish();
        }
        // After finish the key event is still passed to the superclass, and its result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }

}

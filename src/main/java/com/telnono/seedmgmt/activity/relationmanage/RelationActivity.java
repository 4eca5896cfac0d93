/*
 * Lists code records page by page and loads the next page when the user scrolls to the bottom.
 * Each response is appended to infoList, which the adapter shares, and the paging fields index,
 * isEnd and isSending decide whether another request may start. Tapping a row opens its detail
 * screen for a result. A RESULT_OK from that screen resets paging and reloads from the first page.
 */
package com.telnono.seedmgmt.activity.relationmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.telnono.seedmgmt.adapter.RelationAdapter;
import com.telnono.seedsdk.beans.CodeInfo;
import com.telnono.seedsdk.beans.resp.QueryCodeResp;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * <p>关联管理</p>
 */
public class RelationActivity extends AbstractActivity implements View.OnClickListener
{
    private ImageView      o_backIv;
    private TextView       o_titleTv;
    private ImageView      o_moreIv;
    private Context        mContext;
    private ListView       o_contentLv;
    /**
     * Page size sent with each request; a response shorter than this marks the end of the list.
     */
    private int            PAGESIZE = 10;
    /**
     * One-based page number; it moves on only after a full page arrives.
     */
    private int            index    = 1;
    private boolean        isEnd    = false;
    private RelationAdapter adapter;
    /**
     * True until the first request finishes; only that request shows the loading dialog and the
     * "no records" toast.
     */
    private boolean            isFirst  = true;
    /**
     * Keeps scroll events from starting a second request while one is still running.
     */
    private boolean            isSending;
    private List<CodeInfo> infoList;
    private static final int EDIT = 4561;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_relation);
        initViews();
    }

    public void initViews()
    {
        infoList = new ArrayList<>();
        // The adapter holds the same list object, so appending to infoList and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new RelationAdapter(mContext,infoList);

        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        ((LinearLayout) findViewById(R.id.ll_title)).setBackgroundColor(0xcc009dff);
        o_titleTv.setText("关联管理");
        o_backIv.setVisibility(View.VISIBLE);
        o_moreIv.setVisibility(View.INVISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        // The first page is requested here; the list and adapter already exist, so the response
        // can be appended whenever it arrives.
        getRelation();
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (!isEnd && !isSending)
                {
                    // The next page is requested only when scrolling stops with the last row
                    // visible, the end has not been reached and no page is on its way.
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1)
                    {
                        getRelation();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

        o_contentLv.setAdapter(adapter);
        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mContext,RelationDetailActivity.class);
                // The clicked position indexes infoList directly, because the adapter shows that
                // same list.
                intent.putExtra("info",infoList.get(position));
                startActivityForResult(intent,EDIT);
            }
        });
    }

    public void getRelation()
    {
        // Cleared again in onFailed, in onSuccess and when building the request throws.
        isSending = true;
        try
        {
            OkHttpUtils.getInstance().post(this, new IResponseListener<QueryCodeResp>()
            {
                // A new dialog is built for each request, but it is shown only while isFirst is
                // true.
                Dialog notifyDlg = NotifyDialog.createNotifyDialog(mContext,
                        "正在加载", false);

                @Override
                public void onFailed(String msg, int num)
                {
                    isSending = false;
                    TopNetManager.showToast(msg);
                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    if (isFirst){
                        notifyDlg.show();
                    }
                }

                @Override
                public void onFinished()
                {
                    super.onFinished();
                    if (isFirst){
                        notifyDlg.dismiss();
                        // After the first request finishes, later pages and reloads run without
                        // the dialog.
                        isFirst = false;
                    }
                }

                @Override
                public void onSuccess(QueryCodeResp relationResp)
                {
                    isSending =false;
                    if (relationResp.getDatalist() != null && relationResp.getDatalist().size() != 0)
                    {
                        for (int i = 0; i < relationResp.getDatalist().size(); i++)
                        {
                            infoList.add(relationResp.getDatalist().get(i));
                        }

                        adapter.notifyDataSetChanged();

                        // For example, a first page of 10 rows moves index to 2; if page 2 then
                        // returns 4 rows, isEnd is set and index stays at 2.
                        if (relationResp.getDatalist().size() < PAGESIZE)
                        {
                            isEnd = true;
                        } else
                        {
                            index++;
                        }
                    } else
                    {
                        isEnd = true;
                        if (isFirst){
                            TopNetManager.showToast("无记录！");
                        }
                    }
                    // "No more data" is shown only after paging has moved past page 1, so a single
                    // short first page ends quietly.
                    if (isEnd && index !=1){
                        TopNetManager.showToast("无更多数据！");
                    }
                }
            }, RequestConfigFactory.queryBuildCode(null, null, null, index, PAGESIZE));
        } catch (JSONException e)
        {
            // The request was never built, so the guard is released to let a later scroll try
            // again.
            isSending = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_title_back)
        {
            finish();
        }

        if (v == o_moreIv)
        {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == EDIT){
                // Resets paging and empties the list before reloading page 1; isFirst is already
                // false, so no dialog appears.
                isEnd = false;
                index = 1;
                infoList.clear();
                adapter.notifyDataSetChanged();
                getRelation();
            }
        }
    }
}

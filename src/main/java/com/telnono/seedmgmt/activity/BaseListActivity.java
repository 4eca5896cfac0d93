/*
 * Template for a paged list screen: subclasses supply the title, the right-button flag, item click
 * handling and the network fetch. onCreate calls the getData hook first, then creates the list and
 * its ContentListAdapter, inflates the list layout, wires the title bar and ListView, and finally
 * makes the first getNetData call. When scrolling stops on the last row while isEnd and isSending
 * are both false, getNetData is called again. index, isEnd and isSending are not updated anywhere
 * in this class, so paging state has to advance inside getNetData.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.adapter.ContentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的有数据的列表
 */
public abstract class BaseListActivity extends AbstractActivity implements View.OnClickListener {
    //界面控件
    protected Context mContext;
    protected LinearLayout o_titleLL;

    protected TextView o_titleTv;
    protected ImageView o_backIv;
    protected ImageView o_moreIv;
    protected ListView o_contentLv;
    /************ADATER************/
    protected ContentListAdapter mAdapter;
    /**
     * Created once in onCreate and handed to ContentListAdapter.
     */
    protected List<Object> list;
    /************参数***************/
    protected int index = 1;
    /**
     * Static, so a change made by any subclass affects every list screen in the process.
     */
    protected static int PAGESIZE = 30;
    protected boolean isEnd = false;
    /************网络参数***************/
    protected boolean isFirst = true;//是否是首次
    /**
     * Only read here; getNetData has to raise and clear it around each request for the scroll
     * check to hold back duplicates.
     */
    protected boolean isSending = false;//是否已经在提交了



    /**
     * Runs before mContext, list and mAdapter are assigned, so overrides can read intent extras
     * but must not touch those fields.
     */
    public void getData() {

    }


    /**
     * 获取网络请求
     */
    protected abstract void getNetData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        mContext = this;
        list = new ArrayList<>();
        mAdapter = new ContentListAdapter(this, list);
        // The layout must be inflated before initViews, otherwise findViewById returns null.
        setContent();
        initViews();
        // First page request, made after the adapter is attached to the ListView.
        getNetData();
    }


    private void setContent() {
        setContentView(R.layout.activity_list);
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        o_backIv = (ImageView) findViewById(R.id.iv_title_back);
        o_titleTv = (TextView) findViewById(R.id.tv_title_content);
        o_moreIv = (ImageView) findViewById(R.id.iv_title_file);
        // Same ARGB colour as the title bars of the other screens.
        findViewById(R.id.ll_title).setBackgroundColor(0xcc009dff);
        o_titleTv.setText(setActivityTitle());
        o_backIv.setVisibility(View.VISIBLE);
        // Only a return of 0 shows the right button; -1 or any other value makes it INVISIBLE,
        // which keeps its space in the title bar.
        o_moreIv.setVisibility(setMoreAble() == 0 ? View.VISIBLE : View.INVISIBLE);
        o_backIv.setOnClickListener(this);
        o_moreIv.setOnClickListener(this);
        o_contentLv = (ListView) findViewById(R.id.lv_content);
        o_contentLv.setAdapter(mAdapter);
        o_moreIv.setOnClickListener(this);
        o_contentLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Example: with 30 rows, getCount() is 30, so the last visible position must
                    // be 29 before the next page is requested.
                    if (!isEnd && view.getLastVisiblePosition() == view.getCount() - 1) {//列表加载结束且可以继续刷新
                        if (!isSending)
                            getNetData();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        o_contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw ListView position is passed on unchanged.
                onItemClicked(position);
            }
        });
    }

    /**
     * 列表项点击事件
     *
     * @param position
     */
    protected abstract void onItemClicked(int position);

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on the right button also land here but do
        // nothing unless a subclass overrides onClick.
        if (v == o_backIv) {
            this.finish();
        }
    }


    /**
     * 设置标题
     *
     * @return
     */
    protected abstract String setActivityTitle();

    /**
     * 是否有可操作的右按钮
     *
     * @return -1:没有右按钮  0：有有按钮
     */
    public abstract int setMoreAble();

    /**
     * 获取item的界面类
     *
     * @return
     */
    public abstract View getLayoutView(Class cls);

    /**
     * 按文档的顺序，循环设置Item对应的值
     *
     * @param position
     * @param view
     */
    public abstract void setAdapterView(int position, View view);


}

/*
 * Hosts a pager with swiping turned off whose only page is a UserFragment created with a null
 * argument. onCreate inflates the layout first, then getDatas copies the intent extras into
 * fields, then initViews attaches the adapter to the pager. getDatas needs the launching intent to
 * carry an extras bundle, since getExtras() returns null when there are none.
 */
package com.telnono.seedmgmt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.telnono.astoplib.widget.CustomViewPager;
import com.telnono.seedmgmt.R;
import com.telnono.seedmgmt.fragment.UserFragment;

import java.util.List;

/**
 * 我的
 */
public class AboutMeActivity extends AbstractActivity {
    private int user_type;
    private int company_type;
    public static final int SAOYISAO = 1234;
    CustomViewPager o_viewPager;
    ImageView o_saoyisaoIv;
    RadioGroup o_bottomRg;
    Context mContext;
    private List<Integer> menus;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_user);
        getDatas();
        initViews();
    }

    private void getDatas() {
        // Defaults when the extras are absent: user type 2, company type 1, user id 0.
        user_type = getIntent().getIntExtra("user_type", 2);
        company_type = getIntent().getIntExtra("company_type", 1);
        userId = getIntent().getIntExtra("userid", 0);
        // The cast to List<Integer> is unchecked; whatever was stored under menus is accepted here
        // as is.
        menus = (List<Integer>) getIntent().getExtras().getSerializable("menus");
    }

    private void initViews() {
        o_viewPager = (CustomViewPager) findViewById(R.id.pager);
        o_viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // Paging is disabled, so the pager stays on its single page.
        o_viewPager.setPagingEnabled(false);
    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount returns 1, so position 0 is the only one the adapter is asked for.
            if(position==0){
                return UserFragment.newInstance(null);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}

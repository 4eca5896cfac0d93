package com.telnono.seedmgmt.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 应用中各界面的基类
 */
public abstract class AbstractActivity extends FragmentActivity {
}

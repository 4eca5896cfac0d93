/*
 * At process start, initializes TopNetManager, selects REST as the request send type, and restores
 * HttpUrl.type from the stored "change" preference, defaulting to 0.
 */
package com.telnono.seedmgmt.sys;

import android.app.Application;

import com.telnono.astoplib.net.RequestConfig;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.utils.PreferenceUtils;
import com.telnono.seedsdk.net.HttpUrl;

public class AppContext extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TopNetManager.init(this,"");
        RequestConfig.sendType=RequestConfig.HTTP_REST;
        HttpUrl.type= PreferenceUtils.readInt(this,"sharedb","change",0);
    }
}

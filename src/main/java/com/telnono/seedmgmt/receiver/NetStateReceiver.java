/*
 * Reacts to each connectivity broadcast by reading the mobile and Wi-Fi network states and showing
 * a toast that says whether either one is connected.
 */
package com.telnono.seedmgmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnono.astoplib.net.TopNetManager;

public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 没连接，就提示网络已经断开
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			TopNetManager.showToast("网络已断开");
		}else{
			TopNetManager.showToast("网络已经连接");
		}
	}

}

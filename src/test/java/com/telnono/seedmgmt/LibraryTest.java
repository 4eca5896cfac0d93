package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.hikvision.netsdk.HCNetSDK;
import com.telnono.astoplib.beans.Sensor;
import com.telnono.astoplib.beans.VideoInfo;
import com.telnono.astoplib.beans.VideoPreset;
import com.telnono.astoplib.ui.VideoActivity;
import com.telnono.astoplib.ui.VideoFullActivity;
import com.telnono.seedmgmt.activity.qrmanage.QRManageActivity;
import com.telnono.seedmgmt.fragment.FirstFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class LibraryTest extends AppTest {

    static VideoActivity openVideo() {
        VideoInfo info = new VideoInfo();
        info.setDeviceip("127.0.0.1");
        info.setDeviceserver(8000);
        info.setDeviceuser("admin");
        info.setDevicepwd("12345");
        info.setDevicetype(1);
        info.setDevicename("大棚1号");
        VideoPreset.IPCSet channel = new VideoPreset.IPCSet();
        channel.setChannel(1);
        channel.setPresetlist(Arrays.asList(preset(5, "门口"), preset(9, "")));
        VideoPreset presets = new VideoPreset();
        presets.setCount(1);
        presets.setList(Arrays.asList(channel));
        VideoActivity video = start(VideoActivity.class, new Intent().putExtra("data", info).putExtra("preset", presets));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return video;
    }

    static VideoPreset.PreSet preset(int index, String name) {
        VideoPreset.PreSet p = new VideoPreset.PreSet();
        p.setPresetindex(index);
        p.setPresetname(name);
        return p;
    }

    static Intent fullScreen(VideoActivity video) {
        click(video, com.telnono.astoplib.R.id.video_full);
        Intent full = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(VideoFullActivity.class.getName(), full.getComponent().getClassName());
        return full;
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void videoPlaysLiveMovesTheCameraAndGoesToPresets() throws Exception {
        VideoActivity video = openVideo();
        assertEquals("NVR", text(video, com.telnono.astoplib.R.id.video_device_type));
        assertEquals(2, ((GridView) video.findViewById(com.telnono.astoplib.R.id.video_pipe_gv)).getAdapter().getCount());
        assertEquals(0, fullScreen(video).getIntExtra("m_PlayType", -1));

        View up = video.findViewById(com.telnono.astoplib.R.id.up);
        touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(HCNetSDK.TILT_UP, HCNetSDK.getInstance().ptzCommand);
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(0, HCNetSDK.getInstance().ptzCommand);

        GridView presets = video.findViewById(com.telnono.astoplib.R.id.video_lib_preset_list);
        assertEquals("门口", text(presets.getAdapter().getView(0, null, presets), com.telnono.astoplib.R.id.video_chanl));
        shadowOf(presets).performItemClick(1);
        assertEquals(9, HCNetSDK.getInstance().preset);
    }

    static void pickNow(Dialog trace, int id) {
        trace.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void traceChosenInTheDialogIsPlayedBack() throws Exception {
        VideoActivity video = openVideo();
        click(video, com.telnono.astoplib.R.id.video_trace);
        Dialog trace = ShadowDialog.getLatestDialog();
        pickNow(trace, com.telnono.astoplib.R.id.dlg_lib_trace_date);
        pickNow(trace, com.telnono.astoplib.R.id.dlg_lib_trace_begin);
        pickNow(trace, com.telnono.astoplib.R.id.dlg_lib_trace_end);
        trace.findViewById(com.telnono.astoplib.R.id.dlg_lib_trace_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(trace.isShowing());
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("回放失败！"));
        Intent full = fullScreen(video);
        assertEquals(1, full.getIntExtra("m_PlayType", -1));
        assertEquals(59000, full.getLongExtra("end", 0) - full.getLongExtra("begin", 0));

        VideoFullActivity player = start(VideoFullActivity.class, full);
        player.onBackPressed();
        assertEquals(full.getLongExtra("begin", 0), shadowOf(player).getResultIntent().getLongExtra("begin", -1));
    }

    @Test
    public void networkChangesAreToasted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitToast("网络已断开");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitToast("网络已经连接");
    }

    @Test
    public void olderHomeGridOpensTheScreensItNames() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirstFragment first = FirstFragment.newInstance(1, 2, new ArrayList<>(Arrays.asList(1, 5)));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        GridView grid = first.getView().findViewById(R.id.gv_content);
        shadowOf(grid).performItemClick(1);   // 品种管理 needs menu id 2
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        shadowOf(grid).performItemClick(0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(QRManageActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("menu", true));
    }

    @Test
    public void sensorHelpersFormatFromTheirTable() {
        assertEquals("35.000", Sensor.format(35f, 0xB5));
        assertEquals("--", Sensor.format(35.5f, 0xB5));
        assertEquals("--", Sensor.format(1f, 0x01));
        assertEquals("0.000 - 35.000", Sensor.getHint(0xB5));
        assertEquals("空气温度03", Sensor.getSensorName(0xB1, 3));
        assertEquals("%RH", Sensor.getUnitSpannedBySensorType(0xB2).toString());
        assertEquals(0xC5, Sensor.getTypeByTypeName("PM2.5 "));
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(Sensor.getImageId(0xB2)));
    }
}

/*
 * Tests the library pieces the app builds on. The video screen is covered for live view, camera
 * movement, presets, trace playback and player release. The file also covers how failure answers
 * are parsed, GET and file download through OkHttpUtils against the test server, connectivity
 * toasts, home-grid permissions and sensor formatting. Video tests build intents with video(),
 * start VideoActivity and then idle the main looper so that delayed work runs. HCNetSDK and Player
 * expose fields such as ptzCommand, preset and started, which the tests read to see what the
 * screen sent.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import org.MediaPlayer.PlayM4.Player;
import com.telnono.astoplib.beans.Sensor;
import com.telnono.astoplib.beans.VideoInfo;
import com.telnono.astoplib.beans.VideoPreset;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.RequestConfig;
import com.telnono.astoplib.net.beans.DecodeErrResException;
import com.telnono.astoplib.net.beans.DecodeException;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.ui.VideoActivity;
import com.telnono.astoplib.ui.VideoFullActivity;
import com.telnono.seedmgmt.activity.InActivity;
import com.telnono.seedmgmt.activity.qrmanage.QRManageActivity;
import com.telnono.seedmgmt.fragment.FirstFragment;
import com.telnono.seedsdk.code.RequestConfigFactory;
import com.telnono.seedsdk.manager.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class LibraryTest extends AppTest {

    /**
     * The info is always for a type-1 device on port 8000. Only the address and the preset list
     * vary between tests.
     */
    static Intent video(String ip, VideoPreset.PreSet... list) {
        VideoInfo info = new VideoInfo();
        info.setDeviceip(ip);
        info.setDeviceserver(8000);
        info.setDeviceuser("admin");
        info.setDevicepwd("12345");
        info.setDevicetype(1);
        info.setDevicename("大棚1号");
        VideoPreset.IPCSet channel = new VideoPreset.IPCSet();
        channel.setChannel(1);
        channel.setPresetlist(Arrays.asList(list));
        VideoPreset presets = new VideoPreset();
        presets.setCount(1);
        // With no presets the list is left empty rather than holding one channel with no presets.
        // The count stays 1 in both cases.
        presets.setList(list.length == 0 ? new ArrayList<>() : Arrays.asList(channel));
        return new Intent().putExtra("data", info).putExtra("preset", presets);
    }

    static VideoActivity openVideo(Intent intent) {
        VideoActivity video = start(VideoActivity.class, intent);
        // Idling the main looper runs every task due within 1200 ms, including work the screen
        // posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return video;
    }

    static VideoActivity openVideo() {
        // Two presets, at indexes 5 and 9, the second with an empty name. Tests click grid
        // position 1 and expect index 9.
        return openVideo(video("127.0.0.1", preset(5, "门口"), preset(9, "")));
    }

    static VideoPreset.PreSet preset(int index, String name) {
        VideoPreset.PreSet p = new VideoPreset.PreSet();
        p.setPresetindex(index);
        p.setPresetname(name);
        return p;
    }

    static Intent fullScreen(VideoActivity video) {
        click(video, com.telnono.astoplib.R.id.video_full);
        // Full screen is started for a result, so the player can later hand its position back.
        Intent full = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(VideoFullActivity.class.getName(), full.getComponent().getClassName());
        return full;
    }

    static void touch(View view, int action) {
        // Down time and event time are both the current uptime, at point (1,1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void videoPlaysLiveMovesTheCameraAndGoesToPresets() throws Exception {
        VideoActivity video = openVideo();
        assertEquals("NVR", text(video, com.telnono.astoplib.R.id.video_device_type));
        assertEquals(2, ((GridView) video.findViewById(com.telnono.astoplib.R.id.video_pipe_gv)).getAdapter().getCount());
        // Play type 0 is what live view passes. After a trace is chosen, play type 1 is passed
        // instead.
        assertEquals(0, fullScreen(video).getIntExtra("m_PlayType", -1));

        View up = video.findViewById(com.telnono.astoplib.R.id.up);
        // Pressing sends TILT_UP and lifting sends 0, so the camera moves only while the control
        // is held.
        touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(HCNetSDK.TILT_UP, HCNetSDK.getInstance().ptzCommand);
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(0, HCNetSDK.getInstance().ptzCommand);

        GridView presets = video.findViewById(com.telnono.astoplib.R.id.video_lib_preset_list);
        assertEquals("门口", text(presets.getAdapter().getView(0, null, presets), com.telnono.astoplib.R.id.video_chanl));
        // Grid position 1 moves the camera to that preset's own index 9, not to the position.
        shadowOf(presets).performItemClick(1);
        assertEquals(9, HCNetSDK.getInstance().preset);
    }

    /**
     * Each trace field opens a picker. Accepting its positive button keeps the current values, and
     * idling runs the resulting handlers, so date, begin and end are all set to now.
     */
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
        // Both times were picked at the same moment, yet end minus begin must be exactly 59000 ms.
        assertEquals(59000, full.getLongExtra("end", 0) - full.getLongExtra("begin", 0));

        VideoFullActivity player = start(VideoFullActivity.class, full);
        // Back must return begin unchanged in the result intent.
        player.onBackPressed();
        assertEquals(full.getLongExtra("begin", 0), shadowOf(player).getResultIntent().getLongExtra("begin", -1));
    }

    @Test
    public void videoWithoutALoginOpensNothing() throws Exception {
        // An empty address fails to connect and toasts "网络连接失败！". After that, neither full screen
        // nor a chosen trace starts anything.
        VideoActivity video = openVideo(video(""));
        assertTrue(ShadowToast.showedToast("网络连接失败！"));
        click(video, com.telnono.astoplib.R.id.video_full);
        click(video, com.telnono.astoplib.R.id.video_trace);
        Dialog trace = ShadowDialog.getLatestDialog();
        pickNow(trace, com.telnono.astoplib.R.id.dlg_lib_trace_date);
        trace.findViewById(com.telnono.astoplib.R.id.dlg_lib_trace_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(video).getNextStartedActivityForResult());
    }

    @Test
    public void videoWithoutPresetsPlaysAndReleasesThePlayerWhenClosed() throws Exception {
        // A controller is kept so that pause, stop and destroy can be driven after the screen is
        // set up.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, video("127.0.0.1")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        VideoActivity video = controller.get();
        GridView presets = video.findViewById(com.telnono.astoplib.R.id.video_lib_preset_list);
        assertEquals(0, presets.getAdapter().getCount());
        // Player's started map is keyed by port. The screen's port must be in it while playing and
        // gone after destroy.
        Map<Integer, Long> playing = ReflectionHelpers.getField(Player.getInstance(), "started");
        Integer port = ReflectionHelpers.getField(video, "m_iPort");
        assertTrue(playing.containsKey(port));
        click(video, com.telnono.astoplib.R.id.video_back);
        controller.pause().stop().destroy();
        assertFalse(playing.containsKey(port));
    }

    @Test
    public void failedAnswersReachTheListenerAsFailures() {
        // A nonzero rt fails with the message from msg. When msg is absent, the message comes from
        // result.info.
        assertFailure("用户不存在", 3, "{\"rt\":3,\"msg\":\"用户不存在\"}");
        assertFailure("用户不存在", 3, "{\"rt\":3,\"msg\":\"用户不存在\",\"result\":{}}");
        assertFailure("无权限", 3, "{\"rt\":3,\"result\":{\"info\":\"无权限\"}}");
        try {
            // An answer with a code and an rd object raises DecodeErrResException instead,
            // carrying the code and rd.
            parse("{\"code\":4,\"msg\":\"部分失败\",\"rd\":{\"failure_list\":[]}}");
            fail();
        } catch (DecodeErrResException e) {
            assertEquals(4, e.getErrNum());
            assertTrue(e.getObj().has("failure_list"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void parse(String answer) throws Exception {
        // Both callbacks are empty, because only whether parseResponse throws is checked.
        new IResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(String errMsg, int code) {
            }
        }.parseResponse(answer);
    }

    static void assertFailure(String msg, int rt, String answer) {
        try {
            parse(answer);
            fail(answer + " parsed as a success");
        } catch (DecodeException e) {
            assertEquals(msg, e.getMsg());
            assertEquals(rt, e.getErrNum());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void libraryGetAndFileDownloadReachTheServer() throws Exception {
        // A 20000-byte package filled with 7s gives the download a known length and content to
        // compare.
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        server.setUpgrade(2, "2.0", "", apk, 0);
        String[] answer = new String[1];
        // The get answers asynchronously. Its callback writes either the version name or the error
        // message into the array, and the await polls for it.
        OkHttpUtils.getInstance().get(RuntimeEnvironment.getApplication(), new IResponseListener<UpdateManager.Update>() {
            @Override
            public void onSuccess(UpdateManager.Update result) {
                answer[0] = result.getVersionname();
            }

            @Override
            public void onFailed(String errMsg, int code) {
                answer[0] = errMsg;
            }
        }, RequestConfigFactory.upgrade(1, "1.0", "tstp-apk"));
        await(() -> answer[0] != null);
        assertEquals("2.0", answer[0]);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down.apk");
        OkHttpUtils.getInstance().downFile(RuntimeEnvironment.getApplication(), new IResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(String errMsg, int code) {
            }
        }, RequestConfig.createDownFileConfig(server.url() + "/download/tstp.apk", file.getPath()));
        // The file length is polled because the download ends asynchronously. The bytes are
        // compared only once the file is complete.
        await(() -> file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void networkChangesAreToasted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither mobile nor wifi info, the broadcast reports no network and "网络已断开" is
        // toasted.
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
        // Nothing starts because menu id 2 is not in the list [1, 5].
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        shadowOf(grid).performItemClick(0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The first cell opens QRManageActivity with the menu extra set to false.
        assertEquals(QRManageActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("menu", true));

        // a dealer's user with the put-in permission (5) opens put-in, not put-out (6)
        FirstFragment dealer = FirstFragment.newInstance(2, 2, new ArrayList<>(Arrays.asList(5)));
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dealer).commitNow();
        GridView dealerGrid = dealer.getView().findViewById(R.id.gv_content);
        // Position 5 needs permission 6, which is absent, so nothing starts. Position 4 opens
        // InActivity.
        shadowOf(dealerGrid).performItemClick(5);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        shadowOf(dealerGrid).performItemClick(4);
        assertEquals(InActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sensorHelpersFormatFromTheirTable() {
        // The value 35 is the top of the range getHint reports, so it formats with three decimals.
        // 35.5 lies past it and shows "--", as does 1 with type 0x01.
        assertEquals("35.000", Sensor.format(35f, 0xB5));
        assertEquals("--", Sensor.format(35.5f, 0xB5));
        assertEquals("--", Sensor.format(1f, 0x01));
        assertEquals("0.000 - 35.000", Sensor.getHint(0xB5));
        assertEquals("空气温度03", Sensor.getSensorName(0xB1, 3));
        assertEquals("%RH", Sensor.getUnitSpannedBySensorType(0xB2).toString());
        // The name is matched exactly as given, trailing space included.
        assertEquals(0xC5, Sensor.getTypeByTypeName("PM2.5 "));
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(Sensor.getImageId(0xB2)));
    }
}

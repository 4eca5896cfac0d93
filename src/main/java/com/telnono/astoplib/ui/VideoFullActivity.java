/*
 * Logs in to a device with the address, port and credentials from the intent, then starts either
 * live play or playback by time on the chosen channel. Stream data from either SDK callback goes
 * through onData. onData opens a Player port on the first system header, feeds all later data into
 * it, and draws on video_sf. onBackPressed builds the result, stops whichever session was started,
 * frees the port and finishes.
 */
package com.telnono.astoplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.telnono.astoplib.R;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/**
 * 全屏播放：直播(m_PlayType 0)或回放(m_PlayType 1)。返回时回放带回"begin"(已播放到的时间)和"end"。
 */
public class VideoFullActivity extends Activity {
    private final HCNetSDK sdk = HCNetSDK.getInstance();
    private final Player player = Player.getInstance();
    private SurfaceView surfaceView;
    /**
     * playId and playbackId stay -1 when their mode was not chosen or failed to start, which
     * onBackPressed checks before stopping them.
     */
    private int logId = -1;
    private int playId = -1;
    private int playbackId = -1;
    /**
     * Player port, -1 until the first system header arrives.
     */
    private int port = -1;
    /**
     * Playback window in milliseconds from the intent; begin is moved forward by the played time
     * when returning.
     */
    private long begin;
    private long end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_video_full_play);
        surfaceView = (SurfaceView) findViewById(R.id.video_sf);
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        begin = intent.getLongExtra("begin", 0);
        end = intent.getLongExtra("end", 0);
        logId = sdk.NET_DVR_Login_V30(intent.getStringExtra("m_IP"), intent.getIntExtra("n_Port", 0),
                intent.getStringExtra("m_User"), intent.getStringExtra("m_Pass"), new NET_DVR_DEVICEINFO_V30());
        // A failed login ends setup here with every handle still -1.
        if (logId < 0) {
            return;
        }
        int channel = intent.getIntExtra("m_chanl", 1);
        // Type 1 plays back the begin..end window; any other value plays live.
        if (intent.getIntExtra("m_PlayType", 0) == 1) {
            playbackId = sdk.NET_DVR_PlayBackByTime(logId, channel, time(begin), time(end));
            if (playbackId >= 0) {
                sdk.NET_DVR_SetPlayDataCallBack(playbackId, new PlaybackCallBack() {
                    public void fPlayDataCallBack(int handle, int type, byte[] data, int size) {
                        onData(type, data, size, Player.STREAM_FILE);
                    }
                });
                // Playback is started only after the data callback is set, so data goes to onData
                // from the first packet.
                sdk.NET_DVR_PlayBackControl_V40(playbackId, HCNetSDK.NET_DVR_PLAYSTART, null, 0, null);
            }
        } else {
            NET_DVR_CLIENTINFO info = new NET_DVR_CLIENTINFO();
            info.lChannel = channel;
            // isHight (default true) selects link mode 0; false sets 0x80000000.
            info.lLinkMode = intent.getBooleanExtra("isHight", true) ? 0 : 0x80000000;
            playId = sdk.NET_DVR_RealPlay_V30(logId, info, new RealPlayCallBack() {
                public void fRealDataCallBack(int handle, int type, byte[] data, int size) {
                    onData(type, data, size, Player.STREAM_REALTIME);
                }
            }, true);
        }
    }

    /**
     * Splits epoch milliseconds into calendar fields in the device's default time zone.
     */
    private static NET_DVR_TIME time(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        NET_DVR_TIME t = new NET_DVR_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added.
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    private void onData(int type, byte[] data, int size, int mode) {
        // The system header must come first: it takes a port, sets the given mode, opens the
        // stream and starts play. Data before it is dropped, and later headers are ignored once a
        // port exists.
        if (type == HCNetSDK.NET_DVR_SYSHEAD) {
            if (port < 0) {
                port = player.getPort();
                player.setStreamOpenMode(port, mode);
                player.openStream(port, data, size, 10 * 1024 * 1024);
                player.play(port, surfaceView.getHolder());
            }
        } else if (port >= 0) {
            player.inputData(port, data, size);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Played time is multiplied by 1000 to add to begin's milliseconds; 90 played on a begin
        // of B returns B + 90000.
        data.putExtra("begin", begin + player.getPlayedTime(port) * 1000L);
        data.putExtra("end", end);
        setResult(RESULT_OK, data);
        if (playId >= 0) {
            sdk.NET_DVR_StopRealPlay(playId);
        }
        if (playbackId >= 0) {
            sdk.NET_DVR_StopPlayBack(playbackId);
        }
        player.stop(port);
        player.closeStream(port);
        player.freePort(port);
        finish();
    }
}

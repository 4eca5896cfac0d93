/*
 * Shows live video and recorded playback from one network video device, and drives its pan, tilt,
 * zoom, presets and voice talk. onCreate sets up the network SDK and the PlayM4 Player, finds the
 * views and reads the device from the intent; one second later it logs in and starts live play.
 * Login builds the channel list from the device's IP channel config. When there is more than one
 * channel it fills a grid and loads the channel names in the background. Live and playback data
 * both reach processRealData, which opens one player port on the stream header and renders into
 * the surface. The handles m_iLogID, m_iPlayID, m_iPlaybackID and m_iPort, plus n_curIndex, are
 * shared by all paths, and each start stops the other mode first, so only one stream uses the
 * port. Full screen is handed to VideoFullActivity, and this screen resumes the same mode when
 * that activity returns.
 */
package com.telnono.astoplib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_PLAYBACK_INFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.telnono.astoplib.R;
import com.telnono.astoplib.adapter.ChanelAdapter;
import com.telnono.astoplib.adapter.PreSetAdapter;
import com.telnono.astoplib.beans.ChanlInfo;
import com.telnono.astoplib.beans.TranceDate;
import com.telnono.astoplib.beans.VideoInfo;
import com.telnono.astoplib.beans.VideoPreset;
import com.telnono.astoplib.beans.VoiceTalk;
import com.telnono.astoplib.dialog.LibTraceDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

/**
 * Every handle field uses -1 to mean none, and the methods test that value before they start or
 * stop anything.
 */
public class VideoActivity extends Activity {
	private final String TAG = "VideoActivity2";
	private ImageView o_loadIv;
	private ImageButton o_refreshBtn = null;
	private Button o_backBtn = null;
	private Button o_stopBtn = null;
	private GridView o_gridView = null;
	private RelativeLayout o_headLyt = null;
	private LinearLayout o_infoLyt = null;
	private RelativeLayout o_controlLyt = null;
	private FrameLayout o_frameLyt = null;
	private ImageButton o_fullBtn = null;
	private Button o_upBtn;// 上
	private View o_down;
	private Button o_leftBtn;
	private Button o_rightBtn;
	private Button o_zoomInBtn;
	private Button o_zoomOutBtn;
	private ImageButton o_traceBtn = null;
	private TextView o_devNameTv = null;
	private TextView o_deviceTypeTv = null;
	private SurfaceView o_surfaceView = null;
	private LinearLayout o_pipeLyt;
	private static boolean mIsOpenTalk = false;
	private Player mPlayerSDK = null;
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
	/**
	 * Set by getChanlsList to the device's first channel number, never below 1. paramCfg also uses
	 * it as the channel to configure.
	 */
	private int iFirstChannelNo = -1;// 根据m_userid获取
	private int m_iLogID = -1;// return by NET_DVR_Login_v30
	private int m_iPlayID = -1;// return by NET_DVR_RealPlay_V30
	/**
	 * Handle from NET_DVR_PlayBackByTime. When it is not -1, toFullScreen and onActivityResult
	 * treat the screen as being in playback mode, and this takes precedence over live.
	 */
	private int m_iPlaybackID = -1;
	/**
	 * Player port opened by processRealData when a stream header arrives. Live and playback share
	 * it, so the stop methods free it and reset it to -1 before another stream can open a port.
	 */
	private int m_iPort = -1;
	/**
	 * Index into m_chanls of the channel on screen. Play, playback, the PTZ controls, the presets
	 * and full screen all read it.
	 */
	private int n_curIndex = 0;
	private long m_lastTime = 0;
	private int m_Type = 0;
	private VideoPreset mVideoPreset;

	private GridView o_presetGv;
	private String m_ip;
	private String m_user;
	private String m_pass;
	private int m_serverPort;
	private int m_Chanl;
	private int gw;
	private int gh;
	/**
	 * Null until a login succeeds, then holds the list built by getChanlsList.
	 */
	private List<ChanlInfo> m_chanls;
	private ChanelAdapter adapter;
	private String m_Info;
	private LinearLayout o_barLyt;
	private ImageButton o_showBar;
	TranceDate tDate = null;
	private CheckBox o_voiceCheckBox;
	private LinearLayout o_barLLyt;
	/**
	 * Time of the previous tap on the video, used to spot a double tap.
	 */
	protected long lastClickTime = 0;
	private ImageButton o_preset;
	private LinearLayout m_oPresetLL;
	private Button o_hightChangeBtn;
	/**
	 * Stream quality choice, main stream by default. The quality dialog changes it, and it is
	 * passed to every live play and to full screen.
	 */
	private boolean mIsHight = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lib_video_play);
		if (!initSdk()) {
			this.finish();
			return;
		}

		if (!initViews()) {
			this.finish();
			return;
		}
		getData();
		// Login and the first live play run one second after creation, on this thread's looper. If
		// login fails, m_iLogID stays negative and play returns without doing anything.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				login();
				play(mIsHight);
			}

		};
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Schedules a live play of the channel at n_curIndex 100 ms later with the given stream
	 * choice. It returns at once when not logged in and schedules nothing when m_chanls is empty.
	 */
	private void play(boolean isHight) {
		if (m_iLogID < 0)
			return;
		if (m_chanls.size() == 1) {
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					play(m_chanls.get(n_curIndex).getChanlReal(),isHight);
				}

			};
			mHandler.sendEmptyMessageDelayed(1, 100);
		} else if (m_chanls.size() > 0) {
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					play(m_chanls.get(n_curIndex).getChanlReal(),isHight);
				}

			};
			mHandler.sendEmptyMessageDelayed(1, 100);

		}
	}

	/**
	 * Builds the channel list. Each entry pairs the SDK channel number used for play and PTZ with
	 * a 1-based channel id.
	 */
	private List<ChanlInfo> getChanlsList(int type) {
		Log.i(TAG, "----iFirstChannelNo:" + iFirstChannelNo);
		List<ChanlInfo> list = new ArrayList<ChanlInfo>();
		NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();
		HCNetSDK.getInstance().NET_DVR_GetDVRConfig(m_iLogID, HCNetSDK.NET_DVR_GET_IPPARACFG_V40, 0,struIPPara);
		// When the device has analog channels, numbering starts at 1. Otherwise it starts at the
		// first IP channel the device reports, for example 33.
		if(struIPPara.dwAChanNum>0){
			iFirstChannelNo=1;
		}else{
			iFirstChannelNo = struIPPara.dwStartDChan;
		}
		// Clamps so that a zero or negative start still yields usable channel numbers.
		if(iFirstChannelNo<=0){
			iFirstChannelNo=1;
		}
		Log.i(TAG, "----iFirstChannelNo:" + iFirstChannelNo);
		ChanlInfo chanlInfo = null;
		// Type 2 always gets exactly one entry: the first channel, with id 1.
		if (type == 2) {
			chanlInfo = new ChanlInfo(iFirstChannelNo, 1);
			list.add(chanlInfo);
		} else {
			// With no fixed channel, every one of the first 32 IP slots that has a non-empty user
			// name is listed. For example, start 33 with names in slots 0 and 2 gives (33,1) and
			// (35,3).
			if (m_Chanl == -1||m_Chanl==0) {
				for (int i = 0; i < 32; i++) {
					String nameString = getStringFromByte(struIPPara.struIPDevInfo[i].sUserName);
					if (!"".equals(nameString)) {
						Log.i(TAG, "-------" + nameString);
						chanlInfo = new ChanlInfo(iFirstChannelNo + i, i + 1);
						list.add(chanlInfo);
						Log.i(TAG, "------" + (iFirstChannelNo + i));
					}
				}
			} else {
				// A fixed channel n maps to start + n - 1. With start 33 and n = 4 this is channel
				// 36. Negative values other than -1 leave the list empty.
				if (m_Chanl > 0) {
					chanlInfo = new ChanlInfo(iFirstChannelNo + m_Chanl - 1,
							m_Chanl);
					list.add(chanlInfo);
				}
			}
		}

		return list;
	}

	/**
	 * Copies the device fields from the "data" extra into the connection fields. It must run after
	 * findViews because it sets the name and type text views.
	 */
	private void getData() {
		Intent intent = getIntent();
		VideoInfo info = (VideoInfo) intent.getSerializableExtra("data");
		m_ip = info.getDeviceip();
		m_user = info.getDeviceuser();
		m_pass = info.getDevicepwd();
		m_Chanl = info.getDevicechannel();
		m_Type = info.getDevicetype();
		m_Info = info.getDevicename();
		m_serverPort = info.getDeviceserver();
		o_devNameTv.setText(m_Info);
		String typeName = "IPC";
		// Only type 1 is labelled NVR; every other type shows IPC.
		if (m_Type == 1) {
			typeName = "NVR";
		}
		o_deviceTypeTv.setText(typeName);

		// The preset extra is optional. When it is null, play builds no preset adapter, and the
		// try block below only logs the first preset.
		mVideoPreset = (VideoPreset) intent.getSerializableExtra("preset");
		try {
			if (mVideoPreset != null&&mVideoPreset.getCount() != 0) {
				Log.i("debug", "-----------channel:"
						+ mVideoPreset.getList().get(0).getChannel());
				Log.i("debug", "-----------channelpreset:"
						+ mVideoPreset.getList().get(0).getPresetlist().get(0)
								.getPresetname());
			}
		} catch (Exception e) {

		}
		// With a fixed channel, or an IPC of type 2, there is only one channel, so the channel
		// grid is hidden.
		if (m_Chanl > 0 || m_Type == 2) {
			o_pipeLyt.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns false when either the network SDK or the Player cannot start, and onCreate then
	 * finishes the activity. It also turns on SDK logging to a file on external storage.
	 */
	private boolean initSdk() {
		// init net sdk
		if (!HCNetSDK.getInstance().NET_DVR_Init()) {
			Log.e(TAG, "HCNetSDK init is failed!");
			return false;
		}
		HCNetSDK.getInstance().NET_DVR_SetLogToFile(3,
				Environment.getExternalStorageDirectory() + "/hklog.txt", true);
		mPlayerSDK = Player.getInstance();
		if (mPlayerSDK == null) {
			Log.e(TAG, "PlayCtrl getInstance failed!");
			return false;
		}
		return true;
	}

	/**
	 * findViews has to run first, because the surface callback and all the listeners are attached
	 * to the views it looks up.
	 */
	private boolean initViews() {
		findViews();
		o_surfaceView.getHolder().addCallback(callback);
		setListeners();
		return true;
	}

	/**
	 * Down is looked up as a plain View, not a Button; it only needs a touch listener.
	 */
	private void findViews() {
		o_loadIv = (ImageView) findViewById(R.id.loading);
		o_backBtn = (Button) findViewById(R.id.video_back);
		o_fullBtn = (ImageButton) findViewById(R.id.video_full);
		o_refreshBtn = (ImageButton) findViewById(R.id.video_refresh);
		o_surfaceView = (SurfaceView) findViewById(R.id.video_sf);
		o_stopBtn = (Button) findViewById(R.id.video_stop);
		o_gridView = (GridView) findViewById(R.id.video_pipe_gv);
		o_gridView.setSelector(R.drawable.item_selector);
		o_headLyt = (RelativeLayout) findViewById(R.id.head);
		o_infoLyt = (LinearLayout) findViewById(R.id.video_info);
		o_controlLyt = (RelativeLayout) findViewById(R.id.video_control);
		o_frameLyt = (FrameLayout) findViewById(R.id.video_frame);
		o_pipeLyt = (LinearLayout) findViewById(R.id.pipe_ll);
		o_upBtn = (Button) findViewById(R.id.up);
		o_down = findViewById(R.id.down);
		o_leftBtn = (Button) findViewById(R.id.left);
		o_rightBtn = (Button) findViewById(R.id.right);
		o_zoomInBtn = (Button) findViewById(R.id.zoom_in);
		o_zoomOutBtn = (Button) findViewById(R.id.zoom_out);
		o_showBar = (ImageButton) findViewById(R.id.video_control_btn);
		o_barLyt = (LinearLayout) findViewById(R.id.video_control_bar);
		o_traceBtn = (ImageButton) findViewById(R.id.video_trace);
		o_devNameTv = (TextView) findViewById(R.id.video_device_name);
		o_deviceTypeTv = (TextView) findViewById(R.id.video_device_type);
		o_preset = (ImageButton) findViewById(R.id.video_lib_bar_more);
		o_presetGv = (GridView) findViewById(R.id.video_lib_preset_list);
		m_oPresetLL = (LinearLayout) findViewById(R.id.video_lib_preset_bar);
		o_barLLyt=(LinearLayout) findViewById(R.id.bar);
		o_voiceCheckBox = (CheckBox) findViewById(R.id.video_lib_bar_voice);
		o_hightChangeBtn = (Button) findViewById(R.id.bt_change_hight);
	}

	private void setListeners() {
		// Toggles the preset bar. Showing it slides the bar up from one own-height below over 500
		// ms; hiding it slides the bar down the same distance and then marks it gone.
		o_preset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_oPresetLL.getVisibility() == View.GONE) {
					m_oPresetLL.setVisibility(View.VISIBLE);
					AlphaAnimation amin = new AlphaAnimation(0f, 1f);
					amin.setDuration(2000);
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1,
							Animation.RELATIVE_TO_SELF, 0);
					animation.setDuration(500);
					m_oPresetLL.setAnimation(animation);

				} else {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1);
					animation.setDuration(500);
					m_oPresetLL.setAnimation(animation);
					m_oPresetLL.setVisibility(View.GONE);
				}

			}
		});
		// Refresh retries login and live play. login and play show this button when they fail.
		o_refreshBtn.setOnClickListener(Login_Listener);
		o_backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoActivity.this.finish();
			}
		});
		// A second tap within 300 ms of the previous one opens full screen. The timestamp is
		// updated on every tap, so three quick taps open it twice.
		o_surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (System.currentTimeMillis() - lastClickTime < 300) {
					toFullScreen();
				}
				lastClickTime = System.currentTimeMillis();

			}
		});
		// Opens the time-range dialog for playback. Type 2 devices are refused with a toast.
		o_traceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_Type == 2) {
					Toast.makeText(VideoActivity.this, "ipc无追溯功能",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Collapses the control bar first so it is not left open over the playback.
				if(o_showBar.getVisibility()==View.VISIBLE){
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1);
					animation.setDuration(500);
					o_barLLyt.setAnimation(animation);
					o_barLLyt.setVisibility(View.GONE);
					o_showBar.setImageResource(R.drawable.ic_menu_more);
				}
				// The dialog sends the chosen range in msg.obj. The range is kept in tDate, played
				// back on the current channel, and the bar and its toggle are hidden.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						tDate = (TranceDate) msg.obj;
						// Without a logged-in channel there is nothing to play back.
						if (m_chanls == null || m_chanls.isEmpty())
							return;
						Log.i(TAG, "-----+"
								+ m_chanls.get(n_curIndex).getChanlId());
						playback(m_chanls.get(n_curIndex).getChanlReal(), tDate);
						o_barLLyt.setVisibility(View.GONE);
						o_showBar.setVisibility(View.GONE);
					}

				};
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				gw = wm.getDefaultDisplay().getWidth();
				gh = wm.getDefaultDisplay().getHeight();
				Log.i(TAG, "-----gw:" + gw + "gh:" + gh);
				// Dialog width is the full screen width below 560 px; above that it is 560 plus
				// 30% of the excess. For example, 1080 gives 560 + 156 = 716.
				int w=0;
				if (gw < 560) {
					w = gw;
				} else {
					w = (int) (0.3 * (gw - 560)) + 560;
				}
				LibTraceDialog dlg = new LibTraceDialog(VideoActivity.this, w,
						LayoutParams.WRAP_CONTENT, R.style.CustomDialogStyle);
				dlg.setHandler(handler);
				dlg.show();
			}
		});
		// n_curIndex is set before play, so the preset list and any later PTZ command target the
		// tapped channel. This also shows the bar toggle again after playback has hidden it.
		o_gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int chanl = m_chanls.get(position).getChanlReal();
						n_curIndex = position;
						play(chanl,mIsHight);
						o_showBar.setVisibility(View.VISIBLE);
					}
				});
		o_fullBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toFullScreen();
			}
		});
		// Opening the control bar also closes the preset bar, so only one of them is shown at a
		// time.
		o_showBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (o_barLLyt.getVisibility() == View.GONE) {
					o_barLLyt.setVisibility(View.VISIBLE);
					o_barLyt.setVisibility(View.VISIBLE);
					m_oPresetLL.setVisibility(View.GONE);
					o_showBar.setImageResource(R.drawable.ic_menu_upload);

					AlphaAnimation amin = new AlphaAnimation(0f, 1f);
					amin.setDuration(2000);
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1,
							Animation.RELATIVE_TO_SELF, 0);
					animation.setDuration(500);
					o_barLLyt.setAnimation(animation);
				} else {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 1);
					animation.setDuration(500);
					o_barLLyt.setAnimation(animation);
					o_barLyt.setAnimation(animation);
					o_barLLyt.setVisibility(View.GONE);
					o_barLyt.setVisibility(View.GONE);
					o_showBar.setImageResource(R.drawable.ic_menu_more);
				}
			}
		});

		// The checkbox state is kept in the static mIsOpenTalk. processRealData reads it when it
		// opens a port, so sound is only played for streams opened while talk is on.
		o_voiceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIsOpenTalk = isChecked;
						if (isChecked) {
							if (VoiceTalk.startVoiceTalk(m_iLogID) >= 0) {
								Log.i("debug", "----stattalkok");
							}
						} else {
							if (VoiceTalk.stopVoiceTalk()) {
								Log.i("debug", "----stoptalkok");
							}
						}

					}
				});

		// Item 0 selects the main stream and item 1 the standard one. Choosing either restarts
		// live play on the current channel.
		o_hightChangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
				String[] mHW = new String[]{"高清","标准"};
				builder.setItems(mHW, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						o_hightChangeBtn.setText(mHW[which]);
						mIsHight = which == 0;
						play(mIsHight);
					}
				});

				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});

		// All six PTZ controls share one touch listener, which tells them apart by view id.
		o_leftBtn.setOnTouchListener(PTZ_Listener);
		o_rightBtn.setOnTouchListener(PTZ_Listener);
		o_upBtn.setOnTouchListener(PTZ_Listener);
		o_down.setOnTouchListener(PTZ_Listener);
		o_zoomInBtn.setOnTouchListener(PTZ_Listener);
		o_zoomOutBtn.setOnTouchListener(PTZ_Listener);
		o_presetGv.setOnItemClickListener(PTZ_PersetListener);
	}

	/**
	 * Opens full screen for whatever is playing. Playback takes precedence over live, and nothing
	 * opens when neither is running or no channel exists.
	 */
	protected void toFullScreen() {
		if (m_chanls == null || m_chanls.isEmpty())
			return;
		Intent intent = new Intent(VideoActivity.this, VideoFullActivity.class);
		intent.putExtra("m_IP", m_ip);
		intent.putExtra("n_Port", m_serverPort);
		intent.putExtra("m_chanl", m_chanls.get(n_curIndex)
				.getChanlReal());
		intent.putExtra("m_User", m_user);
		intent.putExtra("m_Pass", m_pass);
		intent.putExtra("isHight", mIsHight);
		int resCode=0;
		if (m_iPlaybackID != -1) {
			resCode = 2;
			// The played time is multiplied by 1000 and added to the begin time in milliseconds,
			// so here it is counted in seconds. For example, 90 played moves the begin point 90
			// 000 ms forward.
			int time = mPlayerSDK.getPlayedTime(m_iPort);
			Log.i(TAG, "times:+" + time);
			intent.putExtra("m_PlayType", 1);
			if (tDate != null) {
				long begin = tDate.getBeginDate().getTime();
				long end = tDate.getEndDate().getTime();
				intent.putExtra("begin", time * 1000 + begin);
				intent.putExtra("end", end);
			} else {
				// Without a chosen range, full screen plays back the last minute up to now.
				long begin = System.currentTimeMillis() - 1 * 60 * 1000;
				long end = System.currentTimeMillis();
				intent.putExtra("begin", begin);
				intent.putExtra("end", end);
			}
		} else if (m_iPlayID != -1) {
			resCode=1;
			intent.putExtra("m_PlayType", 0);
		}
		// The request code, 2 for playback or 1 for live, tells onActivityResult which mode to
		// resume.
		if(resCode!=0){
			startActivityForResult(intent, resCode);
		}
	}

	/**
	 * Tears down in this order: the SDK stream, the player, its stream, then the port. Any failing
	 * step logs and returns with m_iPlayID and m_iPort still set.
	 */
	private void stopPlay() {
		if (m_iPlayID < 0) {
			Log.e(TAG, "m_iPlayID < 0");
			return;
		}
		if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
			Log.e(TAG, "--------StopRealPlay is failed!Err:"
					+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			return;
		}
		if (!mPlayerSDK.stop(m_iPort)) {
			Log.e(TAG, "--------stop is failed!");
			return;
		}
		if (!mPlayerSDK.closeStream(m_iPort)) {
			Log.e(TAG, "------closeStream is failed!");
			return;
		}
		if (!mPlayerSDK.freePort(m_iPort)) {
			Log.e(TAG, "--------freePort is failed!" + m_iPort);
			return;
		}
		m_iPort = -1;
		m_iPlayID = -1;
		Log.e(TAG, "--------stop success");
	}

	/**
	 * Fills m_oNetDvrDeviceInfoV30 with the device data the SDK returns. Returns the SDK user id,
	 * or -1 on failure after logging the SDK error.
	 */
	private int loginDevice(String strIP, int nPort, String strUser,
			String strPsd) {
		// 设备注册信息结构体
		m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		if (m_oNetDvrDeviceInfoV30 == null) {
			Log.e(TAG, "-----HKNetDvrDeviceInfoV30 new is failed!");
			return -1;
		}
		int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort,
				strUser, strPsd, m_oNetDvrDeviceInfoV30);
		if (iLogID < 0) {
			Log.e(TAG, "------NET_DVR_Login is failed!Err:"
					+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			return -1;
		}

		Log.i(TAG, "NET_DVR_Login is Successful!");
		return iLogID;
	}

	/**
	 * Reads the compression config of iFirstChannelNo, changes its network resolution and writes
	 * it back. The write is attempted even when the read fails.
	 */
	private void paramCfg(int iUserID) {
		if (iUserID < 0) {
			Log.e(TAG, "iUserID < 0");
			return;
		}
		NET_DVR_COMPRESSIONCFG_V30 struCompress = new NET_DVR_COMPRESSIONCFG_V30();
		if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(iUserID,
				HCNetSDK.NET_DVR_GET_COMPRESSCFG_V30, iFirstChannelNo,
				struCompress)) {
			Log.e(TAG, "NET_DVR_GET_COMPRESSCFG_V30 failed with error code:"
					+ HCNetSDK.getInstance().NET_DVR_GetLastError());
		} else {
			Log.i(TAG, "NET_DVR_GET_COMPRESSCFG_V30 succ");
		}

		// set substream resolution to cif
		struCompress.struNetPara.byResolution = 1;
		if (!HCNetSDK.getInstance().NET_DVR_SetDVRConfig(iUserID,
				HCNetSDK.NET_DVR_SET_COMPRESSCFG_V30, iFirstChannelNo,
				struCompress)) {
			Log.e(TAG, "NET_DVR_SET_COMPRESSCFG_V30 failed with error code:"
					+ HCNetSDK.getInstance().NET_DVR_GetLastError());
		} else {
			Log.i(TAG, "NET_DVR_SET_COMPRESSCFG_V30 succ");
		}
	}

	/**
	 * Registered by login; it ignores every SDK exception it is given.
	 */
	private ExceptionCallBack getExceptionCbf() {
		return new ExceptionCallBack() {
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
			}
		};
	}

	/**
	 * Routes playback data to processRealData in file stream mode, while live data uses realtime
	 * mode.
	 */
	private PlaybackCallBack getPlaybackPlayerCbf() {
		return new PlaybackCallBack() {
			public void fPlayDataCallBack(int iPlaybackHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				processRealData(33, iDataType, pDataBuffer, iDataSize,
						Player.STREAM_FILE);
			}
		};
	}

	public void processRealData(int iPlayViewNo, int iDataType,
			byte[] pDataBuffer, int iDataSize, int iStreamMode) {
		// Only the first header opens a port. While m_iPort is set, further headers are ignored
		// until a stop method frees it.
		if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
			if (m_iPort >= 0) {
				return;
			}
			m_iPort = mPlayerSDK.getPort();
			if (m_iPort == -1) {
				Log.e(TAG, "-----getPort is failed with: "+ mPlayerSDK.getLastError(m_iPort));
				return;
			}
			Log.i(TAG, "------getPort succ with: " + m_iPort);
			// A header with no bytes still takes a port but opens no stream on it.
			if (iDataSize > 0) {
				if (!mPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) //设置码流模式
				{
					Log.e(TAG, "--------setStreamOpenMode failed");
					return;
				}
				if (!mPlayerSDK.setSecretKey(m_iPort, 1,
						"<STREAM_SECRET_KEY>".getBytes(), 128)) //密钥解码
				{
					Log.e(TAG, "-------setSecretKey failed");
					return;
				}
				// Opens the stream with a 10 MiB buffer and sets a display buffer of the same
				// size, then renders into the surface.
				if (!mPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize,
						10 * 1024 * 1024)) {
					Log.e(TAG, "------openStream failed");
					return;
				}
				if (!mPlayerSDK.setDisplayBuf(m_iPort, 10 * 1024 * 1024)) {
					Log.e(TAG, "------setBuf failed");
					return;
				}
				if (!mPlayerSDK.play(m_iPort, o_surfaceView.getHolder())) {
					Log.e(TAG, "--------play failed");
					return;
				}
				if (mIsOpenTalk) {
					if (!mPlayerSDK.playSound(m_iPort)) {
						Log.e(TAG, "--------play sound failed");
						return;
					}
				}
			}
		} else {
			// Other packets are offered to the player up to 10 times, sleeping 250 ms after each
			// failure, so one packet can block the caller for about 2.5 s before it is dropped.
			int retry = 0;
			do {
				if (mPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
					break;
				}
				++retry;
				try {
					Thread.sleep(250);
				} catch (Exception e) {
				}
			} while (retry < 10);
		}
	}

	/**
	 * Frees the port and releases the whole network SDK, so no SDK call can be made afterwards
	 * without initialising it again.
	 */
	public void Cleanup() {
		mPlayerSDK.freePort(m_iPort);
		m_iPort = -1;
		HCNetSDK.getInstance().NET_DVR_Cleanup();
	}

	/**
	 * Back stops live play, cleans up and closes the screen. Every key event is reported as
	 * handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopPlay();
			this.Cleanup();
			this.finish();
			return true;
		}
		return true;
	}

	/**
	 * Keeps the open player port attached to whichever surface currently exists. With no port
	 * open, both methods do nothing.
	 */
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "surface is created" + m_iPort);
			if (-1 == m_iPort) {
				return;
			}
			Surface surface = holder.getSurface();
			if (mPlayerSDK != null && surface.isValid()) {
				if (!mPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
			if (-1 == m_iPort) {
				return;
			}
			if (mPlayerSDK != null && holder.getSurface().isValid()) {
				// The port stays open, so surfaceCreated attaches the next surface to it.
				if (!mPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}
	};

	/**
	 * Does nothing while already logged in. On failure it shows a toast and the refresh button,
	 * and m_iLogID stays -1.
	 */
	public void login() {
		try {
			if (m_iLogID < 0) {
				m_iLogID = loginDevice(m_ip, m_serverPort, m_user, m_pass);
				if (m_iLogID < 0) {
					Toast.makeText(VideoActivity.this, "网络连接失败！",
							Toast.LENGTH_SHORT).show();
					o_refreshBtn.setVisibility(View.VISIBLE);
					return;
				}
				ExceptionCallBack oexceptionCbf = getExceptionCbf();
				if (oexceptionCbf == null) {
					Log.e(TAG, "------ExceptionCallBack object is failed!");
					return;
				}
				if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(
						oexceptionCbf)) {
					Log.e(TAG, "-------NET_DVR_SetExceptionCallBack is failed!");
					return;
				}
				Log.i(TAG,
						"--------Login sucess ****************************1***************************");
				// A grid is only set up for more than one channel, and ChanlAsyn then fills in the
				// channel names.
				m_chanls = getChanlsList(m_Type);
				if(m_chanls!=null&&m_chanls.size()>1){
					adapter = new ChanelAdapter(VideoActivity.this,
							m_chanls);
					o_gridView.setAdapter(adapter);
					ChanlAsyn chanlAsyn = new ChanlAsyn();
					chanlAsyn.execute();
				}
			}
		} catch (Exception err) {
			Log.e(TAG, "------error: " + err.toString());
			return;
		}
	}

	/**
	 * Any running live or playback stream is stopped first, because both would feed the single
	 * player port.
	 */
	public void play(int real_chanel, boolean isHight) {
		try {
			if (m_iLogID < 0) {
				Log.e(TAG, "-----please login on device first");
				return;
			}
			if (m_iLogID >= 0) {
				if (m_iPlayID != -1) {
					stopPlay();
				}
				if (m_iPlaybackID != -1) {
					stopPlayBack();
				}
				NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
				ClientInfo.lChannel = real_chanel;
				if(isHight){
					ClientInfo.lLinkMode = 0;//主码流
				}else{
					ClientInfo.lLinkMode = 0x80000000;//子码流
				}
				ClientInfo.sMultiCastIP = null;
				RealPlayCallBack fRealDataCallBack = new RealPlayCallBack() {
					public void fRealDataCallBack(int iRealHandle,
							int iDataType, byte[] pDataBuffer, int iDataSize) {
						processRealData(1, iDataType, pDataBuffer, iDataSize,
								Player.STREAM_REALTIME);
					}
				};
				// The last argument true asks the SDK to block until the stream connects.
				m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(
						m_iLogID, ClientInfo, fRealDataCallBack, true);
				if (m_iPlayID < 0) {
					Log.e(TAG, "------NET_DVR_RealPlay is failed!Err:"
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
					o_refreshBtn.setVisibility(View.VISIBLE);
					return;
				}
				Log.i(TAG,
						"--------NetSdk Play sucess **********************");

				// Rebuilds the preset list for the id of the channel now on screen.
				if (mVideoPreset != null) {
					preAdapter = new PreSetAdapter(VideoActivity.this,
							mVideoPreset, m_chanls.get(n_curIndex).getChanlId());
					o_presetGv.setAdapter(preAdapter);
				}
			}

		} catch (Exception err) {
			Log.e(TAG, "error: " + err.toString());
			return;
		}
	}

	/**
	 * Unlike stopPlay, each failing step is only logged and the rest still run, so both handles
	 * always end at -1.
	 */
	private void stopPlayBack() {
		if (!HCNetSDK.getInstance().NET_DVR_StopPlayBack(m_iPlaybackID)) {
			Log.e(TAG, "net sdk stop playback failed");
		}

		if (!mPlayerSDK.stop(m_iPort)) {
			Log.e(TAG, "player_stop is failed!");
		}

		if (!mPlayerSDK.closeStream(m_iPort)) {
			Log.e(TAG, "closeStream is failed!");
		}
		if (!mPlayerSDK.freePort(m_iPort)) {
			Log.e(TAG, "freePort is failed!" + m_iPort);
		}
		m_iPort = -1;
		m_iPlaybackID = -1;
	}

	/**
	 * Reads each channel's picture config off the main thread and stores its name in m_chanls. The
	 * grid is refreshed once all channels are done.
	 */
	class ChanlAsyn extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... params) {
			if (m_chanls != null && m_chanls.size() > 0) {
				for (int i = 0; i < m_chanls.size(); i++) {
					NET_DVR_PICCFG_V30 piccfg_V30 = new NET_DVR_PICCFG_V30();
					boolean success = HCNetSDK.getInstance()
							.NET_DVR_GetDVRConfig(m_iLogID,
									HCNetSDK.NET_DVR_GET_PICCFG_V30,
									m_chanls.get(i).getChanlReal(), piccfg_V30);
					if (success) {
						byte[] bts = piccfg_V30.sChanName;
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						// Copies the bytes before the first zero, so A, B, 0 gives "AB". A name
						// with no zero byte copies nothing and ends up empty.
						for (int j = 0; j < bts.length; j++) {
							if (bts[j] == 0) {
								outputStream.write(bts, 0, j);
								break;
							}
						}
						String string = "";
						bts = outputStream.toByteArray();
						try {
							// Names are decoded as GBK; if that charset is missing, the name is
							// set to an empty string.
							string = new String(bts, "gbk");
							Log.i("debug", "------chanl----" + string);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						m_chanls.get(i).setChanlName(string);
					}
				}
			}
			return null;
		}
	}

	/**
	 * Plays back the range in tDate on channel chl; tDate must not be null. It stops live play or
	 * any earlier playback first, for the same single-port reason as play.
	 */
	private void playback(int chl, TranceDate tDate) {
		try {
			if (m_iLogID < 0) {
				Log.e(TAG, "-----please login on device first");
				return;
			}
			if (m_iLogID >= 0) {
				if (m_iPlayID != -1) {
					stopPlay();
				}
				if (m_iPlaybackID != -1) {
					stopPlayBack();
				}
				PlaybackCallBack fPlaybackCallBack = getPlaybackPlayerCbf();
				if (fPlaybackCallBack == null) {
					Log.e(TAG, "fPlaybackCallBack object is failed!");
					return;
				}
				NET_DVR_TIME struBegin = new NET_DVR_TIME();
				NET_DVR_TIME struEnd = new NET_DVR_TIME();
				Date bDate = tDate.getBeginDate();
				Date eDate = tDate.getEndDate();
				Log.i(TAG, "----b:" + bDate);
				Log.i(TAG, "----e:" + eDate);
				// Date counts years from 1900 and months from zero, so both are shifted to the
				// calendar values the SDK struct holds.
				struBegin.dwYear = bDate.getYear() + 1900;
				struBegin.dwMonth = bDate.getMonth() + 1;
				struBegin.dwDay = bDate.getDate();
				struBegin.dwHour = bDate.getHours();
				struBegin.dwMinute = bDate.getMinutes();
				struBegin.dwSecond = bDate.getSeconds();
				struEnd.dwYear = eDate.getYear() + 1900;
				struEnd.dwMonth = eDate.getMonth() + 1;
				struEnd.dwDay = eDate.getDate();
				struEnd.dwHour = eDate.getHours();
				struEnd.dwMinute = eDate.getMinutes();
				struEnd.dwSecond = eDate.getSeconds();
				m_iPlaybackID = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(
						m_iLogID, chl, struBegin, struEnd);
				Log.i(TAG, "------m_iPlaybackID:" + m_iPlaybackID);
				if (m_iPlaybackID != -1) {
					if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(
							m_iPlaybackID, fPlaybackCallBack)) {
						Log.e(TAG, "----Set playback callback failed!");
						return;
					}
					// The control call is given no input buffer and a null info object.
					NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
					if (!HCNetSDK
							.getInstance()
							.NET_DVR_PlayBackControl_V40(
									m_iPlaybackID,
									HCNetSDK.NET_DVR_PLAYSTART,
									null, 0, struPlaybackInfo)) {
						Log.e(TAG, "--net sdk playback start failed!");
						return;
					}
					// If no stream header has opened a port two seconds after the start, the
					// playback is reported as failed.
					Handler mHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (m_iPort == -1) {
								Toast.makeText(VideoActivity.this, "回放失败！",
										Toast.LENGTH_SHORT).show();
							}
						}

					};
					mHandler.sendEmptyMessageDelayed(0, 2000);
				} else {
					Log.i(TAG, "NET_DVR_PlayBackByTime failed, error code: "
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
					Toast.makeText(VideoActivity.this, "没搜索到相关视频",
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception err) {
			Log.e(TAG, "-------error: " + err.toString());
			return;
		}

	}

	/**
	 * Decodes the whole array with the default charset and trims it. trim removes characters up to
	 * U+0020, NUL included, so an all-zero slot yields an empty name and getChanlsList skips it.
	 */
	private String getStringFromByte(byte[] sUserName) {
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		try {
			oStream.write(sUserName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oStream.toString().trim();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait shows the header and device info; any other orientation hides them to leave
		// room for the video.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			o_headLyt.setVisibility(View.VISIBLE);
			o_infoLyt.setVisibility(View.VISIBLE);
		} else {
			o_headLyt.setVisibility(View.GONE);
			o_infoLyt.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onDestroy() {
		// However the screen closes, its streams, the player port and the SDK are released.
		if (m_iPlayID != -1) {
			stopPlay();
		}
		if (m_iPlaybackID != -1) {
			stopPlayBack();
		}
		// Runs after the stops because they still use the SDK and the port that Cleanup releases.
		if (mPlayerSDK != null) {
			Cleanup();
		}
		super.onDestroy();
	}
	
	//设置点击事件监听----------------------------------------------------------------
		private AdapterView.OnItemClickListener PTZ_PersetListener = new AdapterView.OnItemClickListener() {
			// Goes to the preset shown at that position. A live handle is required.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The preset index sent to the device comes from the adapter item at the tapped
				// position, not from the position itself. Any exception is dropped.
				try {
					if (m_iPlayID < 0) {
						Log.e(TAG, "please realplay first");
						return;
					}
					// select preset point
					HCNetSDK.getInstance().NET_DVR_PTZPreset(m_iPlayID,
							HCNetSDK.GOTO_PRESET, preAdapter.getItem(position).getPresetindex());
				} catch (Exception err) {
					return;
				}
			}
		};
		/**
		 * A press sends the command with 0 and a release sends it with 1, so the camera moves only
		 * while the control is held. It returns false so the view's own touch handling still runs.
		 */
		private View.OnTouchListener PTZ_Listener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) 
			{
				{
					try 
					{
						if (m_iLogID < 0) 
						{
							Log.e(TAG, "please login on a device first");
						} 
						else
						{
							// Uses the SDK channel number of the channel on screen. An empty list
							// throws here, and the catch below logs it.
							int chn =m_chanls.get(n_curIndex).getChanlReal();
							if(event.getAction() == MotionEvent.ACTION_UP)
							{
								if(v.getId() == R.id.up)
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.TILT_UP, 1)) 
									{
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									}
									else
									{
										Log.i(TAG,"start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.down) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.TILT_DOWN, 1)) 
									{
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} 
									else 
									{
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}	
								else if (v.getId() == R.id.left) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.PAN_LEFT, 1)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.right) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.PAN_RIGHT, 1)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.zoom_in) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.ZOOM_IN, 1)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.zoom_out) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.ZOOM_OUT, 1)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
							}
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								if(v.getId() == R.id.up)
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.TILT_UP, 0)) 
									{
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									}
									else
									{
										Log.i(TAG,"start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.down) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.TILT_DOWN, 0)) 
									{
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} 
									else 
									{
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}	
								else if (v.getId() == R.id.left) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.PAN_LEFT, 0)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.right) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.PAN_RIGHT, 0)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.zoom_in) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.ZOOM_IN, 0)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
								else if (v.getId() == R.id.zoom_out) 
								{
									if (!HCNetSDK.getInstance()
											.NET_DVR_PTZControl_Other(m_iLogID, chn,
													HCNetSDK.ZOOM_OUT, 0)) {
										Log.e(TAG,
												"start PAN_LEFT failed with error code: "+ HCNetSDK.getInstance().NET_DVR_GetLastError());
										return false;
									} else {
										Log.i(TAG, "start PAN_LEFT succ");
									}
								}
							
							}

						}
					} 
					catch (Exception err)
					{
						Log.e(TAG, "error: " + err.toString());
					}
				}

				return false;
			}
		};
		
		/**
		 * Hides the refresh button, logs in if needed, then schedules live play if no live handle
		 * exists.
		 */
		private View.OnClickListener Login_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				o_refreshBtn.setVisibility(View.GONE);
				if (m_iLogID < 0) 
				{
					login();
				} 
				if (m_iPlayID < 0) 
				{
					play(mIsHight);
				} 
			}
		};

		/**
		 * Wraps paramCfg on the current login so that any exception is logged instead of thrown.
		 */
		private View.OnClickListener ParamCfg_Listener = new View.OnClickListener() {
			public void onClick(View v) {
				try {
					paramCfg(m_iLogID);
				} catch (Exception err) {
					Log.e(TAG, "error: " + err.toString());
					return;
				}
			}
		};
		
		/**
		 * Set by play when preset data was supplied, and read by the preset grid listener.
		 */
		private PreSetAdapter preAdapter=null;
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Back from full-screen playback: restarts playback on the same channel from the begin
			// and end that full screen returns, and stores them in tDate.
			if(2==requestCode){
				Log.i("debug","----onres");
				if (m_iPlaybackID != -1) {
					mPlayerSDK.getPlayedTime(m_iPort);
					long begin = data.getExtras().getLong("begin");
					long end = data.getExtras().getLong("end");
					tDate = new TranceDate(begin,end);
					playback(m_chanls.get(n_curIndex).getChanlReal(), new TranceDate(begin, end));
				}
			}else if(1==requestCode){
				if (m_iPlayID != -1) {
					play(m_chanls.get(n_curIndex).getChanlReal(),mIsHight);
				}
			}
		}
		
		
}

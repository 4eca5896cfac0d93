/*
 * Checks a server for a newer build of the host app, offers it in a dialog, downloads the APK to
 * external storage and hands it to the installer. Control runs from checkAppUpdate to the server's
 * Update reply, then to showNoticeDialog, the UpgradeNoticeDlg buttons, download and finally
 * installAPK. One shared instance keeps the last Context and the current version name and code,
 * and getCurrentVersion must fill these before the request is built. The APK file name comes from
 * the server's version code, so a complete file already on disk is installed without downloading
 * again. A file is installed only when its package name and signatures match the running app.
 */
package com.telnono.seedsdk.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telnono.astoplib.dialog.LibBaseDialog;
import com.telnono.astoplib.dialog.NotifyDialog;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.astoplib.net.callback.IResponseListener;
import com.telnono.astoplib.utils.LogUtil;
import com.telnono.astoplib.utils.sys.AppUtils;
import com.telnono.astoplib.utils.widget.DensityUtils;
import com.telnono.seedsdk.R;
import com.telnono.seedsdk.code.RequestConfigFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;

public class UpdateManager {

	/**
	 * Created on the first getInstance call and reused for the rest of the process.
	 */
	private static UpdateManager manager;

	private Context mContext;
	/**
	 * Set by getCurrentVersion and sent with the upgrade request; it stays 0 until that method
	 * runs.
	 */
	private int curVersionCode;
	private String curVersionName; // 当前版本号

	private static final int UPGRADE_OK = 3858;

	private static final int UPGRADE_FAILED = 3859;

	private static final int FORMAT_FAIL = 3860;

	/**
	 * Replaces mContext on every call, so dialogs, toasts and package lookups use the most
	 * recently passed Context rather than the first one.
	 */
	public static UpdateManager getInstance(Context context) {
		if (manager == null) {
			manager = new UpdateManager();
		}
		manager.mContext = context;
		return manager;
	}

	/**
	 * A quiet check: no progress dialog and no callback.
	 */
	public void checkAppUpdate() throws JSONException {
		checkAppUpdate(false);
	}

	public void checkAppUpdate(final CheckCallBack callBack)
			throws JSONException {
		getCurrentVersion();
		checkAppUpdate(false, callBack);
	}

	/**
	 * Does not load the version itself. The other overloads call getCurrentVersion first, so
	 * calling this one directly sends whatever curVersionCode and curVersionName already hold (0
	 * and null before any load). The callback gets false when an update is offered, true when the
	 * app is already latest, and nothing when the request fails.
	 */
	public void checkAppUpdate(boolean isShowMsg, final CheckCallBack callBack)
			throws JSONException {
		// Created up front so every listener method can close it, but shown only when isShowMsg is
		// true.
		final Dialog dialog = NotifyDialog.createNotifyDialog(mContext, "检查中...",
				false);
		OkHttpUtils.getInstance()
				.post(mContext, new IResponseListener<Update>() {
					@Override
					public void onStart() {
						super.onStart();
						if (isShowMsg) {
							dialog.show();
						}
					}

					@Override
					public void onFailed(String msg, int num) {
						if (dialog.isShowing())
							dialog.dismiss();
						// The error toast appears whether or not the dialog was shown.
						TopNetManager.showToast(msg + ",err:" + num);
					}

					@Override
					public void onSuccess(Update response) {
						// Any need_upgrade value other than 1 is treated as up to date.
						if (response.getNeedupgrade() == 1) { // 如果需要更新，提示对话框
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
							showNoticeDialog(response);
							if (callBack != null) {
								callBack.onResult(false);
							}
						} else {
							dialogDismiss("已经是最新版本");
							if (callBack != null) {
								callBack.onResult(true);
							}
						}
					}

					// Acts only while the dialog is showing, so the already-latest toast appears
					// only for checks started with isShowMsg true. The 1500 ms delay keeps the
					// dialog visible briefly before it closes.
					public void dialogDismiss(final String string) {
						if (dialog != null && dialog.isShowing()) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									if (string != null) {
										TopNetManager.showToast(string);
									}
								}
							}, 1500);
						}
					}
				}, RequestConfigFactory.upgrade(curVersionCode, curVersionName,
						"tstp-apk"));
	}

	public void checkAppUpdate(boolean isShowMsg) throws JSONException {
		getCurrentVersion();
		checkAppUpdate(isShowMsg, null);
	}

	public interface CheckCallBack {
		public void onResult(boolean isLatest);
	}

	// 获取软件版本号
	private void getCurrentVersion() {
		// If the package lookup fails, both version fields keep their previous values.
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * 显示更新对话框 *
	 * 
	 */
	private void showNoticeDialog(Update update) {
		// The dialog is full screen width below 560, otherwise 560 plus 30% of the excess. For
		// example, a 1080 wide screen gives 560 + (int)(520 * 0.3) = 716.
		int gw = DensityUtils.getScreenW(mContext);
		int gh = DensityUtils.getScreenH(mContext);
		Log.i("debug", "-----gw:" + gw + "gh:" + gh);
		int w;
		if(gw < 560)
			w = gw;
		else
			w = 560 + (int) (((gw - 560)) * 0.3);
		UpgradeNoticeDlg dlg = new UpgradeNoticeDlg(mContext, w,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.style.CustomDialogStyle, update);
		// Back and outside touches cannot close it, so the user must pick a button; for a
		// mandatory update the choice is install or exit.
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * 安装APK内容 *
	 */
	private void installAPK(String savePath) {
		File apkfile = new File(savePath);
		if (!apkfile.exists()) {
			TopNetManager.showToast("err file not exist");
			return;
		}
		// 只安装与本应用同包名、同签名的安装包
		PackageManager pm = mContext.getPackageManager();
		PackageInfo apk = pm.getPackageArchiveInfo(savePath, PackageManager.GET_SIGNATURES);
		try {
			// Rejects the file when it cannot be parsed as a package (null info), has another
			// package name, or has a signature array that differs element by element from the
			// running app's. The rejected file is deleted, so the next tap downloads it again.
			if (apk == null || !mContext.getPackageName().equals(apk.packageName) || !Arrays.equals(apk.signatures,
					pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
				apkfile.delete();
				TopNetManager.showToast("安装包校验失败");
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the running app's own package info cannot be read, nothing is installed and no
			// message is shown.
			return;
		}
		AppUtils.installApk(mContext, apkfile);

	}

	/**
	 * Dialog showing the new version, its size and notes, with a cancel/exit button and a
	 * download/install button. The progress row becomes visible once a download starts.
	 */
	public class UpgradeNoticeDlg extends LibBaseDialog implements
			View.OnClickListener {
		private Button o_cancelBtn;

		private Button o_okBtn;

		private TextView o_versionTv;

		private TextView o_sizeTv;

		private TextView o_infoTv;

		private ProgressBar o_progress;

		private TextView o_progressTv;
		
		private LinearLayout o_progressLayout;

		private Update update;

		public UpgradeNoticeDlg(Context context, int width, int height, Update update) {
			super(context, width, height, R.layout.dialog_upgrade_notice, 3);
			this.update = update;
		}

		public UpgradeNoticeDlg(Context context, int width, int height,
				int theme, Update update) {
			super(context, width, height, R.layout.dialog_upgrade_notice, theme);
			this.update = update;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initViews();
		}

		private void initViews() {
			o_cancelBtn = (Button) findViewById(R.id.upgrade_cancel);
			o_okBtn = (Button) findViewById(R.id.upgrade_ok);
			o_versionTv = (TextView) findViewById(R.id.upgrade_version);
			o_sizeTv = (TextView) findViewById(R.id.upgrade_size);
			o_infoTv = (TextView) findViewById(R.id.upgrade_info);
			o_versionTv.setText("最新版本: " + update.getVersionname());
			// filesize is divided by 1024 twice and shown with two decimals; for example, 5242880
			// gives "5.00".
			String sizeString = String.format("%.2f", update.getFilesize()
					/ 1024.0f / 1024.0f);
			o_sizeTv.setText("新版本大小: " + sizeString + "M");

			// Version notes are rendered as HTML.
			o_infoTv.setText(Html.fromHtml(update.getVersioninfo()));
			o_cancelBtn.setOnClickListener(this);

			// For a mandatory update the cancel button becomes exit, and onClick then ends the
			// process instead of closing the dialog.
			if (1 == update.getIsmust()) {
				o_cancelBtn.setText("退出");
			}
			o_okBtn.setOnClickListener(this);
			o_progress = (ProgressBar) findViewById(R.id.update_progress);
			o_progressLayout = (LinearLayout)findViewById(R.id.update_progress_ll);
			o_progressTv = (TextView) findViewById(R.id.upgrade_tv);
			// The same path rule is used in onClick and download: external storage root + "tstp" +
			// server version code + ".apk", so code "12" gives tstp12.apk. Keep all three in step.
			String pathString = Environment.getExternalStorageDirectory()
					+ "/" + "tstp" + update.getVersioncode() + ".apk";
			File file = new File(pathString);
			// A file of exactly the advertised size counts as already downloaded, so the button
			// offers install.
			if (file.exists() && file.length() == update.getFilesize()) {
				o_okBtn.setText("安装");
			}
		}

		/**
		 * Sets the bar from a 0 to 100 percentage in msg.arg1. It is bound to the Looper of the
		 * thread that creates the dialog.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int per = msg.arg1;
				o_progress.setMax(100);
				o_progress.setProgress(per);
				o_progressTv.setText(per + "%");
			}
		};

		@Override
		public void onClick(View v) {
			if (v == o_cancelBtn) {
				if (1 == update.getIsmust()) {
					// Ends the whole process rather than only closing the dialog.
					System.exit(0);
				} else {
					dismiss();
				}
			} else if (v == o_okBtn) {
				String pathString = Environment.getExternalStorageDirectory()
						+ "/" + "tstp" + update.getVersioncode() + ".apk";
				File file = new File(pathString);
				if (!file.exists()){
					download(update);
				} else {
					// Length is the only completeness check here; installAPK then verifies the
					// package name and signatures.
					if (file.length() == update.getFilesize()) {
						installAPK(pathString);
					} else {
						// 文件不完整，删除后重新下载
						file.delete();
						download(update);
					}
				}
			}
		}

		private void download(Update up) {
			// Disabled so repeated taps cannot start parallel downloads; it is re-enabled only on
			// failure.
			o_okBtn.setEnabled(false);
			String pathString = Environment.getExternalStorageDirectory()
					+ "/" + "tstp" + up.getVersioncode() + ".apk";
			try {
				HttpUtils http = new HttpUtils();
				http.download(up.getUpgradefile(), pathString, true, true,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {
								o_progressLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								o_progress.setMax(100);
								LogUtil.info(String.format(
										"-------------total:%d, current:%d",
										total, current));
								// Percent comes from bytes against the server's filesize, not the
								// download's total. For example, current 2621440 of 5242880 gives
								// 100 * 2621440 / 5242880 = 50.
								o_progress.setProgress((int) (100 * current
										/ up.getFilesize()));
								// The text is capped at 100 in case more bytes arrive than
								// filesize states.
								float cur = 100 * current / up.getFilesize();
								if (cur > 100)
									cur = 100;
								o_progressTv.setText((int) cur + "%");
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Closes the dialog before handing the file to installAPK, which
								// still checks the package name and signatures.
								dismiss();
								installAPK(pathString);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								o_okBtn.setEnabled(true);
								TopNetManager.showToast("下载失败:" + msg);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				dismiss();
				if (update.getUpgradefile().contains("http://")) {
					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(update.getUpgradefile());
					intent2.setData(content_url);
					// NEW_TASK is required here because TopNetManager.context() need not be an
					// Activity.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					TopNetManager.context().startActivity(intent2);
				}
			}
		}
	}

	/**
	 * Server reply for an upgrade check. need_upgrade 1 means offer an update and is_must 1 means
	 * the update is mandatory. filesize is compared with the local file length, and versioncode
	 * names the APK file.
	 */
	public static class Update {
		int need_upgrade;
		String version_info;
		String versioncode;
		String upgradefile;
		long filesize;
		String versionname;
		int is_must;

		public int getNeedupgrade() {
			return need_upgrade;
		}

		public String getVersioncode() {
			return versioncode;
		}

		public void setVersioncode(String versioncode) {
			this.versioncode = versioncode;
		}

		public String getVersionname() {
			return versionname;
		}

		public void setVersionname(String versionname) {
			this.versionname = versionname;
		}

		public void setNeedupgrade(int needupgrade) {
			this.need_upgrade = needupgrade;
		}

		public String getVersioninfo() {
			return version_info;
		}

		public void setVersioninfo(String versioninfo) {
			this.version_info = versioninfo;
		}

		public String getUpgradefile() {
			return upgradefile;
		}

		public void setUpgradefile(String upgradefile) {
			this.upgradefile = upgradefile;
		}

		public int getIsmust() {
			return is_must;
		}

		public void setIsmust(int ismust) {
			this.is_must = ismust;
		}

		public long getFilesize() {
			return filesize;
		}

		public void setFilesize(long filesize) {
			this.filesize = filesize;
		}
	}
}

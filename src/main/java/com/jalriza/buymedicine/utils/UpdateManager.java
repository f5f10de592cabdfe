/*
 * Checks a server for a newer build of this app, asks the user, downloads the package with a
 * progress notification and starts its install after matching signatures. checkUpdateVer reads the
 * installed version and starts a thread that fetches a version XML chosen by appFlag, parses it
 * with getUpdataInfo and posts the outcome to mHandler. On the handler's thread a newer version
 * code opens a dialog whose download button starts a second thread; that thread writes the package
 * to storage and posts DOWN_OVER when the stream ends. Both threads share info, progress and
 * apkFile with the handler. setAPIServerAddress and initService come before the check and the
 * download, since serverConn and mNotificationManager are set only there.
 */
package com.jalriza.buymedicine.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZalteZa.activity.MainActivity;
import com.ZalteZa.view.ToastView;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.YkhApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint("HandlerLeak") @TargetApi(16)
public class UpdateManager {
	/**
	 * Message codes posted from the worker threads to mHandler.
	 */
	private static final int DOWN_OVER 		= 3;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private static final int UPDATA_CLIENT 		= 1;
	private static final int UPDATA_NONEED		= 0;

	private Context mContext;
	//是否提示已是最新版本
	public boolean isDisp = false;
	/* 服务器地址 */
	private String serverConn;
	/* 保存解析的XML信息 */
	private UpdateInfo info;
	/* 下载保存路径 */
	private String apkFile;
	/**
	 * Single notification builder, created in the constructor and reused for every progress update
	 * under notifyId.
	 */
	private NotificationCompat.Builder mBuilder;
	public NotificationManager mNotificationManager;
	int notifyId = 102;
	/**
	 * Selects the build variant: 1, 2 and 3 each pick the version XML, the saved file name and the
	 * ticker text.
	 */
	private final int appFlag;
	private Thread downLoadThread;
	public Boolean indeterminate = false;
	private Thread checkVerUpdateThread;
	private Dialog noticeDialog;
	/* 记录进度条数量 */
	private int progress;

	private int     versionCode;		// 获取版本号
	private String  versionName;

	/**
	 * Builds the notification template right away; the notification manager stays null until
	 * initService.
	 */
	public UpdateManager(Context context, int appFlag) {
		this.mContext = context;
		this.appFlag = appFlag;

		initNotify();
	}

	/**
	 * 设置API服务器地址
	 *
	 * @param serverAddress
	 */
	public void setAPIServerAddress(String serverAddress) {
		this.serverConn = serverAddress;
	}

	/**
	 * 检查网络是否可用
	 *
	 * @return
	 */
	public boolean isNetworkAvailable() {
		boolean isAvailable = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null or non-connected active network counts as unavailable, and any exception also
			// yields false.
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				isAvailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	/**
	 * 检查更新
	 *
	 * @return
	 */
	public boolean checkUpdateVer() {
		// 检查网络是否可用
		if (!isNetworkAvailable()) {
			// Without a network nothing starts and false is returned; true only means the check
			// thread was launched, not that an update exists.
			return false;
		}

		// The installed version code is read first because the check thread compares the server's
		// code against it.
		getCurrentVersion();

		checkUpdateVersion();			// 检查服务端版本信息

		return true;
	}

	/*
     * 解析服务器返回的版本信息xml
     */
	public static UpdateInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();  //由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式

		// Walks every event; only start tags with the five known names are read, each taking its
		// element text, so other tags and their order don't matter. A non-numeric versionCode
		// throws NumberFormatException to the caller, and a missing tag leaves that field at
		// UpdateInfo's default.
		int type 		 = parser.getEventType();
		UpdateInfo info = new UpdateInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("versionCode".equals(parser.getName())) {
					info.setVerCode(Integer.valueOf(parser.nextText()));
				} else if ("versionName".equals(parser.getName())) {
					info.setVerName(parser.nextText());
				} else if ("downloadUrl".equals(parser.getName())) {
					info.setDownloadUrl(parser.nextText().toString());
				} else if ("updateLog".equals(parser.getName())) {
					info.setUpdateLog(parser.nextText());
				}	else if ("updateLevel".equals(parser.getName())) {
					info.setUpdateLevel(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	/**
	 * 检查更新信息
	 *
	 * @param updateLevel
	 */
	private void checkUpdateInfo(String updateLevel) {
		showNoticeDialog(updateLevel);
	}

	/**
	 * 显示提示对话框
	 *
	 * @param updateLevel
	 */
	private void showNoticeDialog(String updateLevel) {
		// The update log comes from info, so this runs only after the check thread has parsed the
		// server XML.
		this.noticeDialog 	= new Dialog(mContext, R.style.dialog);
		noticeDialog.show();
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setContentView(R.layout.shs_version_check_dialog);
		TextView updateComment = (TextView) noticeDialog.findViewById(R.id.update_comment);
		updateComment.setText(info.getUpdateLog());

		Button cancel = (Button)noticeDialog.findViewById(R.id.id_update_request_cancel);	// 取消下载
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.cancel();
			}
		});

		Button download = (Button)noticeDialog.findViewById(R.id.id_update_request_download);// 确认触发更新
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.cancel();
				showProgressNotify();
				downloadApk();
			}
		});


		// A level of "1" hides cancel and blocks back-key dismissal, so the user can only
		// download; any other level allows cancelling.
		if (updateLevel.equals("1")) {				// 强制更新 不显示取消按钮
			cancel.setVisibility(View.GONE);
			noticeDialog.setCancelable(false);
		}
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private void getCurrentVersion() {
		try {
			// If the lookup fails versionCode stays 0, so any positive server code counts as
			// newer.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			this.versionCode   = info.versionCode;
			this.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateManager.getCurrentVersion", "未知错误" + "\n" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 启动版本检查任务
	 */
	private void checkUpdateVersion() {
		checkVerUpdateThread = new Thread(checkVersionRunnable);
		checkVerUpdateThread.start();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk() {
		File apkfile = new File(apkFile);

		// Nothing happens if the file is missing or its signatures differ from the installed
		// app's.
		if (!apkfile.exists() || !hasInstalledSignature(apkfile)) {
			return;
		} else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Launches the system package installer on a file URI pointing at the downloaded
			// package.
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);

			/* 关闭整个Activity */
			YkhApp app            = (YkhApp) mContext.getApplicationContext();
			// With the flag just set, the branch finishes the activity; the cast requires mContext
			// to be a MainActivity.
			app.setExit(true);

			MainActivity activity = (MainActivity) mContext;

			if (app.isExit()) {
				app.setExit(false);
				activity.finish();
			}
		}
	}

	/**
	 * 校验安装包签名与当前应用签名一致
	 */
	private boolean hasInstalledSignature(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing archive info or an empty signature array on either side is treated as a
			// mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compares the signatures as sets, so order doesn't matter but both sides must hold
			// the same certificates; e.g. archive {A} against installed {A, B} fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			Log.e("UpdateManager.hasInstalledSignature", "未知错误" + "\n" + e.toString());
			return false;
		}
	}

	/**
	 * 获取版本号
	 *
	 * @return
	 */
	public String getVersionName() {
		return versionName;
	}


	// --------------------------------------------------------------------------------------

	/**
	 * 检查更新服务端版本信息
	 */
	private Runnable checkVersionRunnable = new Runnable() {
		// Kept in a field so the finally block can close it; reset to null afterwards for the next
		// run.
		InputStream is;
		@Override
		public void run() {
			try {
				String path = "";
				// appFlag picks the variant's XML under serverConn; e.g. appFlag 2 with serverConn
				// "S" gives "S/AppVersionSeller.xml".
				switch (appFlag) {
					case 1:
						path = serverConn + "/AppVersionBuyer.xml";
						break;
					case 2:
						path = serverConn + "/AppVersionSeller.xml";
						break;
					case 3:
						path = serverConn + "/AppVersionDelivery.xml";
						break;
				}

				URL url 	 = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");

				// Only a 200 response supplies a stream to parse.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				}
				info 		= getUpdataInfo(is);
				} finally {
					if (is != null) {
						is.close();
						is = null;
					}
					conn.disconnect();
				}
				// E.g. server code 12 over installed 11 posts UPDATA_CLIENT carrying the update
				// level; an equal or lower code posts UPDATA_NONEED.
				if (info.getVerCode() > versionCode) {
					Log.i("UpdateManager.checkVersionRunnable", "版本号不相同");
					Message msg = new Message();
					msg.what 	= UPDATA_CLIENT;
					msg.obj 	= info.getUpdateLevel();
					mHandler.sendMessage(msg);
				} else {
					Log.i("UpdateManager.checkVersionRunnable", "版本号相同");
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any network or parse failure is reported as GET_UNDATAINFO_ERROR, which the
				// handler ignores.
				Log.e("UpdateManager.checkVersionRunnable", "未知错误" + "\n" + e.toString());
				Message msg = new Message();
				msg.what 	= GET_UNDATAINFO_ERROR;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	};

	/**
	 * 从服务端下载apk文件到本地
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url 		= new URL(info.getDownloadUrl());

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Content length from the response header; it is the divisor of the progress
				// percentage.
				int length 	= conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				try {

				// Creates the download directory on external storage if absent.
				File file = new File("/sdcard/shs/update/");
				if (!file.exists()) {
					file.mkdirs();
				}

				switch (appFlag ){
					case 1:
						apkFile = "/sdcard/shs/update/ykhapp.apk";
						break;
					case 2:
						apkFile = "/sdcard/shs/update/ykhappseller.apk";
						break;
					case 3:
						apkFile = "/sdcard/shs/update/ykhapp_delivery.apk";
						break;
				}

				File ApkFile = new File(apkFile);
				if (ApkFile.exists()) {
					// A package left from an earlier download is deleted before writing.
					ApkFile.delete();
				}

				fos = new FileOutputStream(ApkFile);
				int count 	= 0;
				byte buf[] 	= new byte[1024];		// 一次处理数据流的读取文件的长度
				do {
					// Stops reading once the shared progress value exceeds 100.
					if (progress > 100) break;

					int numread = is.read(buf);			// Stream 数据流 通过文件句柄读取到缓冲区
					count 	+= numread;

					// Percentage of bytes read so far: e.g. count 512 of length 2048 gives 25; the
					// float cast keeps integer division from truncating to 0.
					progress = (int) (((float) count / length) * 100);
					mBuilder.setContentText("下载中...");
					setNotify(progress);

					// A non-positive read ends the loop: the notification shows completion and
					// DOWN_OVER starts the install on the handler's thread.
					if (numread <= 0) {	// 下载完成提示安装
						mBuilder.setContentText("下载完成");
						setNotify(100);
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);				// 写入文件
				} while (true);
				} finally {
					// The nested finally closes the input stream even if closing the file throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						is.close();
					}
				}
			} catch (MalformedURLException e) {
				Log.e("UpdateManager.mdownApkRunnable", "未知错误(MalformedURLException)" + "\n" + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("UpdateManager.mdownApkRunnable", "未知错误(IOException)" + "\n" + e.toString());
				// I/O failures leave the notification at the last progress with a failure text; a
				// malformed URL is only logged.
				mBuilder.setContentText("下载失败");
				setNotify(progress);
				e.printStackTrace();
			}
		}
	};


	// 涉及到UI等操作需要声明为消息，否则无法访问
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the UpdateManager, so the dialog, toast and installer
		// start there rather than on the worker threads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATA_CLIENT:							// 提示是否更新版本
					String updateLevel = (String)msg.obj;
					checkUpdateInfo(updateLevel);
					break;
				case GET_UNDATAINFO_ERROR:					// 获取更新信息失败
					break;
				case DOWN_OVER:                             // 下载完成直接拉起安装
					// Removes the progress notification, starts the install, then cancels the
					// notice dialog.
					clearNotify(notifyId);
					installApk();
					noticeDialog.cancel();
					break;
				case UPDATA_NONEED:
					// The up-to-date toast appears only when the caller has set isDisp.
					if (isDisp){
						ToastView toast = new ToastView(mContext, "已经是最新版");
						toast.setGravity(Gravity.CENTER, 0, 0);//居中
						toast.show();
					}
					break;
				default:
					break;
			}
		}
	};

	// --------------------------------------------------------------------------------------
	/*------------------------------Notify信息通知栏  --------------------------------------*/

	public void initService() {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);//删除一个特定的通知ID对应的通知
	}

	// 初始化信息通知
	@SuppressLint("NewApi")
	private void initNotify(){
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefalutIntent(0))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(0)
				.setSmallIcon(R.drawable.ykh_icon);
	}

	public PendingIntent getDefalutIntent(int flags){
		// Wraps an empty Intent; the flags are passed through, and initNotify passes 0.
		PendingIntent pendingIntent= PendingIntent.getActivity(mContext, 1, new Intent(), flags);
		return pendingIntent;
	}

	public void showProgressNotify(){
		// 从下载地址中取出apk文件名
		String downLoadUrl = info.getDownloadUrl();
		// Uses the text after the last slash as the notification title; e.g. ".../files/app.apk"
		// gives "app.apk", and a URL without a slash keeps the whole string.
		int lastIndex = downLoadUrl.lastIndexOf("/");
		String AppName = downLoadUrl.substring(lastIndex + 1, downLoadUrl.length());
		String tickerStr = "";
		if (appFlag == 1){tickerStr = "药快好APP（买家版）开始下载";}
		else if (appFlag == 2){tickerStr = "药快好APP（卖家版）开始下载";}
		else if (appFlag == 3){tickerStr = "药快好APP（配送员版）开始下载";}

		mBuilder.setContentTitle(AppName)
				.setContentText("下载中...")
				.setTicker(tickerStr);

		// Determinate bar out of 100 showing the current progress value.
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/*刷新进度*/
	private void setNotify(int progress){
		// Rebuilds and reposts under the same notifyId, so each call updates one notification
		// instead of adding another.
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}


}

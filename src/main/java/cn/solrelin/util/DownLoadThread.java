/*
 * Downloads a file over HTTP into a folder, resuming from the bytes already on disk, then unzips
 * it into that folder once the file is complete. run() executes on the worker thread and first
 * calls getCurPosition(), which creates the folder and file and returns the resume offset used for
 * the Range request. Progress, pause and finish are passed as messages to a Handler, so the
 * abstract callbacks run on the thread that built the object. Reading stops early when the
 * Activity is finishing; a file shorter than the expected length then gives a pause callback, and
 * otherwise a finish callback carries the success flag.
 */
package cn.solrelin.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

public abstract class DownLoadThread extends Thread {

	private Activity mAct;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so callbacks run
	 * there rather than on this download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_DOWNLOAD_PROGRESS) {
				onProgess((Float) msg.obj);
			} else if (msg.what == MSG_DOWNLOAD_FINISH) {
				downLoadFinish((Boolean) msg.obj);
			} else if (msg.what == MSG_DOWNLOAD_PAUSE) {
				downLoadPause((Float) msg.obj);
			}
		};
	};

	private String sURL,SCENE_FOLDER,SCENE_FILE;
	private long lMax;
	private static final int MSG_DOWNLOAD_FINISH = 1000;
	private static final int MSG_DOWNLOAD_PAUSE = 1001;
	private static final int MSG_DOWNLOAD_PROGRESS = 1002;

	public abstract void onProgess(float fProgess);

	public void onContentLength(float fProgess) {

	}

	public DownLoadThread(Context mContext, String sURL,
			String SCENE_FOLDER, String SCENE_FILE) {
		// The Context must be an Activity or this cast throws ClassCastException.
		this.mAct = (Activity) mContext;
		this.sURL = sURL;
		this.SCENE_FOLDER = SCENE_FOLDER;
		// From here on SCENE_FILE holds the full path, folder plus name, not the bare name passed
		// in.
		this.SCENE_FILE = SCENE_FOLDER+File.separator+SCENE_FILE;
	}

	@Override
	public void run() {
		super.run();
		RandomAccessFile output = null;
		InputStream input = null;
		// The resume offset is the current file length: with 4096 bytes on disk the request asks
		// for "bytes=4096-".
		long lStart = getCurPosition();
		long lCur = lStart;
		boolean flag = true;
		try {
			output = new RandomAccessFile(SCENE_FILE,
					"rw");
			URL url = new URL(sURL);
			HttpURLConnection con = (HttpURLConnection) url
					.openConnection();
			con.setRequestProperty("User-Agent", "NetFox");
			con.setRequestProperty("RANGE", "bytes=" + (int) lStart + "-");
			if (con.getResponseCode() == 416) {// 文件已下载完整：不再读取，由 finally 解压
				// With lMax equal to lStart and lCur still equal to lStart, the lCur < lMax check
				// in finally fails and the unzip branch runs.
				lMax = lStart;
				return;
			}
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK)// 服务器不支持续传，发回整个文件，从头写
				lCur = lStart = 0;

			output.seek(lStart);// 把读文件的指针移到从start字节开始
			// A range response reports only the remaining bytes, so adding lStart gives the total:
			// 4096 on disk plus 6000 remaining makes 10096.
			lMax = con.getContentLength() + lStart;// 计算文件的长度
			onContentLength(lMax);
			input = con.getInputStream();
			int iLength = -1;
			byte[] buffer = new byte[1024];
			// When the Activity is finishing, the loop exits with lCur below lMax, which finally
			// reports as a pause.
			while (!mAct.isFinishing() && (iLength = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, iLength);
				lCur += iLength;
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DOWNLOAD_PROGRESS;
				// Fraction between 0 and 1, e.g. 5048 / 10096 = 0.5.
				msg.obj = lCur / (float) lMax;
				mHandler.sendMessage(msg);
			}
		} catch (FileNotFoundException e) {
			flag = false;
			e.printStackTrace();
		} catch (MalformedURLException e) {
			flag = false;
			e.printStackTrace();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		} finally {

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// flag is false after any caught exception, which skips both pause and unzip and
			// reports failure.
			if (flag) {
				if (lCur < lMax) {
					Message msg = mHandler.obtainMessage();
					msg.obj = lCur / (float) lMax;
					msg.what = MSG_DOWNLOAD_PAUSE;
					mHandler.sendMessage(msg);
					return;
				} else {
					File zip=new File(SCENE_FILE);
					try {
						UpZipUtil.upZipFile(zip, SCENE_FOLDER);
					} catch (ZipException e) {
						e.printStackTrace();
						flag = false;
					} catch (IOException e) {
						e.printStackTrace();
						flag = false;
					}
				}
			}
			// Reached after an unzip attempt or a failure; the pause path returns before this.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DOWNLOAD_FINISH;
			msg.obj = flag;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns 0 for a new file, creating the folder and an empty file first if needed.
	 */
	public long getCurPosition() {
		long lCur = 0;
		File file = new File(SCENE_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}
		File files = new File(SCENE_FILE);
		if (files.exists()) {
			lCur = files.length();
		} else {
			try {
				files.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lCur;
	}

	public abstract void downLoadFinish(boolean isOk);

	public abstract void downLoadPause(float fPercent);

}

/*
 * Downloads a zip in an AsyncTask from the URL given to execute(), writes it under external
 * storage, then unzips it into its folder. doInBackground streams bytes and publishes the running
 * byte count, which onProgressUpdate turns into a fraction of the content length. The boolean
 * result, true only when both the download and the unzip succeed, reaches downLoadSuccess or
 * downLoadFailed through a Handler message. Each run rewrites the file from the start.
 */
package cn.solrelin.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.zip.ZipException;

public abstract class DownloadTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Stored as float so the division in onProgressUpdate gives a fraction; it is -1 when the
	 * server sends no length.
	 */
	private float fMax;
	/**
	 * onPostExecute already runs on the UI thread; this Handler delivers the result callbacks as a
	 * later message on the constructing thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DOWNLOAD_SUCCESS) {
				downLoadSuccess();
			} else if (msg.what == MSG_DOWNLOAD_FAILED) {
				downLoadFailed();
			}
		}
	};

	private static final int MSG_DOWNLOAD_SUCCESS = 1000;
	private static final int MSG_DOWNLOAD_FAILED = 1001;
	private String SCENE_FOLDER,SCENE_FILE;

	public abstract void onProgess(float percent);

	public abstract void downLoadSuccess();

	public abstract void downLoadFailed();

	public void onPreDownload() {
	}

	public void onContentLength(float fMax) {
	}

	/**
	 * 
	 * @param sURL 下载地址（不使用，下载地址由execute传入）
	 * @param sFolderPath 文件存储的相对路径
	 * @param sFileName 压缩包的名字
	 */
	public DownloadTask(String sURL, String sFolderPath, String sFileName) {
		// With sFolderPath "a" and sFileName "b" the folder is <external>/solrelin/a/b and the
		// archive is <external>/solrelin/a/b/b.zip.
		SCENE_FOLDER = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "solrelin" + File.separator + sFolderPath+File.separator+sFileName;
		SCENE_FILE = SCENE_FOLDER + File.separator + sFileName + ".zip";
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean isDownloaded = true;
		InputStream input = null;
		BufferedOutputStream output = null;
		int iLength = 0;
		try {
			// An interrupt during this 150 ms pause is caught below and counts as a failed
			// download.
			Thread.sleep(150);
			// Only the first argument to execute() is read as the URL.
			URL url = new URL(params[0]);
			URLConnection conn = url.openConnection();
			conn.connect();
			fMax = conn.getContentLength();
			onContentLength(fMax);
			// 下载资源
			input = conn.getInputStream();
			// 下载
			File f = new File(SCENE_FOLDER);
			if (!f.exists()) {
				f.mkdirs();
			}
			File file = new File(SCENE_FILE);

			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream without append truncates, so any earlier content is replaced from
			// byte 0.
			output = new BufferedOutputStream(new FileOutputStream(file), 1024);
			byte[] data = new byte[1024];
			int total = 0;
			while ((iLength = input.read(data)) != -1) {
				total += iLength;
				output.write(data, 0, iLength);
				// The cumulative count, not the chunk size, is published.
				publishProgress(total);
			}
			output.flush();
		} catch (MalformedURLException e) {
			isDownloaded = false;
			e.printStackTrace();
		} catch (UnknownHostException e) {
			isDownloaded = false;
			e.printStackTrace();
		} catch (ConnectException e) {
			isDownloaded = false;
			e.printStackTrace();
		} catch (IOException e) {
			isDownloaded = false;
			e.printStackTrace();
		} catch (InterruptedException e) {
			isDownloaded = false;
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
		}
		// Unzipping runs only after a download without exceptions; any unzip exception turns the
		// result to false.
		boolean isZipFile = true;
		if (isDownloaded) {
			boolean flag = true;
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
			isZipFile = flag;
		} else {
			isZipFile = isDownloaded;
		}
		return isZipFile;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground starts.
		onPreDownload();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// 512 bytes of a 2048-byte file reports 0.25.
		onProgess(values[0] / fMax);
	}

}

/*
 * Shows an online leaderboard in a WebView. On creation it reads the "appKey" and "debug" metadata
 * and the device id, then sets up the WebView and a progress dialog. A call to loading shows the
 * dialog and starts a thread that can upload a score first and then loads the ranking page on the
 * UI thread. The dialog closes when any page finishes, and a failed load is replaced by a
 * localized message. loading must follow onCreate, since it uses the dialog created there.
 */
package cn.solrelin.ranking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.util.EMConstant;
import cn.solrelin.util.EMUtil;

import java.util.Locale;

public class EMRankingActivity extends Activity
{
	public static final String LOG_RANKING = "em_ranking";
	/**
	 * The placeholders take device id, difficulty, sort order, game key and package name, in that
	 * order.
	 */
	private static final String URL_RANKING = "http://rank.vendor.example/app/index.php?id=%s&difficulty=%d&sort=%s&game=%s&packages=%s";
	/**
	 * Only the user name is URI-encoded before formatting; the other values are inserted as they
	 * are.
	 */
	private static final String URL_SUBMIT = "http://rank.vendor.example/service/setusernews.php?id=%s&name=%s&top=%d&difficulty=%d&game=%s";
	
	private WebView web = null;
	private ProgressDialog dialog = null;
	
	private String sDeviceId = null;
	private int iDifficulty = 0;
	private String sSort = null;
	private String sGameId = null;
	private boolean bDebug = false;
	private OnSubmitFinishListener mSubmitFinishListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		web = new WebView(getApplicationContext());
		setContentView(web);
		
    	try
		{
			Bundle b = getPackageManager().getApplicationInfo(getPackageName(),
			        PackageManager.GET_META_DATA).metaData;
			sGameId = b.getString("appKey");
			bDebug = b.getBoolean("debug");
		} catch(NameNotFoundException e)
		{
			e.printStackTrace();
		}
    	sDeviceId = EMUtil.getDeviceID(getApplicationContext());
    	
    	// 启用JS，禁止缩放
    	WebSettings webSettings = web.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setSupportZoom(false);
    	
    	// 滚动条的风格：是否需要显示滚动条和滚动条与程序间的位置关系
    	web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	
    	web.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				
				// This also runs for the error page loaded in onReceivedError, so the spinner
				// closes on failure too.
				if(dialog != null && dialog.isShowing())
					dialog.cancel();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				String sLanguage = Locale.getDefault().getLanguage();
				String sErrorData = "";
				
				// Language "zh" selects Chinese, "ja" Japanese, and any other code English.
				if(sLanguage.equals("zh"))
					sErrorData = EMConstant.ERROR_INFO_ZH;
				else if(sLanguage.equals("ja"))
					sErrorData = EMConstant.ERROR_INFO_JA;
				else
					sErrorData = EMConstant.ERROR_INFO_EN;
				
				// The message ends up inside a double-quoted JavaScript string written into a
				// centered div.
				sErrorData = "<script>document.write(\""
						+ "<div style='text-align:center'>"
						+ sErrorData
						+ "</div>\");"
						+ "</script>";
				
		    	web.loadDataWithBaseURL("", sErrorData, "text/html", "utf-8", "");
			}
		});
    	
    	initLoadingDlg();
	}
	
	private void initLoadingDlg()
	{
		dialog = new ProgressDialog(this);
    	dialog.setMessage("loading...");
		dialog.setIndeterminate(true);
		// The back key hides the spinner without stopping the page load.
		dialog.setCancelable(true);
	}
	
	public void loading(final boolean bSubmit,
			final int iScore, final String sSort, final int iDifficulty)
	{
		// These fields are set before the thread starts so load reads the new sort and difficulty.
		this.sSort = sSort;
		this.iDifficulty = iDifficulty;
		
		if(!dialog.isShowing())
			dialog.show();
		
        // submit runs on this new thread, so the upload and the listener callback happen off the
        // UI thread.
        Thread thread = new Thread()
        {
			@Override
			public void run()
			{
				submit(bSubmit, iScore);
			}
		};
		thread.start();
	}
	
	/**
	 * 上传当前成绩<br>
	 * 
	 * @param bSubmit 是否上传当前成绩, true:上传, false:不上传
	 * @param iScore 当前成绩
	 */
	private void submit(boolean bSubmit, int iScore)
	{
		if(bSubmit)
		{
	    	String sURL = String.format(URL_SUBMIT,
	    			sDeviceId, Uri.encode(EMUtil.getUserName(getApplicationContext())),
	    			iScore, this.iDifficulty, sGameId);
	    	if(bDebug)
	    		Log.v(LOG_RANKING, "url_submit = " + sURL);
	    	
	    	boolean bResult = EMUtil.connect(sURL);
	    	// The listener gets the upload result before the ranking loads; the page loads whether
	    	// or not the upload succeeded.
	    	if(mSubmitFinishListener != null)
	    		mSubmitFinishListener.onSubmitFinish(bResult);
		}
		
    	load();
	}
	
	/**
	 * 加载排行榜<br>
	 */
	private void load()
	{
    	// With difficulty 2, the ranking query carries "difficulty=2".
    	final String sURL = String.format(URL_RANKING, sDeviceId, this.iDifficulty,
    			sSort, sGameId, getPackageName());
    	if(bDebug)
    		Log.v(LOG_RANKING, "url_ranking = " + sURL);
    	
    	// WebView 只能在主线程使用
    	runOnUiThread(new Runnable()
    	{
    		public void run()
    		{
    			// sURL is final so this Runnable can use it after load returns.
    			web.loadUrl(sURL);
    		}
    	});
	}
	
	public void setOnSubmitFinishListener(OnSubmitFinishListener listener)
	{
		mSubmitFinishListener = listener;
	}
}

/*
 * Shows a page in a WebView, loaded by POSTing the intent's "data" extra to its "url" extra, with
 * a progress dialog while pages load. The WebViewClient callbacks never touch the dialog
 * themselves. They post codes to mHandler, which shows the dialog, cancels it or finishes the
 * activity. The dialog field is the shared state: null means no dialog is open. The Back key steps
 * back through the WebView history before falling through to the default behaviour.
 */
package cn.talmedex.newpopem.yyh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

public class WebActivity extends Activity {
	private WebView web;
	private ProgressDialog dialog;
	private static final int MSG_DIALOG_CANCLE = 1000;
	private static final int MSG_DIALOG_SHOW = 1001;
	private static final int MSG_DIALOG_DIS = 1002;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		
		Bundle extras = this.getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this line would then throw a
		// NullPointerException.
		String sUrl = extras.getString("url");
		String postData = extras.getString("data");
		
		web = (WebView)findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true); //支持js
		web.clearCache(true);
		web.getSettings().setSupportZoom(true);
		// The POST body is the data string encoded as UTF-8 bytes.
		web.postUrl(sUrl, EncodingUtils.getBytes(postData, "UTF-8"));

		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击“返回”链接时关闭页面
				if(url.contains("http://gamemaker_close/")){
					mHandler.sendEmptyMessage(MSG_DIALOG_DIS);
					return true;// 不加载这个链接，免得关闭后再显示读取框
				}				
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.getSettings().setDefaultTextEncodingName("UTF-8");
				// The failed page is replaced by inline HTML whose only link is the close marker,
				// so tapping it finishes the activity.
				view.loadDataWithBaseURL(null, "断网提示:\n请链接网络或更换更好的网络环境~~<a href='http://gamemaker_close/'>返回</a>", "text/html", "UTF-8", null);
            }
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The handler shows a dialog only when none is open, so repeated starts, such as
				// redirects, do not stack dialogs.
				mHandler.sendEmptyMessage(MSG_DIALOG_SHOW);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
			}
			
			@Override
			public void onPageFinished(WebView webview, String url) {
				// The handler cancels the dialog and clears the field, so the next page start can
				// open a new one.
				mHandler.sendEmptyMessage(MSG_DIALOG_CANCLE);
			}
		});
	}
	
	/**
	 * Created during construction on the main thread, so every case runs on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_DIALOG_CANCLE:
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				break;
			case MSG_DIALOG_SHOW:
				if (dialog == null) {
					displayLoadingDlg();
				}
				break;
			case MSG_DIALOG_DIS:
				// Loading is stopped before finish so nothing more arrives for a closing activity.
				web.stopLoading();
				WebActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void displayLoadingDlg(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("努力读取中……");
		dialog.setIndeterminate(true);
		// If the user cancels the dialog, the field stays non-null until the next finished page,
		// so no new dialog appears before then.
		dialog.setCancelable(true);
		// show progressdialog
		dialog.show();
	}
		
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		boolean bReturn = false;
		// Back goes to the previous page while there is history. Otherwise the default handling
		// runs, which normally closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack(); // goBack()表示返回webView的上一页面
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
}

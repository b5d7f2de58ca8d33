/*
 * Shows a reward web page in a full-screen WebView and lets that page's script ask for rewards
 * through a JavaScript bridge named reward. onCreate reads the app key and debug flag from
 * manifest meta-data, the device id and the version code, then loads the page. The page calls
 * sendLoginReward or sendConsumeReward. Each starts a worker thread that downloads an XML reply
 * and parses it with MsnRssParser. The worker passes the reward list to the registered
 * OnGetRewardListener when the status is 200, and posts the reply title or an error text to
 * mHandler to show as an alert.
 */
package cn.solrelin.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.util.EMUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginRewardActivity extends Activity {
	/**
	 * The two %s slots take the app key and the device id, in that order, as filled in by load.
	 */
	public static final String URL_LOAD = "http://help.rewards.example/activity/loginaward/index.php?game=%s&id=%s";
	/**
	 * Filled the same way by the two-argument getFetchInfo: app key, then device id.
	 */
	public static final String URL_FETCH = "http://help.rewards.example/activity/loginaward/getLoginAward.php?game=%s&id=%s";
	/**
	 * The third slot takes the m value that the page passes to sendConsumeReward.
	 */
	public static final String URL_FETCHADDPay = "http://help.rewards.example/activity/consume/getConsumeAward.php?game=%s&id=%s&m=%s";
	
	
	public static final String LOG_CHOUJIANG = "em_choujiang";
	private static final String PRE_FILE = "reward";
	private static final String INTERFACE_NAME = "reward";
	
	/**
	 * Message codes for mHandler: 1000 shows msg.obj as an alert title, 1002 stops the WebView and
	 * closes the activity.
	 */
	private static final int MSG_SHOW_ALERT = 1000;
	private static final int MSG_DIALOG_DIS = 1002;
	
	private String sAppKey; 
	private String sDeviceId;
	private int iVersion;
	private String sLanguage;
	private boolean bDebug;
	
	private ProgressDialog dialog;
	private WebView web;
	private OnGetRewardListener mListener;
	
	private WebViewClient mClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView go on loading the close URL. The handler's
			// stopLoading then cancels that load on the main thread before finish.
			if(url.contains("http://reward_close/")){
				mHandler.sendEmptyMessage(MSG_DIALOG_DIS);	
				return false;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.getSettings().setDefaultTextEncodingName ("UTF-8");
			// Replaces the failed page with an offline notice. Its link targets the close URL, so
			// tapping it ends the activity through shouldOverrideUrlLoading.
			view.loadDataWithBaseURL(null, "断网提示:\n请链接网络或更换更好的网络环境~~<a href='http://reward_close/'>返回</a>", "text/html", "UTF-8", null);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
	
	/**
	 * The back key pressed while the loading dialog is up cancels the dialog and closes the
	 * activity. Returning true consumes the key; other keys fall through.
	 */
	private DialogInterface.OnKeyListener mKey = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK
					&& LoginRewardActivity.this.dialog != null
					&& LoginRewardActivity.this.dialog.isShowing() )
			{
				LoginRewardActivity.this.dialog.cancel();
				finish();
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper.
	 * Worker threads post here so that dialog and WebView calls run on the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == MSG_SHOW_ALERT){
				showDialog((String)msg.obj);
			}else if(msg.what == MSG_DIALOG_DIS){
				web.stopLoading();
				finish();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
Log.v("qq",System.currentTimeMillis()+"");
		web = new WebView(getApplicationContext());
		setContentView(web);
		
		try {
			// metaData holds the manifest meta-data. If the package lookup fails, sAppKey stays
			// null and bDebug stays false.
			Bundle bun = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			sAppKey = bun.getString("appKey");
			bDebug = bun.getBoolean("debug");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sDeviceId = EMUtil.getDeviceID(getApplicationContext());
		// Stays 0 if the version lookup below fails.
		iVersion = 0;
		try {
			iVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sLanguage = Locale.getDefault().getLanguage();

		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		// The user agent becomes the 32-character uppercase MD5 hex of the app key, or null if
		// hashing throws.
		settings.setUserAgentString(Md5(sAppKey));
		// Exposes this activity's @JavascriptInterface methods to page script under the name
		// reward. WebView calls them on a background thread, not the main thread.
		web.addJavascriptInterface(this, INTERFACE_NAME);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(mClient);
		
		load();
	}
	
	@SuppressWarnings("unused")
	private void initLoadingDlg(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnKeyListener(mKey);
	}
	
	private void load(){
		// Formats URL_LOAD with the app key and device id, and logs the result only in debug mode.
		String sURL = String.format(URL_LOAD, sAppKey, sDeviceId);
		if(bDebug){
			Log.v(LOG_CHOUJIANG, "url_load = " + sURL);
		}
		web.loadUrl(sURL);
	}
	
	@JavascriptInterface
	public void sendLoginReward(final String game, final String id){
		Thread thread = new Thread(){
			@Override
			public void run() {
				 super.run();
				 getFetchInfo(game, id);
			}
		};
		thread.start();
	}
	
	// Resolves every external entity to empty content so the server response cannot pull in outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	/**
	 * Downloads and parses the login-award XML on the calling worker thread, using the stored app
	 * key and device id in the URL. A null reply info yields the alert "Connec error!". Otherwise,
	 * every status sets the alert to the reply title, and status 200 first hands the parsed list
	 * to mListener on this worker thread.
	 */
	private void getFetchInfo(String game, String id){
		String sURL = String.format(URL_FETCH, sAppKey, sDeviceId);
		if(bDebug){
			Log.v(LOG_CHOUJIANG, "url_fetch = " + sURL);
		}
		try {
			URL url = new URL(sURL);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // 解析器按 localName 取标签名
        	SAXParser sp = spf.newSAXParser();
        	XMLReader xr = sp.getXMLReader();
        	xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
        	MsnRssParser rssParser = new MsnRssParser();
        	xr.setContentHandler(rssParser);
        	// The connection stream feeds the parser. Its byte stream is closed in the finally
        	// block whether parsing succeeds or throws.
        	InputSource is = new InputSource(url.openStream());
        	is.setEncoding("UTF-8");
        	try {
        		xr.parse(is);
        	} finally {
        		is.getByteStream().close();
        	}
        	RewardIfonItem rewardInfo = rssParser.getRewardInfo();
        	Message msg = mHandler.obtainMessage();
			msg.what = MSG_SHOW_ALERT;
        	if(rewardInfo == null){
        		msg.obj = "Connec error!";
        	}else{
        		// Statuses 100 to 103 take no action here, but they still reach the alert below.
        		if(rewardInfo.getStatus() == 200){
        			if(mListener != null){
        				mListener.onGetReward(rssParser.getRewardList());
        			}
        		}else if(rewardInfo.getStatus() == 101
        				|| rewardInfo.getStatus() == 102
        				|| rewardInfo.getStatus() == 103
        				){
        		}else if(rewardInfo.getStatus() == 100){
        		}
        		msg.obj = rewardInfo.getsTitle();
        	}
        	mHandler.sendMessage(msg);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			mHandler.obtainMessage(MSG_SHOW_ALERT, "Connec error!").sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(MSG_SHOW_ALERT, "Connec error!").sendToTarget();
		}finally{
			// Runs after every outcome to hide the loading dialog if one is showing.
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
		}
	}
	@JavascriptInterface
	public void sendConsumeReward(final String game, final String id,final String m ){
		Thread thread = new Thread(){
			@Override
			public void run() {
				 super.run();
				 getFetchInfo(game, id,m);
			}
		};
		thread.start();
	}
	/**
	 * Mirrors the login fetch step for step. It formats URL_FETCHADDPay with m as the third value
	 * and also logs the URL at error level whether or not debug is on.
	 */
	private void getFetchInfo(String game, String id,String m){
		String sURL = String.format(URL_FETCHADDPay, sAppKey, sDeviceId,m);
		Log.e("em", sURL+"============累计消费==========");
		if(bDebug){
			Log.v(LOG_CHOUJIANG, "url_fetch = " + sURL);
		}
		try {
			URL url = new URL(sURL);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // 解析器按 localName 取标签名
        	SAXParser sp = spf.newSAXParser();
        	XMLReader xr = sp.getXMLReader();
        	xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
        	MsnRssParser rssParser = new MsnRssParser();
        	xr.setContentHandler(rssParser);
        	InputSource is = new InputSource(url.openStream());
        	is.setEncoding("UTF-8");
        	try {
        		xr.parse(is);
        	} finally {
        		is.getByteStream().close();
        	}
        	RewardIfonItem rewardInfo = rssParser.getRewardInfo();
        	Message msg = mHandler.obtainMessage();
        	msg.what = MSG_SHOW_ALERT;
        	if(rewardInfo == null){
        		msg.obj = "Connec error!";
        	}else{
        		if(rewardInfo.getStatus() == 200){
        			if(mListener != null){
        				mListener.onGetReward(rssParser.getRewardList());
        			}
        		}else if(rewardInfo.getStatus() == 101
        				|| rewardInfo.getStatus() == 102
        				|| rewardInfo.getStatus() == 103
        				){
        		}else if(rewardInfo.getStatus() == 100){
        		}
        		msg.obj = rewardInfo.getsTitle();
        	}
        	mHandler.sendMessage(msg);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			mHandler.obtainMessage(MSG_SHOW_ALERT, "Connec error!").sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.obtainMessage(MSG_SHOW_ALERT, "Connec error!").sendToTarget();
		}finally{
			if(dialog != null && dialog.isShowing()){
				dialog.cancel();
			}
		}
	}
	
	
	/**
	 * Runs on the main thread via mHandler. The OK button has no listener, so it only dismisses
	 * the alert.
	 */
	private void showDialog(String sTitle){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(sTitle);
		dialog.setPositiveButton("OK", null);
		dialog.show();
	}
	
	/**
	 * The listener is called from a worker thread, not the main thread, whenever a reply has
	 * status 200.
	 */
	public void setOnGetRewardListener(OnGetRewardListener listener){
		mListener = listener;
	}
	
	/**
	 * Hashes the text's bytes in the platform default charset and returns 32 uppercase hex
	 * characters. It returns null if any exception occurs, including a null input.
	 */
	private static String Md5(String plainText) {  
		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',  
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};  
        try {  
            byte[] btInput = plainText.getBytes();  
            // 获得MD5摘要算法的 MessageDigest 对象  
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            // 使用指定的字节更新摘要  
            mdInst.update(btInput);  
            // 获得密文  
            byte[] md = mdInst.digest();  
            // 把密文转换成十六进制的字符串形式  
            int j = md.length;  
            char str[] = new char[j * 2];  
            int k = 0;
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // The & 0xf is needed because >>> first promotes a negative byte to a
                // sign-extended int. For 0xAB, the shift gives 0x0FFFFFFA and the mask leaves 0xA,
                // so the pair written is 'A' then 'B'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[k++] = hexDigits[byte0 & 0xf];  
            }  
            return new String(str);  
        }catch (Exception e){  
            e.printStackTrace();   
        }  
        return null;  
    }  
}

/*
 * Builds a payment result report URL when constructed and stores it via savePay under a timestamp
 * key; running the thread requests every stored pay URL. Each reply is parsed by RssKeywordParser
 * and the resulting Item is handed to PreferUtil.deletePay. The report carries the company code,
 * that company's app key, channel and SDK version, the product, price, quantity and total, the
 * result state, and the URL-encoded message.
 */
package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;
import cn.solrelin.android.pay.util.PreferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ConnecThread extends Thread {
	private Context mContext;
	
	private static final String URL_PAY = "http://pay.stats.example/smspay/%s/%s/%s/%d/%d/%s/%s/%d/%d/%d/%d/%s/%d/%s/%s/%s/%s/%s/%s/%s/%s";
	public ConnecThread(Context context, int compCode, int proid, int univalent, int num, int state, String showMsg){
		mContext = context;
		// Both values are looked up per company code, as is the SDK version further down.
		String sChannelID = CommonFunc.getChannelIDByCompany(mContext, compCode);
		String sAppID = CommonFunc.getAppKeyByCompany(mContext, compCode);
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		if(sOperator !=null && sOperator.trim().equals(""))
			sOperator = null;
		
		String sKey = System.currentTimeMillis()+"";
		
		String sUrl = null;
		// URLEncoder.encode throws NullPointerException on null, so a missing message is sent as
		// the literal text "null".
		if(showMsg == null)
			showMsg = "null";
		try {
			// The ninth placeholder gets the total, for example univalent 200 and num 3 give 600.
			// The seventeenth is always given a null literal, which is printed as "null".
			sUrl = String.format(URL_PAY, CommonFunc.getDeviceID(context), CommonFunc.getAppKey(context), context.getPackageName(), CommonFunc.getAppVersion(context), compCode, sAppID, sChannelID, 
					proid, univalent*num, univalent, num, CommonFunc.getDate(), state, sKey, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, null, sOperator, URLEncoder.encode(showMsg, "utf-8"), CommonFunc.getSDKVersionByCompany(context, compCode), CommonFunc.getIMEI(context));
			PayLog.v(context, "url = "+sUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		PreferUtil.savePay(context, sKey.trim(), CommonFunc.format(sUrl));
	}
	
	public void run(){
		super.run();
		// Includes pay entries left over from earlier runs as well as the one just saved.
		Set<String> set = PreferUtil.getAllPayKey(mContext);
		
		for(String str : set){
			getInfo(str);
		}
		
		PayLog.e("connect Pay finish...");
	}

	/**
	 * Same fetch, parse and delete steps as the data thread, but it reads and deletes pay entries.
	 */
	private void getInfo(String sKey) {
		try {
			SAXParserFactory mSaxPF = SAXParserFactory.newInstance();
			mSaxPF.setNamespaceAware(true); // 解析器按 localName 取标签名
			SAXParser mSaxParser = mSaxPF.newSAXParser();
			XMLReader xmlReader = mSaxParser.getXMLReader();
			RssKeywordParser handler = new RssKeywordParser();
			xmlReader.setContentHandler(handler);

			String sURL = PreferUtil.getPayValue(mContext, sKey);
			// A key with no stored value is skipped without a request.
			if(sURL == null)
				return;
			InputStream is = new URL(sURL).openStream();
			InputSource source = new InputSource(is);
			// The stream is closed whether or not parsing succeeds.
			try {
				xmlReader.parse(source);
			} finally {
				is.close();
			}
			Item item = handler.getItem();
			
			if(item != null)
				PreferUtil.deletePay(mContext, item);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

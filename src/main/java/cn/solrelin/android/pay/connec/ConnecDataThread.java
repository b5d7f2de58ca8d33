/*
 * Builds a device and app report URL when constructed, stores it in preferences under a timestamp
 * key, and, when started as a thread, requests every stored report URL. Each reply is parsed as
 * XML by RssKeywordParser, and the resulting Item is passed to PreferUtil.deleteData. The
 * constructor stores the new entry before start is called, so that run includes it. Entries whose
 * request throws are not deleted here and stay stored for a later run.
 */
package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;
import cn.solrelin.android.pay.util.PreferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ConnecDataThread extends Thread {
	private Context mContext;
	private static final String URL_DATA = "http://count.stats.example/rc/%s/%s/%s/%d/%s/%s/%s/%s/%s/%s/%d/%s/%s";
	public ConnecDataThread(Context context, String sInfo){
		mContext = context;
		TelephonyManager tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// A blank operator string becomes null, which String.format writes as the text "null", so
		// the path keeps the same number of segments.
		if(sOperator !=null && sOperator.trim().equals(""))
			sOperator = null;
		// The millisecond timestamp serves both as the preferences key and as a path segment of
		// the URL itself.
		String sKey = System.currentTimeMillis()+"";
		// The fourth and eleventh placeholders are %d, so getAppVersion and getTestDataVersion
		// must return integer values, or format throws IllegalFormatConversionException.
		String sUrl = String.format(URL_DATA, CommonFunc.getDeviceID(context), CommonFunc.getAppKey(context), context.getPackageName(), CommonFunc.getAppVersion(context), CommonFunc.getDate(), sKey, 
				CommonFunc.getResolution(context), android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, sOperator, CommonFunc.getTestDataVersion(context), CommonFunc.getIMEI(context), sInfo);
		
		
		PayLog.v(context, "url = "+sUrl);
		PreferUtil.saveData(context, sKey.trim(), CommonFunc.format(sUrl));
	}
	
	public void run(){
		super.run();
		// The key set also holds entries saved by earlier constructions that were never deleted.
		Set<String> set = PreferUtil.getAllDataKey(mContext);
		for(String str : set){
			getInfo(str);
		}
		PayLog.e("connect Data finish...");
	}

	/**
	 * Fetches and parses one stored URL; on parser or IO failure the exception is printed and the
	 * entry is left in place.
	 */
	private void getInfo(String sKey) {
		try {
			SAXParserFactory mSaxPF = SAXParserFactory.newInstance();
			mSaxPF.setNamespaceAware(true); // 解析器按 localName 取标签名
			SAXParser mSaxParser = mSaxPF.newSAXParser();
			XMLReader xmlReader = mSaxParser.getXMLReader();
			RssKeywordParser handler = new RssKeywordParser();
			xmlReader.setContentHandler(handler);

			String sURL = PreferUtil.getDataValue(mContext, sKey);
			
			
			if(sURL == null)
				return;
			PayLog.v(mContext, sURL);
			InputStream is = new URL(sURL).openStream();
			InputSource source = new InputSource(is);
			// The finally block closes the stream even when parsing throws.
			try {
				xmlReader.parse(source);
			} finally {
				is.close();
			}
			Item item = handler.getItem();
			
			if(item != null)
				PreferUtil.deleteData(mContext, item);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Static bridge that turns calls carrying a message code into messages for the handler of the
 * NewPopEM activity held in mactActivity. Every method except getWinHeight first checks that
 * shared field and does nothing while it is null, so it must be set before calls take effect. The
 * URL methods build a request address and a data string from NewPopEM's ID, key and device
 * details, put them in a Bundle under "url" and "data", and send them with their own message code.
 * The handler then does the work on its own thread.
 */
package cn.talmedex.newpopem.yyh;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class TransJNI {
	/**
	 * Shared by every method here and cast to NewPopEM on each use, so it must hold a NewPopEM;
	 * any other Activity would throw ClassCastException.
	 */
	public static Activity mactActivity;
	
	/**
	 * 将 flag 交给主界面的 handler 处理
	 * @param flag 消息编号
	 */
	public static void ADOption(int flag){
		if(mactActivity != null){
			NewPopEM act = (NewPopEM)mactActivity ;
			act.handler.sendEmptyMessage(flag);
		}
	}
	
	/**
	 * 延迟 100 毫秒将 flag 交给主界面的 handler 处理
	 * @param flag 消息编号
	 */
	public static void doReactive(int flag){
		// Same as ADOption, but the message is queued to arrive 100 milliseconds later instead of
		// right away.
		if(mactActivity != null){
			((NewPopEM)mactActivity).handler.sendEmptyMessageDelayed(flag, 100);
		}
	}
	
	/**
	 * 打开url抽奖
	 */
	public static void openUrlChouJiang(int iFlag){
		if(mactActivity != null){
			String uuId = NewPopEM.getUDID();
			String appKey = NewPopEM.getAPPKEY();
			String responseUrl = "http://help.gamemaker.example/activity/loginaward/index.php?";
			// Values are joined without URL encoding, and a null ID or key would appear as the
			// literal text "null".
			String data = "game="+appKey+"&id="+uuId;
			// obtainMessage takes a pooled Message; the "url" and "data" keys below match the
			// extras WebActivity reads.
			Message msg = ((NewPopEM)mactActivity).handler.obtainMessage();
			msg.what = 666;
			Bundle b = new Bundle();
			b.putString("url", responseUrl);
			b.putString("data", data);
			msg.setData(b);
			((NewPopEM)mactActivity).handler.sendMessage(msg);
		}
	}
	
	/**
	 * 打开url
	 */
	public static void openUrl(int iTop){
		if(mactActivity != null){
			String uuId = NewPopEM.getUDID();
			String appKey = NewPopEM.getAPPKEY();
			String responseUrl = "http://rank.gamemaker.example//app/rank.php?";
			String data = "id="+uuId+"&difficulty=0&sort=desc&game="+appKey+"&pakages=cn.talmedex.newpopem.anzhi";
			Message msg = ((NewPopEM)mactActivity).handler.obtainMessage();
			msg.what = 300;
			Bundle b = new Bundle();
			b.putString("url", responseUrl);
			b.putString("data", data);
			msg.setData(b);
			((NewPopEM)mactActivity).handler.sendMessage(msg);
		}
	}
	
	/**
	 * 用户反馈
	 */
	public static void openUrlFanKui(int iTop){
		if(mactActivity != null){
			String uuId = NewPopEM.getUDID();
			String appKey = NewPopEM.getAPPKEY();
			String versionCode = NewPopEM.getAppVersionCode();
			TelephonyManager tm = (TelephonyManager) ((NewPopEM) mactActivity).getSystemService(Context.TELEPHONY_SERVICE);
			String tmSerial = "121324242";
			DisplayMetrics dm = new DisplayMetrics();
			((NewPopEM)mactActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width and height joined by "x", for example 480 and 800 give "480x800".
			String tmFenbianlv = ""+dm.widthPixels+"x"+dm.heightPixels;
			String strSimOperator = tm.getSimOperator();
			// A null or empty SIM operator is replaced by a fixed default, so that path segment is
			// never empty.
			if (strSimOperator == null || strSimOperator.equals("")){
				strSimOperator = "46003";
			}
			// All values go into the path as "/"-separated segments, unescaped. The data string
			// below is empty, so no fields are sent outside the path.
			String responseUrl = "http://app.gamemaker.example/feedback/"+uuId+"/"+appKey+"/cn.jinshan.newpopem/"+
					versionCode+"/0/"+tmSerial+"/"+tmFenbianlv+"/"+Build.MODEL+"/"+Build.VERSION.RELEASE+"/"+strSimOperator+"/1.0/"+tm.getDeviceId();
			Log.e("em", "=========="+responseUrl);
			String data = "";
			Message msg = ((NewPopEM)mactActivity).handler.obtainMessage();
			msg.what = 988;
			Bundle b = new Bundle();
			b.putString("url", responseUrl);
			b.putString("data", data);
			msg.setData(b);
			((NewPopEM)mactActivity).handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获得窗口高度
	 * @return 高度
	 */
	public static String getWinHeight() {
		// The static winHeight is returned as a decimal string, for example 800 gives "800".
		return String.valueOf(NewPopEM.winHeight);
	}
	
}

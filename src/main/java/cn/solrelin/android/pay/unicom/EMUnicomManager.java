/*
 * Static wrapper around the com.unicom.dcLoader Utils SDK. pay maps the SDK flag 9 to 1, 2 to 0
 * and 3 to 2. The mapped code goes to a ConnecThread with code 1004 and the caller's stats
 * message, then to the listener.
 */
package cn.solrelin.android.pay.unicom;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import com.unicom.dcLoader.Utils;

public class EMUnicomManager 
{
	public static void init(Context act,int APPID){
		Utils.getInstances().initSDK(act, APPID);
	}
	
	public static void pay(final Context act,final int proid,final int univalent,String payCode,final String tongjiMsg,final OnPayFinishListener listener){
		Utils.getInstances().pay(act, payCode,new Utils.UnipayPayResultListener() {
			public void PayResult(String code, int flag, String error) {
				PayLog.e("flag = "+flag+"code = "+code+"error = "+error);
				// Any flag other than 9, 2 or 3 leaves -1, which is passed unchanged to both
				// ConnecThread and the listener.
				int iResultCode = -1;
				if (flag  == 9 ) {	
					iResultCode = 1;
				} else if (flag  == 2) {
				    iResultCode = 0;
				}else if (flag  == 3) {
					iResultCode = 2;
				}
	    		ConnecThread connec = new ConnecThread(act,1004,proid,univalent,1,iResultCode,tongjiMsg);
	    		connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}

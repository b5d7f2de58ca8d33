/*
 * Static bridge to the cmgame GameInterface: app initialization, billing, the music setting and
 * the more-games screen. pay maps a result code of 1 to 1 (success), 2 to 0 (failure) and any
 * other code to 2 (cancel). Each outcome starts a ConnecThread with code 1006 and passes the same
 * value to the listener.
 */
package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

public class EMSohuPayManager {
	
	public static void init(Activity activity){
		GameInterface.initializeApp(activity);
	}
		
	public static void pay(final Context context,final int proid,final int univalent,String payCode,Boolean bRepeated,final String tongjiMsg,final OnPayFinishListener listener){
		
		GameInterface.doBilling(context, true, bRepeated, payCode, null, 
				new GameInterface.IPayCallback(){
					public void onResult(int resultCode, String billingIndex, Object obj) {
						switch (resultCode) {
						case 1:
				      		//支付成功
				      		ConnecThread connec1 = new ConnecThread(context,1006,proid,univalent,1,1,tongjiMsg);
				    		connec1.start();
							listener.onPayFinish(1);
							break;
						case 2:
				      		//支付失败
				      		ConnecThread connec2 = new ConnecThread(context,1006,proid,univalent,1,0,tongjiMsg);
				    		connec2.start();
							listener.onPayFinish(0);
							break;
						// Every code other than 1 and 2, including unknown ones, is treated as a
						// cancel.
						default:
				      		//支付取消
				      		ConnecThread connec3 = new ConnecThread(context,1006,proid,univalent,1,2,tongjiMsg);
				    		connec3.start();
							listener.onPayFinish(2);
							break;
						}
					}
			     });
	}
	
	public static boolean isMusicOn(){
		return GameInterface.isMusicEnabled();
	}
	
	public static void moreGame(Context context){
	    GameInterface.viewMoreGames(context);
	}
}

/*
 * Wraps the mm.purchasesdk Purchase billing SDK in one shared instance. getInstance builds that
 * instance and the purchase listener that both SDK init and ordering report to. init reads two
 * manifest meta-data values, passes them to setAppInfo and starts SDK init. pay stores the order's
 * details in shared fields, then orders only if init has already finished; otherwise it only
 * starts init, so the caller must pay again after the login listener gets 8. Billing results go to
 * a ConnecThread with code 1003 and to the pay listener.
 */
package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMMMIntenetManager 
{
	protected Context context;
	private static EMMMIntenetManager manager = null;
	public static Purchase purchase;
	protected int proid;
	protected int univalent;
	protected String payCode;
	protected int iPayNum;
	protected String tongjiMsg;
	protected boolean bInit;
	protected OnPayFinishListener payListener;
	protected OnLoginFinishListener logListener;
	protected OnPurchaseListener onPurLis;
	/**
	 * The instance is created on the first call only; later calls ignore their context argument
	 * and return the same object.
	 */
	public static EMMMIntenetManager getInstance(Context context){
		
		if(manager == null){
			manager = new EMMMIntenetManager();
			manager.bInit = false;
			manager.proid = 0;
			manager.univalent = 0;
			manager.payCode = null;
			manager.iPayNum = 0;
			manager.payListener = null;
			manager.logListener = null;
			manager.context = context;
			// This one listener receives both the init result and every billing result, so it
			// reads the order details from the shared fields set by the latest pay call.
			manager.onPurLis = new OnPurchaseListener(){
				public void onAfterApply() {}
				public void onAfterDownload() {}
				public void onBeforeApply() {}
				public void onBeforeDownload() {}
				public void onBillingFinish(int code,HashMap arg1) {
					// 102, 104 and 1001 are the SDK's success codes; anything else is reported as a failure
					if((code != 102)&&(code != 104)&&(code != 1001)){
			    		// Failure path: a ConnecThread with result 0 is started, then the pay
			    		// listener gets 0.
			    		ConnecThread connec1 = new ConnecThread(manager.context.getApplicationContext(),1003,
			    				manager.proid,manager.univalent,1,0,manager.tongjiMsg);
			    		connec1.start();
						manager.payListener.onPayFinish(0);
					}
					else{
						// A success code with no result map ends here, so neither the ConnecThread
						// nor the pay listener is called.
						if(arg1 == null){
							return;
						}
			    		ConnecThread connec1 = new ConnecThread(manager.context.getApplicationContext(),1003,
			    				manager.proid,manager.univalent,1,1,manager.tongjiMsg);
			    		connec1.start();
						manager.payListener.onPayFinish(1);
					}
				}
				
				public void onQueryFinish(int code, HashMap arg1) {}
				public void onUnsubscribeFinish(int arg0) {}
				public void onInitFinish(int code) {
					// bInit becomes true whatever the status code is, so later pay calls go
					// straight to order.
					manager.bInit = true;
					// logListener must already be set, which init does before starting the SDK.
					manager.logListener.onLoginFinish(8);
					Log.d("mmint", "Init finish, status code = " + code);
					String msg="初始化结果：" + Purchase.getReason(code);
					Log.e("qq", msg);
				}
				
			};
		}
		return manager;
	}
	
	public void init(Context act,OnLoginFinishListener loglistener){
			
			// Stored before purchase.init so that onInitFinish can reach it.
			manager.logListener = loglistener;
			
			String appId = null;
	        String payCode = null;
	        try {
	                Bundle bundle = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;

	                payCode = bundle.getString("MM_APP_ID");
	                appId = bundle.getString("MM_CHANNEL_CODE");
	        		// Drops the first two characters of the channel value before it is used as the
	        		// app id.
	        		appId = appId.substring(2);

	        } catch (PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	        }
	        purchase = Purchase.getInstance();
	               
	        try {
	               purchase.setAppInfo(appId, payCode);

	        } catch (Exception e) {
	               e.printStackTrace();
	        }
	        
	       
	        try {
	               purchase.init(act, onPurLis);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	    }
	
	public void pay(Activity act,int proid,int univalent,String payCode,int iPayNum,String tongjiMsg,
			OnPayFinishListener listener,OnLoginFinishListener loglistener){
		
		// A second pay before the first billing result arrives overwrites these fields, so that
		// result is reported with the newer product and price.
		manager.proid = proid;
		manager.univalent = univalent;
		manager.payCode = payCode;
		manager.iPayNum = iPayNum;
		manager.payListener = listener;
		manager.logListener = loglistener;
		manager.tongjiMsg = tongjiMsg;
		if(bInit)
		{
			try {
		    	// Orders quantity 1 of the given pay code, with the shared listener receiving the
		    	// result.
		    	purchase.order(act, payCode, 1,"", false, onPurLis);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
		else
		{
			init(act,loglistener);
		}
	}

}

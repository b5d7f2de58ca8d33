/*
 * Runs billing through LinkSMSMainActivity. pay stores the product id and price in static fields,
 * packs the order strings into a bundle and starts that activity for a result. The host activity
 * must forward its onActivityResult to payFinish, which maps the returned result to 1 or 0.
 * payFinish then reports it to a ConnecThread with code 1011, using the stored product and price,
 * and to the listener.
 */
package cn.solrelin.android.pay.unicomonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.linktech.linksmspayment.utiltools.ResourceTool;

public class EMUnicomOnlineManager {
	/**
	 * Shared between pay and payFinish; a second pay before the first result arrives overwrites
	 * them.
	 */
	public static int mproid = 0;
	public static int munivalent = 0;
	public static void pay(final Activity mAct,final int proid,final int univalent,String softcode,
			String goodname,String company,String costmoney,String goodsubid,String gamename,String softkey,String servicephone){
		
		mproid = proid;
		munivalent = univalent;
		Intent payIntent = new Intent(mAct,LinkSMSMainActivity.class);  
        Bundle goodBundle = new Bundle();
        goodBundle.putCharSequence("softcode", softcode);
        goodBundle.putCharSequence("goodname", goodname);  
        goodBundle.putCharSequence("goodsubid", goodsubid);
        goodBundle.putCharSequence("company", company);
        goodBundle.putCharSequence("costmoney", costmoney);
        goodBundle.putCharSequence("gamename", gamename);
        goodBundle.putCharSequence("softkey", softkey);
        goodBundle.putCharSequence("servicephone", servicephone);
        payIntent.putExtras(goodBundle);
        // The request code ResourceTool.SDK_DATA_REQ is what payFinish matches to recognize this
        // result.
        mAct.startActivityForResult(payIntent, ResourceTool.SDK_DATA_REQ);
	}
	
	public static void payFinish(final Activity mAct, final int requestCode, final Intent data,
			final OnPayFinishListener listener){
		// Results for any other request code are ignored, and the listener is not called.
		if (requestCode == ResourceTool.SDK_DATA_REQ) 
		{	
			int iResultCode = -1;
			// "result" is 0 on success; a missing value counts as failure
			if( data.getIntExtra("result", 1) == 0){
				iResultCode = 1;
			}else{
				data.getStringExtra("errorstr");
				iResultCode = 0;
			}
			// The "errorstr" extra is passed in the stats message position, also on success, when
			// it may be absent.
			ConnecThread connec = new ConnecThread(mAct.getApplicationContext(),1011,
					mproid,munivalent,1,iResultCode,data.getStringExtra("errorstr"));
    		connec.start();
			listener.onPayFinish(iResultCode);
        }
	}
}

/*
 * A confirmation dialog built on PayDialog. When its yes button is pressed, it disables the
 * button, closes itself and starts billing through EMSohuPayManager.pay. That call uses the stored
 * code, repeat flag and stats message, plus the context, product, price and listener held by
 * PayDialog.
 */
package cn.solrelin.android.pay.sohu;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMSohuPayDialog extends PayDialog {
	
	private String sPayCode; 

	private boolean bRepeated; 
	
	private String tongjiMsg;
	
	private View.OnClickListener mClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
      	  	// Disabling the button keeps a quick second tap from starting another billing before
      	  	// the dialog is gone.
      	  	v.setEnabled(false);
      	  	EMSohuPayDialog.this.dismiss();
      	  	EMSohuPayManager.pay(mContext,iProid, iUnivalent,sPayCode,bRepeated,tongjiMsg, listener);
        }
    };

	public EMSohuPayDialog(Context context, int proid,int univalent,String payCode,Boolean bRepeated,int iTip,String sTip,String tongjiMsg,
			OnPayFinishListener listener) {
		super(context, proid,univalent,iTip, sTip ,listener);
		sPayCode = payCode;
		// Auto-unboxing means a null bRepeated throws NullPointerException here.
		this.bRepeated = bRepeated;
		this.tongjiMsg = tongjiMsg;
		btnYes.setOnClickListener(mClick);		
	}

}

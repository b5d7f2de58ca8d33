/*
 * Confirmation dialog that stores product, message and type. Its yes button passes them, with
 * PayDialog's context, proid, univalent and listener, to EMTotalPayManager.pay.
 */
package cn.solrelin.android.pay.totalpay;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMTotalPayDialog extends PayDialog {
	private String sProduct, sMessage, sType;
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Disabling the clicked button first keeps a second tap from starting a second payment
			// before the dialog closes.
			v.setEnabled(false);
			EMTotalPayManager.pay(mContext, iProid, iUnivalent, sProduct, sMessage, sType, listener);
			EMTotalPayDialog.this.dismiss();
		}
	};

	public EMTotalPayDialog(Context context, int proid, int univalent, int msgResId, String msg,
			String product, String message, String type, OnPayFinishListener listener) {
		super(context, proid, univalent, msgResId, msg, listener);
		sProduct = product;
		sMessage = message;
		sType = type;
		btnYes.setOnClickListener(mClick);
	}
}

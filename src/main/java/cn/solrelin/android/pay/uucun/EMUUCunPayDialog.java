/*
 * Confirmation dialog that keeps the UUPay product name, fee type, secret key and pass id. Its yes
 * button forwards them, with PayDialog's context, proid, univalent and listener, to
 * EMUUCunPayManager.pay, then dismisses.
 */
package cn.solrelin.android.pay.uucun;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMUUCunPayDialog extends PayDialog {
	private String sProductName, sSecretKey, sPassId;
	private int iFeeType;
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Disabled first so a second tap before dismissal cannot start another payment.
			v.setEnabled(false);
			EMUUCunPayManager.pay(mContext, iProid, iUnivalent, sProductName, iFeeType, sSecretKey, sPassId,
					listener);
			EMUUCunPayDialog.this.dismiss();
		}
	};

	public EMUUCunPayDialog(Context context, int proid, int univalent, String productName, int feeType,
			String secretKey, String passId, int msgResId, String msg, OnPayFinishListener listener) {
		super(context, proid, univalent, msgResId, msg, listener);
		sProductName = productName;
		iFeeType = feeType;
		sSecretKey = secretKey;
		sPassId = passId;
		btnYes.setOnClickListener(mClick);
	}
}

/*
 * Payment confirmation dialog built on PayDialog. Tapping the yes button disables it, starts an
 * order through EMMMBillingManager with the product, price, pay code and stats message, and then
 * dismisses the dialog.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMMMPayDialog extends PayDialog {
	private String sPayCode,tongjiMsg;
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Disabling the button first keeps a quick second tap from placing a second order.
			v.setEnabled(false);
			EMMMBillingManager.getInstance().pay(mContext, iProid,
					iUnivalent, sPayCode,tongjiMsg,listener);
			EMMMPayDialog.this.dismiss();
		}
	};

	public EMMMPayDialog(Context context, int proid, int univalent,
			int msgResId, String msg, final String payCode,String tongjimsg,final OnPayFinishListener listener) {
		super(context, proid, univalent, msgResId, msg, listener);
		sPayCode = payCode;
		tongjiMsg = tongjimsg;
		btnYes.setOnClickListener(mClick);
	}
}

/*
 * Confirmation dialog whose yes button calls EMSkyPayManager.pay and then dismisses itself. It
 * passes the stored activity and description plus the proid, univalent and listener held by
 * PayDialog.
 */
package cn.solrelin.android.pay.sky;

import android.app.Activity;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMSkyPayDialog extends PayDialog {
	private Activity mAct;
	private String sDescription;
	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Disabled before dismissing so a quick second tap cannot start a second payment.
			v.setEnabled(false);
			EMSkyPayManager.pay(mAct, iProid, iUnivalent, sDescription, listener);
			EMSkyPayDialog.this.dismiss();
		}
	};

	public EMSkyPayDialog(Activity act, int proid, int univalent, int msgResId, String msg,
			String description, OnPayFinishListener listener) {
		super(act, proid, univalent, msgResId, msg, listener);
		mAct = act;
		sDescription = description;
		btnYes.setOnClickListener(mClick);
	}
}

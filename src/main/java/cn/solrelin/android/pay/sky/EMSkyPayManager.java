/*
 * Starts a SkyPayServer payment for description and maps the message code to 1 for
 * MSG_PAY_SUCCESS, 2 for MSG_PAY_CANCEL and 0 otherwise. orderInfo is ignored.
 */
package cn.solrelin.android.pay.sky;

import android.app.Activity;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.sky.pay.SkyPayServer;

public class EMSkyPayManager {
	public static void pay(final Activity act, final int proid, final int univalent, String description,
			final OnPayFinishListener listener) {
		SkyPayServer.getInstance().startPay(act, description, new SkyPayServer.PayCallback() {
			public void onPayResult(int msgCode, String orderInfo) {
				int iResultCode = 0;
				if (msgCode == SkyPayServer.MSG_PAY_SUCCESS) {
					iResultCode = 1;
				} else if (msgCode == SkyPayServer.MSG_PAY_CANCEL) {
					iResultCode = 2;
				}
				// Tagged 1008; the thread is started before the listener, which must not be null,
				// hears the code.
				ConnecThread connec = new ConnecThread(act, 1008, proid, univalent, 1, iResultCode, null);
				connec.start();
				listener.onPayFinish(iResultCode);
			}
		});
	}
}

/*
 * Robolectric test that an MM SMS order placed while EMMMBillingManager is uninitialised is still
 * carried out. After bInit is forced false and pay is called with code 1001, the result 1 appears
 * and bInit is true again.
 */
package cn.solrelin.android.pay.mmbilling;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.talmedex.newpopem.yyh.EMPayResults;
import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class EMMMBillingManagerTest {
	@Test
	public void orderBeforeInitGoesOutWhenInitFinishes() throws Exception {
		EMVendorServer vendor = EMVendorServer.start();
		NewPopEMStart.setPhone("46000");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		EMPayResults results = new EMPayResults();
		// The shared instance is reset, so this pay call arrives before initialisation.
		EMMMBillingManager.getInstance().bInit = false;
		SMSPurchase.setResultCode(1001);
		EMMMBillingManager.getInstance().pay(act, 1, 200, "m", null, results);
		EMPayResults.unpaid();
		assertEquals("[1]", results.toString());
		assertEquals(true, EMMMBillingManager.getInstance().bInit);
		// The report is awaited before the local server is stopped.
		EMWait.reported(act);
		vendor.stop();
	}
}

/*
 * Robolectric test that drives each payment manager with a stubbed SDK result and checks the code
 * each one records in EMPayResults. For every SDK a loop sets the stub's result before each pay
 * call, so results collect in call order. take returns them as a string and clears the list for
 * the next group. setUp starts an EMVendorServer for the reports, and tearDown waits for reports,
 * stops it and calls EMPayResults.unpaid.
 */
package cn.solrelin.android.pay.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.pay.EgamePay;
import cn.solrelin.android.pay.EGame.EMEGamePayManager;
import cn.solrelin.android.pay.bxpay.EMBxPayManager;
import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.sky.EMSkyPayManager;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.totalpay.EMTotalPayManager;
import cn.solrelin.android.pay.unicom.EMUnicomManager;
import cn.solrelin.android.pay.uucun.EMUUCunPayManager;
import cn.talmedex.newpopem.yyh.EMPayResults;
import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import com.bx.pay.BXPay;
import com.sky.pay.SkyPayServer;
import com.totalpay.TotalPay;
import com.unicom.dcLoader.Utils;
import com.uucun.pay.UUPay;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.EMVendorServer;

/** 各 SDK 的结果码到 1 成功 / 0 失败 / 2 取消 的规则 */
@RunWith(RobolectricTestRunner.class)
public class PayResultCodeTest {
	private EMVendorServer vendor;
	private final EMPayResults results = new EMPayResults();

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		EMWait.reported(RuntimeEnvironment.getApplication());
		vendor.stop();
		EMPayResults.unpaid();
	}

	/**
	 * Reading and clearing together limits each assertion to one SDK's calls.
	 */
	private String take() {
		String s = results.toString();
		results.clear();
		return s;
	}

	@Test
	public void sdkResultCodesMapToPayResults() {
		NewPopEMStart.setPhone("46000");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// MM SMS codes in order: 1001 gives 1, 1214 gives 13 and 1002 gives 0.
		for (int code : new int[] { 1001, 1214, 1002 }) {
			SMSPurchase.setResultCode(code);
			EMMMBillingManager.getInstance().pay(act, 1, 200, "m", null, results);
		}
		assertEquals("[1, 13, 0]", take());
		// The MM online manager is initialised, with a listener that ignores the login result,
		// before its pay calls.
		EMMMIntenetManager.getInstance(act).init(act, new OnLoginFinishListener() {
			public void onLoginFinish(int result) {
			}
		});
		// Codes 102, 104 and 1001 all count as success; 401 counts as failure.
		for (int code : new int[] { 102, 104, 1001, 401 }) {
			Purchase.setResultCode(code);
			EMMMIntenetManager.getInstance(act).pay(act, 1, 200, "m", 1, null, results, null);
		}
		assertEquals("[1, 1, 1, 0]", take());
		// Unicom flags 9, 2 and 3 give success, failure and cancel.
		for (int flag : new int[] { 9, 2, 3 }) {
			Utils.setResultFlag(flag);
			EMUnicomManager.pay(act, 1, 200, "u", null, results);
		}
		assertEquals("[1, 0, 2]", take());
		// GameInterface codes 1, 2 and 3 map to 1, 0 and 2 through the Sohu manager.
		for (int code : new int[] { 1, 2, 3 }) {
			GameInterface.setResultCode(code);
			EMSohuPayManager.pay(act, 1, 200, "s", true, null, results);
		}
		assertEquals("[1, 0, 2]", take());
		for (String sResult : new String[] { BXPay.RESULT_SUCCESS, BXPay.RESULT_FAIL, BXPay.RESULT_CANCEL }) {
			BXPay.setResult(sResult);
			EMBxPayManager.pay(act, 1, 200, "w", results);
		}
		assertEquals("[1, 0, 2]", take());
		for (int status : new int[] { TotalPay.PAY_OK, TotalPay.PAY_FAILED, TotalPay.PAY_CANCEL }) {
			TotalPay.setStatus(status);
			EMTotalPayManager.pay(act, 1, 200, "p", "m", "t", results);
		}
		assertEquals("[1, 0, 2]", take());
		for (int code : new int[] { SkyPayServer.MSG_PAY_SUCCESS, SkyPayServer.MSG_PAY_FAILED,
				SkyPayServer.MSG_PAY_CANCEL }) {
			SkyPayServer.setMsgCode(code);
			EMSkyPayManager.pay(act, 1, 200, "s", results);
		}
		assertEquals("[1, 0, 2]", take());
		// UUPay is set by flags rather than a code: paid true gives 1, paid false gives 0, and
		// cancelled set on top of that gives 2.
		UUPay.setPaid(true);
		EMUUCunPayManager.pay(act, 1, 200, "n", 1, "k", "id", results);
		UUPay.setPaid(false);
		EMUUCunPayManager.pay(act, 1, 200, "n", 1, "k", "id", results);
		UUPay.setCancelled(true);
		EMUUCunPayManager.pay(act, 1, 200, "n", 1, "k", "id", results);
		assertEquals("[1, 0, 2]", take());
		for (int result : new int[] { EgamePay.RESULT_SUCCESS, EgamePay.RESULT_FAILED, EgamePay.RESULT_CANCEL }) {
			EgamePay.setResult(result);
			EMEGamePayManager.pay(act, 1, 200, "e", "n", null, results);
		}
		assertEquals("[1, 0, 2]", take());
	}
}

/*
 * Robolectric tests of how EMPayManager picks a payment company from the phone's operator string,
 * its other arguments and the saved company, and of what the report carries. Each case sets the
 * phone with sim, pays, and compares the "company result" pair that paid reads from the report
 * EMVendorServer received. yes also exercises the confirmation-dialog form of a call. setUp starts
 * the server and a fresh Activity, and tearDown waits for reports and stops it.
 */
package cn.solrelin.android.pay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.unicom.EMUnicomSanwangManager;
import cn.solrelin.android.pay.unicomonline.EMUnicomOnlineManager;
import cn.solrelin.android.pay.util.PayDialog;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.talmedex.newpopem.yyh.EMPayResults;
import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import com.linktech.linksmspayment.LinkSMSMainActivity;
import com.linktech.linksmspayment.utiltools.ResourceTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayRoutesTest {
	private EMVendorServer vendor;
	private Activity act;
	private final EMPayResults results = new EMPayResults();

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws InterruptedException {
		EMWait.reported(act);
		vendor.stop();
	}

	/**
	 * The operator string goes to NewPopEMStart.setPhone, and the routing below follows it.
	 */
	private void sim(String sOperator) {
		NewPopEMStart.setPhone(sOperator);
	}

	// 等这次支付的报告到达服务器，返回报告里的“公司编号 结果”；结果须与回调一致
	private String paid() throws InterruptedException {
		// The number of callbacks so far is the number of reports to wait for: the third payment
		// waits for three.
		final int n = results.size();
		// Waiting also for an empty pay-key list means the report has been acknowledged and
		// removed, not just sent.
		EMWait.until(() -> vendor.mReports.size() >= n && PreferUtil.getAllPayKey(act).isEmpty());
		// Index n-1 is the newest report; split on "/" leaves an empty first element, so seg[6]
		// and seg[14] are the sixth and fourteenth path segments.
		String[] seg = vendor.mReports.get(n - 1).split("/");
		// The report's result must match the callback, for example callback 0 and segment "0".
		assertEquals(String.valueOf(results.get(n - 1)), seg[14]);
		// Exactly n reports, so no payment may have sent a second one.
		assertEquals(n, vendor.mReports.size());
		return seg[6] + " " + seg[14];
	}

	// 对话框：否只关闭，是才支付
	private String yes(PayDialog dialog) throws InterruptedException {
		int n = results.size();
		dialog.btnNo.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(n, results.size());
		// The same dialog is shown again so Yes is tried on the instance that No just closed.
		dialog.show();
		dialog.btnYes.performClick();
		assertFalse(dialog.isShowing());
		return paid();
	}

	@Test
	public void payAutoOperatorsRoutes() throws Exception {
		// With "46003" payAutoOperators reports company 1001, and with "46000" it reports 1003.
		sim("46003");
		EMPayManager.payAutoOperators(act, 1, 200, "w", "m", 0, "", false, null, results);
		assertEquals("1001 0", paid());
		sim("46000");
		EMPayManager.payAutoOperators(act, 1, 200, "w", "m", 0, "", false, null, results);
		assertEquals("1003 0", paid());
		// Passing true returns a PayDialog without paying yet; Yes then takes the same 1003 route.
		assertEquals("1003 0", yes(EMPayManager.payAutoOperators(act, 1, 200, "w", "m", 0, "", true, null, results)));
	}

	@Test
	public void payAutoUnicomOrTotalPayRoutes() throws Exception {
		// "46001" routes payAutoUnicomOrTotalPay to 1004 and "46000" routes it to 1000.
		sim("46001");
		EMPayManager.payAutoUnicomOrTotalPay(act, 1, 200, "u", "n", "p", "m", "t", 0, "", false, null, results);
		assertEquals("1004 0", paid());
		sim("46000");
		EMPayManager.payAutoUnicomOrTotalPay(act, 1, 200, "u", "n", "p", "m", "t", 0, "", false, null, results);
		assertEquals("1000 0", paid());
		assertEquals("1000 0", yes(EMPayManager.payAutoUnicomOrTotalPay(act, 1, 200, "u", "n", "p", "m", "t", 0, "",
				true, null, results)));
	}

	@Test
	public void payAutoUnicomOrMMRoutes() throws Exception {
		// "50501" takes the 1004 route as well.
		sim("50501");
		EMPayManager.payAutoUnicomOrMM(act, 1, 200, "u", "n", "m", 0, "", false, null, results);
		assertEquals("1004 0", paid());
		sim("46000");
		EMPayManager.payAutoUnicomOrMM(act, 1, 200, "u", "n", "m", 0, "", false, null, results);
		assertEquals("1003 0", paid());
		assertEquals("1003 0", yes(EMPayManager.payAutoUnicomOrMM(act, 1, 200, "u", "n", "m", 0, "", true, null,
				results)));
	}

	@Test
	public void payAutoTotalpayOrMMRoutes() throws Exception {
		// payAutoTotalpayOrMM reports 1000 for "46003" and 1003 for "46000", with or without the
		// dialog.
		sim("46003");
		EMPayManager.payAutoTotalpayOrMM(act, 1, 200, "p", "m", "t", "mm", 0, "", false, null, results);
		assertEquals("1000 0", paid());
		assertEquals("1000 0", yes(EMPayManager.payAutoTotalpayOrMM(act, 1, 200, "p", "m", "t", "mm", 0, "", true,
				null, results)));
		sim("46000");
		EMPayManager.payAutoTotalpayOrMM(act, 1, 200, "p", "m", "t", "mm", 0, "", false, null, results);
		assertEquals("1003 0", paid());
		assertEquals("1003 0", yes(EMPayManager.payAutoTotalpayOrMM(act, 1, 200, "p", "m", "t", "mm", 0, "", true,
				null, results)));
	}

	@Test
	public void companyRoutesFollowTheSavedCompany() throws Exception {
		sim("46000");
		// With the starting saved company, payCommon, paySkyOrTotalPay and payUUcunOrTotalpay all
		// report 1000.
		EMPayManager.payCommon(act, 1, 200, "w", 0, "", "p", "m", "t", false, results);
		assertEquals("1000 0", paid());
		assertEquals("1000 0", yes(EMPayManager.payCommon(act, 1, 200, "w", 0, "", "p", "m", "t", true, results)));
		EMPayManager.paySkyOrTotalPay(act, 1, 200, "s", "p", "m", "t", 0, "", false, results);
		assertEquals("1000 0", paid());
		EMPayManager.payUUcunOrTotalpay(act, 1, 200, 1, "n", "k", "id", "p", "m", "t", 0, "", false, results);
		assertEquals("1000 0", paid());
		// Saving 1008 sends paySkyOrTotalPay to 1008; saving 1007 later sends payUUcunOrTotalpay
		// to 1007.
		PreferUtil.saveCurCompany(act, 1008);
		EMPayManager.paySkyOrTotalPay(act, 1, 200, "s", "p", "m", "t", 0, "", false, results);
		assertEquals("1008 0", paid());
		assertEquals("1008 0", yes(EMPayManager.paySkyOrTotalPay(act, 1, 200, "s", "p", "m", "t", 0, "", true,
				results)));
		PreferUtil.saveCurCompany(act, 1007);
		EMPayManager.payUUcunOrTotalpay(act, 1, 200, 1, "n", "k", "id", "p", "m", "t", 0, "", false, results);
		assertEquals("1007 0", paid());
		assertEquals("1007 0", yes(EMPayManager.payUUcunOrTotalpay(act, 1, 200, 1, "n", "k", "id", "p", "m", "t", 0,
				"", true, results)));
	}

	@Test
	public void payMergeRoutesByOperatorAndMobileType() throws Exception {
		// payMerge by operator: "46001" gives 1004, "46003" gives 1005 and "46000" gives 1003.
		sim("46001");
		EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 0, 0, "", false, null, results);
		assertEquals("1004 0", paid());
		sim("46003");
		EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 0, 0, "", false, null, results);
		assertEquals("1005 0", paid());
		sim("46000");
		EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 0, 0, "", false, null, results);
		assertEquals("1003 0", paid());
		assertEquals("1003 0", yes(EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 0, 0, "", true, null,
				results)));
		// Setting the eighth argument to 2 sends the "46000" phone to 1006 instead of 1003.
		EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 2, 0, "", false, null, results);
		assertEquals("1006 0", paid());
		// MM 弱联网：先经登录回调完成初始化，再下单
		final List<Integer> logins = new ArrayList<Integer>();
		EMMMIntenetManager.getInstance(act).init(act, new OnLoginFinishListener() {
			public void onLoginFinish(int result) {
				logins.add(result);
			}
		});
		// The listener is called exactly once, with 8, before init returns.
		assertEquals("[8]", logins.toString());
		EMPayManager.payMerge(act, 1, 200, "u", "e", "n", "m", 1, 0, "", false, null, results);
		assertEquals("1003 0", paid());
	}

	@Test
	public void initMergeInitialisesPerOperator() {
		sim("46003");
		// Three initMerge calls over two phones; afterwards each of the three SDK log tags holds
		// exactly one entry.
		EMPayManager.initMerge(act, 1, 0);
		sim("46000");
		EMPayManager.initMerge(act, 1, 1);
		EMPayManager.initMerge(act, 1, 2);
		assertEquals(1, ShadowLog.getLogsForTag("EgamePay").size());
		assertEquals(1, ShadowLog.getLogsForTag("Purchase").size());
		assertEquals(1, ShadowLog.getLogsForTag("GameInterface").size());
	}

	@Test
	public void unicomOnlineAndSanwangReport() throws Exception {
		sim("46001");
		// Unicom online payment starts LinkSMSMainActivity for result, with the goods name in the
		// goodname extra.
		EMUnicomOnlineManager.pay(act, 1, 200, "sc", "gold", "co", "2", "sub", "game", "key", "10010");
		Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(LinkSMSMainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("gold", intent.getExtras().getCharSequence("goodname"));
		// Result 0 reports company 1011 with callback 1; result 5 reports 1011 with 0.
		EMUnicomOnlineManager.payFinish(act, ResourceTool.SDK_DATA_REQ, new Intent().putExtra("result", 0), results);
		assertEquals("1011 1", paid());
		EMUnicomOnlineManager.payFinish(act, ResourceTool.SDK_DATA_REQ,
				new Intent().putExtra("result", 5).putExtra("errorstr", "no_money"), results);
		assertEquals("1011 0", paid());
		// The errorstr extra travels as the twentieth path segment of the second report.
		assertEquals("no_money", vendor.mReports.get(1).split("/")[20]);
		// The Sanwang payment takes the 1004 route.
		EMUnicomSanwangManager.pay(act, 1, 200, "u", results);
		assertEquals("1004 0", paid());
	}
}

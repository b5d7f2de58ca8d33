/*
 * Robolectric tests that pay and test-data reports reach a local EMVendorServer and leave
 * PreferUtil's pending keys once acknowledged. setUp starts the server and sets the phone. Each
 * test then waits with EMWait.until on vendor.mReports and the pending-key lists. tearDown waits
 * through EMWait.reported before stopping the server.
 */
package cn.solrelin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.android.pay.testdata.EMTestData;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.talmedex.newpopem.yyh.EMPayResults;
import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class VendorReportTest {
	private EMVendorServer vendor;
	private Application app;
	private final EMPayResults results = new EMPayResults();

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
		app = RuntimeEnvironment.getApplication();
		NewPopEMStart.setPhone("46000");
	}

	@After
	public void tearDown() throws InterruptedException {
		// Reports still in flight are awaited before the server stops.
		EMWait.reported(app);
		vendor.stop();
	}

	private void buy() {
		EMPayManager.payAutoUnicomOrMM(app, 140001, 200, "001", "200金币", "30000838557301", 0, null, false, null,
				results);
	}

	@Test
	public void payReportIsAcknowledgedAndRemoved() throws Exception {
		buy();
		EMWait.until(() -> vendor.mReports.size() == 1 && PreferUtil.getAllPayKey(app).isEmpty());
		// A pay report path begins with /smspay/, then the IMEI, then newpopem_key.
		assertTrue(vendor.mReports.get(0).startsWith("/smspay/" + NewPopEMStart.IMEI + "/newpopem_key/"));
	}

	@Test
	public void payReportStaysPendingWhileServerIsDown() throws Exception {
		// With the server stopped the first report cannot be delivered, so exactly one pay key is
		// expected to remain pending.
		vendor.stop();
		buy();
		NewPopEMStart.settle(500);
		assertEquals(1, PreferUtil.getAllPayKey(app).size());
		vendor = EMVendorServer.start();
		Thread.sleep(2);
		buy();
		// After the restart the second purchase clears both: two reports arrive and no pay key is
		// left.
		EMWait.until(() -> vendor.mReports.size() == 2 && PreferUtil.getAllPayKey(app).isEmpty());
	}

	@Test
	public void dataReportIsAcknowledgedAndRemoved() throws Exception {
		// The pipe-separated test-data string produces a report under /rc/.
		EMTestData.testdata(app, "2|1|0|1|200|0");
		EMWait.until(() -> vendor.mReports.size() == 1 && PreferUtil.getAllDataKey(app).isEmpty());
		assertTrue(vendor.mReports.get(0).startsWith("/rc/" + NewPopEMStart.IMEI + "/newpopem_key/"));
	}

	@Test
	public void chosenCompanyRoutesPayCommon() throws Exception {
		// The saved company starts at 1000, before choose changes it to 1001.
		assertEquals(1000, PreferUtil.getCurCompany(app));
		EMPayManager.choose(app);
		EMWait.until(() -> PreferUtil.getCurCompany(app) == 1001);
		EMPayManager.payCommon(app, 140001, 200, "bx001", 0, null, null, null, null, false, results);
		assertEquals("[0]", results.toString());
		EMWait.until(() -> vendor.mReports.size() == 1);
		// The path starts with "/", so split puts an empty string at index 0 and index 6 is the
		// sixth path segment; 1001 there shows payCommon used the chosen company.
		assertEquals("1001", vendor.mReports.get(0).split("/")[6]);
	}
}

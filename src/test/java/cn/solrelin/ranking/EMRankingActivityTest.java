/*
 * Robolectric tests of EMRankingActivity against a local EMVendorServer. loading uploads a score
 * and tells the submit listener, if one is set, whether the upload worked. It then loads the
 * ranking page in the activity's WebView, which setUp takes as the first child of the content
 * view.
 */
package cn.solrelin.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class EMRankingActivityTest {
	private EMVendorServer vendor;
	private EMRankingActivity activity;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
		NewPopEMStart.setPhone("46000");
		activity = Robolectric.buildActivity(EMRankingActivity.class).setup().get();
		web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void tearDown() {
		vendor.stop();
	}

	@Test
	public void submitThenLoadTheRanking() throws Exception {
		final List<Boolean> results = new ArrayList<Boolean>();
		activity.setOnSubmitFinishListener(new OnSubmitFinishListener() {
			public void onSubmitFinish(boolean bResult) {
				results.add(bResult);
			}
		});
		// The last argument and "desc" reappear in the page URL below as difficulty=0 and
		// sort=desc.
		activity.loading(true, 1200, "desc", 0);
		// 上传在后台线程；排行榜页面只在主线程加载
		while (results.isEmpty()) {
			Thread.sleep(20);
		}
		// The URL is checked after a pause, so a load made from the upload thread would already
		// show here.
		Thread.sleep(300);
		assertNull(shadowOf(web).getLastLoadedUrl());
		EMWait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("[true]", results.toString());
		// The URL carries the IMEI, the difficulty and sort given to loading, the game key and the
		// package name.
		assertEquals("http://rank.vendor.example/app/index.php?id=" + NewPopEMStart.IMEI
				+ "&difficulty=0&sort=desc&game=newpopem_key&packages=cn.talmedex.newpopem.yyh",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void scoreIsUploadedWithoutASubmitListener() throws Exception {
		// No listener is set, so the upload is checked on the server: its difficulty 1 page must
		// list player1234 with 900.
		activity.loading(true, 900, "desc", 1);
		EMWait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The \A delimiter makes next() return the whole response body.
		Scanner page = new Scanner(new URL("http://rank.vendor.example/app/index.php?difficulty=1&game=newpopem_key")
				.openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("<li>player1234 900</li>"));
		page.close();
	}
}

/*
 * Robolectric tests of LoginRewardActivity against a local EMVendorServer. Login and consume
 * reward requests each grant once, the server's answer is shown as an AlertDialog title, and
 * granted rewards reach the listener as type:count strings. The activity also loads the login
 * award page into its WebView and registers itself there as the "reward" JavaScript interface with
 * exactly two annotated methods.
 */
package cn.solrelin.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRewardActivityTest {
	private EMVendorServer vendor;
	private LoginRewardActivity activity;
	private final List<String> rewards = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
		NewPopEMStart.setPhone("46000");
		activity = Robolectric.buildActivity(LoginRewardActivity.class).setup().get();
		activity.setOnGetRewardListener(new OnGetRewardListener() {
			public void onGetReward(ArrayList<RewardItem> data) {
				for (RewardItem item : data) {
					rewards.add(item.getType() + ":" + item.getCount());
				}
			}
		});
	}

	@After
	public void tearDown() {
		vendor.stop();
	}

	// 等服务器答复的标题显示出来
	private void awaitTitle(final String sKey) throws InterruptedException {
		// The expected title is the server's own text for sKey in vendor.mData, so the title is
		// not written into the test.
		final String sTitle = vendor.mData.getProperty(sKey);
		EMWait.until(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && sTitle.equals(shadowOf(dialog).getTitle().toString());
		});
		// Dismissing makes the next awaitTitle wait for a dialog that is showing again, rather
		// than matching this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	@Test
	public void loginRewardIsGrantedOncePerDay() throws Exception {
		// The first login grants 200 of type 1 and 1 of type 2; the second gets the login.again
		// answer and adds no rewards.
		activity.sendLoginReward("newpopem_key", NewPopEMStart.IMEI);
		awaitTitle("login.title");
		assertEquals("[1:200, 2:1]", rewards.toString());
		activity.sendLoginReward("newpopem_key", NewPopEMStart.IMEI);
		awaitTitle("login.again");
		assertEquals(2, rewards.size());
	}

	@Test
	public void consumeRewardNeedsTheThresholdAndIsGrantedOnce() throws Exception {
		// 500 is below the threshold and grants nothing, 1000 grants 3 of type 3, and 2000
		// afterwards is refused as already granted.
		activity.sendConsumeReward("newpopem_key", NewPopEMStart.IMEI, "500");
		awaitTitle("consume.below");
		activity.sendConsumeReward("newpopem_key", NewPopEMStart.IMEI, "1000");
		awaitTitle("consume.title");
		assertEquals("[3:3]", rewards.toString());
		activity.sendConsumeReward("newpopem_key", NewPopEMStart.IMEI, "2000");
		awaitTitle("consume.again");
		assertEquals(1, rewards.size());
	}

	@Test
	public void loadsTheLoginAwardPageWithTheRewardInterface() {
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://help.rewards.example/activity/loginaward/index.php?game=newpopem_key&id="
				+ NewPopEMStart.IMEI, shadowOf(web).getLastLoadedUrl());
		// The page sees the activity itself under the name reward.
		assertEquals(activity, shadowOf(web).getJavascriptInterface("reward"));
		// 页面只能调用标了 @JavascriptInterface 的方法（targetSdkVersion 17 起）
		assertTrue(activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		List<String> exposed = new ArrayList<String>();
		// getMethods lists public methods including inherited ones, so any public annotated method
		// would show up here.
		for (Method method : activity.getClass().getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				exposed.add(method.getName());
			}
		}
		// Sorting makes the comparison independent of reflection order.
		Collections.sort(exposed);
		assertEquals("[sendConsumeReward, sendLoginReward]", exposed.toString());
	}
}

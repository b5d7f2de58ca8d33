package cn.talmedex.newpopem.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPopEM.class)
public class NewPopEMTest {
	private EMVendorServer vendor;

	@Before
	public void setUp() throws Exception {
		vendor = EMVendorServer.start();
	}

	@After
	public void tearDown() {
		vendor.stop();
	}

	private NewPopEM launch(String sOperator) {
		NewPopEMStart.setPhone(sOperator);
		return Robolectric.buildActivity(NewPopEM.class).setup().get();
	}

	@Test
	public void launchInitialisesTheOperatorsBilling() {
		NewPopEM game = launch("46000");
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, ShadowLog.getLogsForTag("SMSPurchase").size());
		assertTrue(ShadowLog.getLogsForTag("Utils").isEmpty());
	}

	@Test
	public void launchWithUnicomSimInitialisesUnicom() {
		launch("46001");
		assertEquals("initSDK 1", ShadowLog.getLogsForTag("Utils").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("SMSPurchase").isEmpty());
	}

	// 消息 400 打开兑奖框，输入兑换码后按兑换
	private void exchange(String sCode) {
		TransJNI.ADOption(400);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_duihuan_num)).setText(sCode);
		dialog.findViewById(R.id.btn_duijiang).performClick();
	}

	private void awaitToast(final String sText) throws InterruptedException {
		EMWait.until(() -> sText.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cdkeyGrantsOnceThenRefuses() throws Exception {
		launch("46000");
		exchange("GIFT2026");
		EMWait.until(() -> ShadowNewPopEM.sCalls.contains("finishDuijiang(1,500,2,3,3,2)"));
		assertEquals("恭喜！您已成功领取500金币、3个十字炸弹、2个同色炸弹",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		exchange("GIFT2026");
		awaitToast("兑换码已经使用");
		exchange("NOSUCHCODE");
		awaitToast("不存在此兑换码");
		exchange("SPRING2020");
		awaitToast("兑换码已经过期");
	}

	@Test
	public void cdkeyWithoutNetworkSaysSo() throws Exception {
		NewPopEM game = launch("46000");
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		exchange("GIFT2026");
		awaitToast("无网络连接");
	}

	@Test
	public void newerVersionOffersItsDownload() throws Exception {
		vendor.mData.setProperty("version.code", "2");
		NewPopEM game = launch("46000");
		EMWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(vendor.mData.getProperty("version.text"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(vendor.mData.getProperty("version.url"), intent.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		launch("46000");
		NewPopEMStart.settle(500);
		assertNull(ShadowDialog.getLatestDialog());
	}
}

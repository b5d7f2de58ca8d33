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

import cn.egame.pay.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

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
		SMSPurchase.setResultCode(SMSPurchase.ORDER_FAILED);
		Utils.setResultFlag(Utils.PAY_FAILED);
		EgamePay.setResult(EgamePay.RESULT_FAILED);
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

	// 原生游戏先报告计费信息，再发计费消息
	private String buy(NewPopEM game, int iWhat) {
		ShadowNewPopEM.sCalls.clear();
		game.resultInfo("2|1|0|1|200|0");
		TransJNI.ADOption(iWhat);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowNewPopEM.sCalls.toString();
	}

	@Test
	public void purchaseMessagesGrantOnlyWhenPaid() {
		NewPopEM game = launch("46000");
		assertEquals("[payForResult(1020), gameResume()]", buy(game, 1));
		assertEquals("[gameResume()]", buy(game, 10));
		assertEquals("[buyDaojuFail(), payForResult(1032), gameResume()]", buy(game, 50));
		assertEquals("[doFuhuo(false), payForResult(1043), gameResume()]", buy(game, 60));
		SMSPurchase.setResultCode(1001);
		assertEquals("[buyJinbi(1), payForResult(1016), gameResume()]", buy(game, 1));
		assertEquals("[buyNewLibao(6), payForResult(1012), gameResume()]", buy(game, 6));
		assertEquals("[buyJinbilibao(3), gameResume()]", buy(game, 10));
		assertEquals("[buyDaoju(), payForResult(1027), gameResume()]", buy(game, 50));
		assertEquals("[doFuhuo(true), payForResult(1042), gameResume()]", buy(game, 60));
	}

	@Test
	public void unicomAndTelecomSimsPayThroughTheirOwnSdk() {
		Utils.setResultFlag(Utils.PAY_SUCCESS);
		assertEquals("[buyJinbi(2), payForResult(1017), gameResume()]", buy(launch("46001"), 2));
		EgamePay.setResult(EgamePay.RESULT_SUCCESS);
		NewPopEM game = launch("46003");
		assertEquals("[buyJinbi(3), payForResult(1018), gameResume()]", buy(game, 3));
		assertEquals("[gameResume()]", buy(game, 6));
	}
}

/*
 * Launches the NewPopEM activity under Robolectric, where ShadowNewPopEM writes native-game calls
 * as strings such as gameResume() into sCalls. Tests then send messages through TransJNI and check
 * the dialogs, toasts, started intents, log lines and recorded calls that follow. A vendor server
 * runs for each test, and tearDown resets both preference state and the static billing stubs. Most
 * steps idle the main looper after sending a message so the activity's posted work has run before
 * anything is checked.
 */
package cn.talmedex.newpopem.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.egame.pay.EgamePay;
import cn.solrelin.reward.LoginRewardActivity;

import com.unicom.dcLoader.Utils;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
	public void tearDown() throws InterruptedException {
		// This wait comes before stop, so reports still pending reach this test's server rather
		// than the next one's.
		EMWait.reported(RuntimeEnvironment.getApplication());
		vendor.stop();
		EMPayResults.unpaid();
	}

	private NewPopEM launch(String sOperator) {
		// The operator code is set before the activity is built, because the billing SDK is chosen
		// during launch. sCalls is cleared so calls from an earlier test do not leak into
		// assertions.
		NewPopEMStart.setPhone(sOperator);
		ShadowNewPopEM.sCalls.clear();
		return Robolectric.buildActivity(NewPopEM.class).setup().get();
	}

	@Test
	public void launchInitialisesTheOperatorsBilling() {
		NewPopEM game = launch("46000");
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// With 46000 the test expects exactly one SMSPurchase log line and no Utils line; the
		// 46001 test expects the reverse.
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
		// Idling runs the posted work, so the dialog exists before getLatestDialog reads it.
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
		// The same code is used a second time and must be refused. An unknown code and an expired
		// code each get their own toast.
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
		// With the active network removed, the expected toast is the no-network one.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		exchange("GIFT2026");
		awaitToast("无网络连接");
	}

	@Test
	public void newerVersionOffersItsDownload() throws Exception {
		// Raising the server's version.code to 2, above the app's "1" from getAppVersionCode,
		// makes launch show an update dialog. Its text and the URL it opens come from the server
		// data.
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
		// Gives the version check time to run, then requires that no dialog appeared at all.
		NewPopEMStart.settle(500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	// 原生游戏先报告计费信息，再发计费消息
	private String buy(NewPopEM game, int iWhat) {
		ShadowNewPopEM.sCalls.clear();
		// The info string is the same for every purchase; only the message number varies.
		game.resultInfo("2|1|0|1|200|0");
		TransJNI.ADOption(iWhat);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowNewPopEM.sCalls.toString();
	}

	@Test
	public void purchaseMessagesGrantOnlyWhenPaid() {
		NewPopEM game = launch("46000");
		// The stubs start at failure, so the first four purchases grant nothing. Messages 1 and 60
		// still report a pay result, 50 also calls buyDaojuFail, and 10 only resumes the game.
		assertEquals("[payForResult(1020), gameResume()]", buy(game, 1));
		assertEquals("[gameResume()]", buy(game, 10));
		assertEquals("[buyDaojuFail(), payForResult(1032), gameResume()]", buy(game, 50));
		assertEquals("[doFuhuo(false), payForResult(1043), gameResume()]", buy(game, 60));
		// Once SMSPurchase answers 1001, the same messages grant. Message 10 grants
		// buyJinbilibao(3) but reports no pay result in either state.
		SMSPurchase.setResultCode(1001);
		assertEquals("[buyJinbi(1), payForResult(1016), gameResume()]", buy(game, 1));
		assertEquals("[buyNewLibao(6), payForResult(1012), gameResume()]", buy(game, 6));
		assertEquals("[buyJinbilibao(3), gameResume()]", buy(game, 10));
		assertEquals("[buyDaoju(), payForResult(1027), gameResume()]", buy(game, 50));
		assertEquals("[doFuhuo(true), payForResult(1042), gameResume()]", buy(game, 60));
	}

	@Test
	public void unicomAndTelecomSimsPayThroughTheirOwnSdk() {
		// Each launch picks a different SDK, so only that SDK's stub is switched to success. With
		// 46003, message 6 only resumes the game.
		Utils.setResultFlag(Utils.PAY_SUCCESS);
		assertEquals("[buyJinbi(2), payForResult(1017), gameResume()]", buy(launch("46001"), 2));
		EgamePay.setResult(EgamePay.RESULT_SUCCESS);
		NewPopEM game = launch("46003");
		assertEquals("[buyJinbi(3), payForResult(1018), gameResume()]", buy(game, 3));
		assertEquals("[gameResume()]", buy(game, 6));
	}

	@Test
	public void quitDialogAsksBeforeQuitting() {
		NewPopEM game = launch("46000");
		// Message 101 opens the quit dialog. Cancelling must dismiss it without any native call.
		TransJNI.ADOption(101);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[]", ShadowNewPopEM.sCalls.toString());
		// toQuitGame shows the dialog again, and confirming posts message 100.
		game.toQuitGame();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// runOneTask instead of idle runs just the click's own task, so message 100 is still in
		// the queue when it is checked.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// 消息 100 会调用 System.exit，只检查它已排队
		assertTrue(game.handler.hasMessages(100));
	}

	@Test
	public void networkStateReachesTheGame() {
		NewPopEM game = launch("46000");
		// doReactive(250) does not report at once: a plain idle records nothing, and only
		// advancing the clock by 100 ms delivers networkState(1). ADOption(250) with the network
		// removed reports 0 during the plain idle.
		TransJNI.doReactive(250);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", ShadowNewPopEM.sCalls.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("[networkState(1)]", ShadowNewPopEM.sCalls.toString());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TransJNI.ADOption(250);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[networkState(1), networkState(0)]", ShadowNewPopEM.sCalls.toString());
	}

	/**
	 * Runs the message, drains the main looper and returns the next activity the game started.
	 * Robolectric removes it from its queue, so the next call sees only newer starts.
	 */
	private Intent opened(NewPopEM game, Runnable message) {
		message.run();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void webAndRewardMessagesOpenTheirScreens() {
		NewPopEM game = launch("46000");
		// Message 200 opens WebActivity with a fixed url extra. openUrl, openUrlChouJiang and
		// openUrlFanKui put the device IMEI and app key into data or url.
		Intent intent = opened(game, () -> TransJNI.ADOption(200));
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.play.cn", intent.getStringExtra("url"));
		intent = opened(game, () -> TransJNI.openUrl(0));
		assertEquals("http://rank.gamemaker.example//app/rank.php?", intent.getStringExtra("url"));
		assertEquals("id=" + NewPopEMStart.IMEI + "&difficulty=0&sort=desc&game=newpopem_key"
				+ "&pakages=cn.talmedex.newpopem.anzhi", intent.getStringExtra("data"));
		intent = opened(game, () -> TransJNI.openUrlChouJiang(0));
		assertEquals("game=newpopem_key&id=" + NewPopEMStart.IMEI, intent.getStringExtra("data"));
		intent = opened(game, () -> TransJNI.openUrlFanKui(0));
		// Only the beginning of the feedback url is fixed; the rest is not checked.
		assertTrue(intent.getStringExtra("url").startsWith("http://app.gamemaker.example/feedback/"
				+ NewPopEMStart.IMEI + "/newpopem_key/cn.jinshan.newpopem/1/0/"));
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// Each of messages 777, 888 and 999 opens LoginRewardActivity.
		for (int iWhat : new int[] { 777, 888, 999 }) {
			intent = opened(game, () -> TransJNI.ADOption(iWhat));
			assertEquals(LoginRewardActivity.class.getName(), intent.getComponent().getClassName());
		}
	}

	@Test
	public void gameInfoForTheNativeGame() {
		NewPopEM game = launch("46000");
		assertEquals(NewPopEMStart.IMEI, NewPopEM.getUDID());
		assertEquals("newpopem_key", NewPopEM.getAPPKEY());
		assertEquals("1", NewPopEM.getAppVersionCode());
		assertEquals(String.valueOf(game.getWindowManager().getDefaultDisplay().getHeight()), TransJNI.getWinHeight());
		// UMStatistics forwards its id to the analytics stub, which writes it to the log under the
		// tag MobclickAgent.
		game.UMStatistics(100017);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent 100017")));
	}

	@Test
	public void webActivityShowsOfflineTextClosesOnItsLinkAndGoesBack() {
		Intent intent = opened(launch("46000"), () -> TransJNI.ADOption(200));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertTrue(view.getSettings().getJavaScriptEnabled());
		// canGoBack is forced to true, so the back key is handled, returning true, by exactly one
		// goBack on the WebView.
		shadowOf(view).setCanGoBack(true);
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A load error replaces the page with offline text whose back link points at a close URL.
		// Loading that URL finishes the activity.
		client.onReceivedError(view, -2, "offline", "http://www.play.cn");
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<a href='http://gamemaker_close/'>返回</a>"));
		client.shouldOverrideUrlLoading(view, "http://gamemaker_close/");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}
}

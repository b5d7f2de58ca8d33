/*
 * Runs in a fixed order: the stub vendor server starts, the phone is set up, the activity is built
 * and settled, and each flag is sent. After a second settle it prints the latest dialog, the
 * latest toast, every queued started activity and the recorded native calls, then stops the
 * server.
 */
package cn.talmedex.newpopem.yyh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.EMVendorServer;

/**
 * 启动：在 Robolectric 这部“手机”上启动游戏，把 -Dflags 给的消息像原生游戏那样交给
 * TransJNI.ADOption，然后打印屏幕上显示的内容和游戏收到的原生调用。
 * 厂商服务器由 stubs/ 中的替身 EMVendorServer 代替。
 * 设置：-Doperator（SIM 运营商，默认中国移动 46000），-Dflags（如 250,101），-Dcdkey（兑换码）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPopEM.class)
public class NewPopEMStart {
	/**
	 * Fixed device ID that setPhone installs on the shadowed TelephonyManager.
	 */
	public static final String IMEI = "860000000001234";

	// 装上 SIM 卡和 IMEI，如同一部真手机
	public static TelephonyManager setPhone(String sOperator) {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the phone values are set so game code that checks READ_PHONE_STATE can
		// read them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(sOperator);
		shadowOf(tm).setDeviceId(IMEI);
		return tm;
	}

	// 等后台线程把结果交回主线程
	public static void settle(long lMillis) throws InterruptedException {
		// Runs at least once, draining the main looper every 20 ms until lMillis has passed, so
		// settle(500) makes about 25 passes.
		long lEnd = System.currentTimeMillis() + lMillis;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < lEnd);
	}

	@Test
	public void start() throws Exception {
		EMVendorServer vendor = EMVendorServer.start();
		setPhone(System.getProperty("operator", "46000"));
		NewPopEM game = Robolectric.buildActivity(NewPopEM.class).setup().get();
		settle(500);
		// Flags are comma separated; blank entries are skipped, and a non-numeric one throws
		// NumberFormatException and fails the test.
		for (String sFlag : System.getProperty("flags", "").split(",")) {
			if (sFlag.trim().length() > 0) {
				int iFlag = Integer.parseInt(sFlag.trim());
				// 原生游戏在计费消息之前先报告计费信息
				if (Arrays.asList(0, 1, 2, 3, 4, 6, 10, 50, 60).contains(iFlag)) {
					// Only the listed flags get this resultInfo report first, with the flag in the
					// second field.
					game.resultInfo("2|" + iFlag + "|0|1|0|0");
				}
				// 网页由原生游戏经 TransJNI 的 openUrl 系列打开，带上 url 和 data
				if (iFlag == 300) {
					// Flags 300, 666 and 988 open pages through the openUrl variants with 0; every
					// other flag goes to ADOption.
					TransJNI.openUrl(0);
				} else if (iFlag == 666) {
					TransJNI.openUrlChouJiang(0);
				} else if (iFlag == 988) {
					TransJNI.openUrlFanKui(0);
				} else {
					TransJNI.ADOption(iFlag);
				}
			}
		}
		settle(1000);

		Dialog dialog = ShadowDialog.getLatestDialog();
		// 兑换码对话框：输入 -Dcdkey 并按下兑奖按钮
		String sCode = System.getProperty("cdkey");
		if (sCode != null && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_duihuan_num) != null) {
			((EditText) dialog.findViewById(R.id.et_duihuan_num)).setText(sCode);
			dialog.findViewById(R.id.btn_duijiang).performClick();
			settle(1000);
			// Re-read after the click because redeeming may show a new dialog.
			dialog = ShadowDialog.getLatestDialog();
		}
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / "
					+ shadowOf((AlertDialog) dialog).getMessage());
			for (int iWhich : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
				Button button = ((AlertDialog) dialog).getButton(iWhich);
				// Buttons that are absent or have empty text are left out.
				if (button != null && button.getText().length() > 0) {
					System.out.println("button: " + button.getText());
				}
			}
		} else if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialog.getClass().getName());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		while ((intent = shadowOf(game).getNextStartedActivity()) != null) {
			// Explicit intents print their class name and implicit ones their action and data URI;
			// missing url or data extras print as null.
			System.out.println("opened: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.getAction() + " " + intent.getData()) + " url=" + intent.getStringExtra("url")
					+ " data=" + intent.getStringExtra("data"));
		}
		// Includes every call recorded in this JVM, since the static list is not cleared here.
		System.out.println("native calls: " + ShadowNewPopEM.sCalls);
		vendor.stop();
	}
}

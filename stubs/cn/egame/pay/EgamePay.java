package cn.egame.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 替身：电信爱游戏计费 SDK（不可获取）。初始化成功；每笔订单默认答“失败”，
 * 只有测试自己调用 setResult 才能改答。
 */
public class EgamePay {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_CANCEL = -2;
	private static int iResult = RESULT_FAILED;

	public interface PayListener {
		void paySuccess(String payCode);

		void payFailed(String payCode, int errorCode);

		void payCancel(String payCode);
	}

	/** 只给测试用：下一笔订单的结果 */
	public static void setResult(int result) {
		iResult = result;
	}

	public static void init(Context context) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity act, String payCode, String payName, PayListener listener) {
		if (iResult == RESULT_SUCCESS) {
			listener.paySuccess(payCode);
		} else if (iResult == RESULT_CANCEL) {
			listener.payCancel(payCode);
		} else {
			listener.payFailed(payCode, iResult);
		}
	}
}

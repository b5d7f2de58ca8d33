package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * 替身：移动 MM 弱联网计费 SDK（不可获取）。初始化成功；每笔订单默认答“未支付”，
 * 只有测试自己调用 setResultCode 才能改答。
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_FAILED = 401;
	private static Purchase purchase;
	private static int iResultCode = ORDER_FAILED;

	public static Purchase getInstance() {
		if (purchase == null) {
			purchase = new Purchase();
		}
		return purchase;
	}

	/** 只给测试用：下一笔订单的结果码 */
	public static void setResultCode(int code) {
		iResultCode = code;
	}

	public static String getReason(int code) {
		return code == INIT_OK ? "初始化成功" : "错误码 " + code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i("Purchase", "init");
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String data, boolean bNext, OnPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", payCode);
		listener.onBillingFinish(iResultCode, info);
	}
}

package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * 替身：移动 MM 短信计费 SDK（不可获取）。初始化成功；每笔订单默认答“未支付”，
 * 只有测试自己调用 setResultCode 才能改答。
 */
public class SMSPurchase {
	public static final int INIT_OK = 1000;
	public static final int ORDER_FAILED = 1002;
	private static SMSPurchase purchase;
	private static int iResultCode = ORDER_FAILED;

	public static SMSPurchase getInstance() {
		if (purchase == null) {
			purchase = new SMSPurchase();
		}
		return purchase;
	}

	/** 只给测试用：下一笔订单的结果码 */
	public static void setResultCode(int code) {
		iResultCode = code;
	}

	public void setAppInfo(String appId, String appKey, int type) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		Log.i("SMSPurchase", "smsInit");
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", payCode);
		listener.onBillingFinish(iResultCode, info);
	}
}

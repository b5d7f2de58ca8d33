package mm.sms.purchasesdk;

import java.util.HashMap;

/** 替身：移动 MM 短信计费 SDK 的回调接口 */
public interface OnSMSPurchaseListener {
	void onBillingFinish(int code, HashMap arg1);

	void onInitFinish(int code);
}

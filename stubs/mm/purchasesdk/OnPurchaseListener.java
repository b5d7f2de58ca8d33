package mm.purchasesdk;

import java.util.HashMap;

/** 替身：移动 MM 弱联网计费 SDK 的回调接口 */
public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap arg1);

	void onQueryFinish(int code, HashMap arg1);

	void onUnsubscribeFinish(int code);

	void onInitFinish(int code);
}

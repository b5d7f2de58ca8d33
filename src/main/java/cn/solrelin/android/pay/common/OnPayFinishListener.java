/*
 * Callback that receives an integer payment result code.
 */
package cn.solrelin.android.pay.common;

public interface OnPayFinishListener {
	/**
	 * 支付结果回调
	 */
	public void onPayFinish(int result);

}

package cn.solrelin.android.pay.common;

/**
 * Login result callback. The implementations in EMPayManager are empty, so their results go
 * unused.
 */
public interface OnLoginFinishListener {

	/**
	 * 登录的回调，主要告知用户是否登录成功
	 * 
	 * @param result
	 *            登录结果
	 */
	public void onLoginFinish(int result);
}

/*
 * Callback receiving whether the score upload succeeded, called on the upload thread.
 */
package cn.solrelin.ranking;

public interface OnSubmitFinishListener
{
	/** 上传当前成绩返回后执行 */
	public void onSubmitFinish(boolean bResult);
}

/*
 * Callbacks SohuActivity invokes after the user answers its exit dialog.
 */
package cn.solrelin.android.pay.sohu;

public interface OnActivityExitListener {

    /**
     * 用户确定退出
     */
    void onConfirmExit();

    /**
     * 用户取消退出
     */
    void onCancelExit();

}

/*
 * Callback bridge for the SMS purchase SDK. onInitFinish marks the manager initialized on code
 * 1000 and, if the listener was built with a context, places the pending order. onBillingFinish
 * maps the SDK code to a pay result, reports it in a ConnecThread for company 1003 with quantity
 * 1, then calls the caller's OnPayFinishListener.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class EMOnPurchaseListener implements OnSMSPurchaseListener {
    private Context mContext;
    private String sPayCode;
    private int iProid, iUnivalent;
    private OnPayFinishListener payListener;
    private String tongjiMsg;

    public EMOnPurchaseListener(Context context, int proid, int univalent,
            String payCode, String tongjimsg, OnPayFinishListener listener) {
        mContext = context;
        sPayCode = payCode;
        iProid = proid;
        iUnivalent = univalent;
        payListener = listener;
        tongjiMsg = tongjimsg;
    }

    /**
     * Leaves every field null or zero; EMMMBillingManager.init uses it when no order is pending.
     */
    public EMOnPurchaseListener() {
    }

    public void onBillingFinish(int code, HashMap arg1) {
        Log.e("qq", code + "<--code");
        // map the SDK result code to the pay result reported onward
        int iResult = 0;
        // For example, 1001 maps to 1, 1214 maps to 13, and any other code maps to 0.
        if (code == 1001)
        {
            iResult = 1;
        } else if (code == 1214)
        {
            iResult = 13;
        } else {
            iResult = 0;
        }

        // With quantity 1, the reported total equals iUnivalent.
        ConnecThread thread = new ConnecThread(mContext, 1003,
                iProid, iUnivalent, 1, iResult, tongjiMsg);
        thread.start();

        // The caller is notified without waiting for the report thread's request to finish.
        payListener.onPayFinish(iResult);

    }

    public void onInitFinish(int code) {
        if (code == 1000)
            EMMMBillingManager.getInstance().bInit = true;
        // An order is placed even when the init code is not 1000, but only for listeners built by
        // pay.
        if (mContext != null) {
            try {
                SMSPurchase purchase = SMSPurchase.getInstance();
                purchase.smsOrder(mContext, sPayCode, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

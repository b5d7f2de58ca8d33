/*
 * Lazily created singleton that sets up the SMS purchase SDK with company 1003's channel and app
 * key and places orders. pay orders directly once bInit is true, which
 * EMOnPurchaseListener.onInitFinish sets on code 1000. Until then, pay runs setup with the order's
 * own listener, and that listener's onInitFinish places the order. init skips setup for SIM
 * operators 46001 and 46003.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.CommonFunc;

import mm.sms.purchasesdk.SMSPurchase;

public class EMMMBillingManager {
    private static EMMMBillingManager manager;
    protected boolean bInit;

    public static EMMMBillingManager getInstance() {
        if (manager == null) {
            manager = new EMMMBillingManager();
            manager.bInit = false;
        }
        return manager;
    }

    private void initParams(Context context, EMOnPurchaseListener listener) {
        String sChannelID = CommonFunc.getChannelIDByCompany(context, 1003);
        String sAppKey = CommonFunc.getAppKeyByCompany(context, 1003);
        SMSPurchase purchase = SMSPurchase.getInstance();
        // Separate try blocks mean a failing setAppInfo still lets smsInit run.
        try {
            purchase.setAppInfo(sChannelID, sAppKey, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchase.smsInit(context, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String sOperator = tm.getSimOperator();
        // A null operator does not return early here, so setup runs.
        if (sOperator != null
                && (sOperator.trim().equals("46001") || sOperator.trim()
                        .equals("46003"))) {
            return;
        }
        // A listener from the no-argument constructor has a null context, so its onInitFinish only
        // records success and places no order.
        initParams(context, new EMOnPurchaseListener());
    }

    public void pay(Context context, int proid, int univalent, String payCode,
            String tongjimsg, OnPayFinishListener listener) {
        EMOnPurchaseListener payListener = new EMOnPurchaseListener(context,
                proid, univalent, payCode, tongjimsg, listener);
        if (bInit) {
            try {
                SMSPurchase purchase = SMSPurchase.getInstance();
                purchase.smsOrder(context, payCode, payListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not initialized yet: the order is deferred to payListener.onInitFinish, which places
            // it whatever init code arrives.
            initParams(context, payListener);
        }
    }
}

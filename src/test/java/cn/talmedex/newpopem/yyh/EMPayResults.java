/*
 * Gives tests a list that records, in call order, each result code passed to onPayFinish. It also
 * has a reset that sets each billing stub it names back to its failing or unpaid answer.
 */
package cn.talmedex.newpopem.yyh;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.pay.EgamePay;
import cn.solrelin.android.pay.common.OnPayFinishListener;

import com.bx.pay.BXPay;
import com.sky.pay.SkyPayServer;
import com.totalpay.TotalPay;
import com.unicom.dcLoader.Utils;
import com.uucun.pay.UUPay;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

/** 测试辅助：记下每次支付回调的结果 */
public class EMPayResults extends ArrayList<Integer> implements OnPayFinishListener {
	public void onPayFinish(int result) {
		add(result);
	}

	// 每个计费替身都回到默认的“未支付”
	public static void unpaid() {
		SMSPurchase.setResultCode(SMSPurchase.ORDER_FAILED);
		Purchase.setResultCode(Purchase.ORDER_FAILED);
		Utils.setResultFlag(Utils.PAY_FAILED);
		GameInterface.setResultCode(GameInterface.BILLING_FAILED);
		BXPay.setResult(BXPay.RESULT_FAIL);
		TotalPay.setStatus(TotalPay.PAY_FAILED);
		SkyPayServer.setMsgCode(SkyPayServer.MSG_PAY_FAILED);
		UUPay.setPaid(false);
		UUPay.setCancelled(false);
		EgamePay.setResult(EgamePay.RESULT_FAILED);
	}
}

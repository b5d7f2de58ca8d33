/*
 * Polls a condition up to 250 times, calling NewPopEMStart.settle(20) between checks, and fails
 * with "timed out" if it still does not hold. reported waits until preferences hold no pay or data
 * keys.
 */
package cn.talmedex.newpopem.yyh;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.solrelin.android.pay.util.PreferUtil;

import java.util.function.BooleanSupplier;

/** 测试辅助：等后台线程（报告、兑奖、奖励）完成，同时运行主线程 */
public class EMWait {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			NewPopEMStart.settle(20);
		}
		// The condition is checked once more after the loop, so a success on the last round still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	// 等所有待发的支付和数据报告被服务器确认，免得它们落到下一个测试的服务器上
	public static void reported(Context context) throws InterruptedException {
		until(() -> PreferUtil.getAllPayKey(context).isEmpty() && PreferUtil.getAllDataKey(context).isEmpty());
	}
}

package cn.talmedex.newpopem.yyh;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/** 测试辅助：等后台线程（报告、兑奖、奖励）完成，同时运行主线程 */
public class EMWait {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			NewPopEMStart.settle(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}

package cn.talmedex.newpopem.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNewPopEM.class)
public class NewPopEMTest {
	private NewPopEM launch(String sOperator) {
		NewPopEMStart.setPhone(sOperator);
		return Robolectric.buildActivity(NewPopEM.class).setup().get();
	}

	@Test
	public void launchInitialisesTheOperatorsBilling() {
		NewPopEM game = launch("46000");
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, ShadowLog.getLogsForTag("SMSPurchase").size());
		assertTrue(ShadowLog.getLogsForTag("Utils").isEmpty());
	}

	@Test
	public void launchWithUnicomSimInitialisesUnicom() {
		launch("46001");
		assertEquals("initSDK 1", ShadowLog.getLogsForTag("Utils").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("SMSPurchase").isEmpty());
	}
}

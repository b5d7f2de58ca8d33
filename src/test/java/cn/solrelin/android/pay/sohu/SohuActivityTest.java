/*
 * Robolectric tests of SohuActivity. The back key opens an exit dialog: its negative button calls
 * onCancelExit and leaves the activity running, while its positive button calls onConfirmExit and
 * finishes it. The EMSohuPayManager music flag and more-games link go through the GameInterface
 * stub.
 */
package cn.solrelin.android.pay.sohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SohuActivityTest {
	@Test
	public void backKeyAsksToExit() {
		SohuActivity activity = Robolectric.buildActivity(SohuActivity.class).setup().get();
		final List<String> answers = new ArrayList<String>();
		activity.setOnActivityExitListener(new OnActivityExitListener() {
			public void onConfirmExit() {
				answers.add("confirm");
			}

			public void onCancelExit() {
				answers.add("cancel");
			}
		});
		// Negative first, then positive, so the listener records cancel before confirm.
		for (int iWhich : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			// onKeyDown must consume the back key each time.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			ShadowAlertDialog.getLatestAlertDialog().getButton(iWhich).performClick();
			// Idling the main looper runs the click's posted work before isFinishing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(iWhich == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
		}
		assertEquals("[cancel, confirm]", answers.toString());
	}

	@Test
	public void musicAndMoreGamesReachGameInterface() {
		SohuActivity activity = Robolectric.buildActivity(SohuActivity.class).setup().get();
		// Music starts on, and toggling the GameInterface stub flips isMusicOn.
		assertTrue(EMSohuPayManager.isMusicOn());
		GameInterface.setMusicEnabled(false);
		assertFalse(EMSohuPayManager.isMusicOn());
		GameInterface.setMusicEnabled(true);
		EMSohuPayManager.moreGame(activity);
		// moreGame starts an ACTION_VIEW intent from the activity.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}

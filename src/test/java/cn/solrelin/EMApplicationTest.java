/*
 * Robolectric tests of EMApplication. The static screen size must be 470 by 320 in both portrait
 * and landscape. setPreferFile must keep the first device ID and user name stored in the named
 * preferences even after the phone's device ID changes.
 */
package cn.solrelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.talmedex.newpopem.yyh.NewPopEMStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EMApplicationTest {
	@Test
	public void screenSizeIsInLandscapeOrderWhateverTheOrientation() {
		EMApplication app = (EMApplication) RuntimeEnvironment.getApplication();
		for (String sQualifiers : new String[] { "port", "land" }) {
			// onCreate is run again after each qualifier change so the static size fields are
			// recomputed for that orientation.
			RuntimeEnvironment.setQualifiers(sQualifiers);
			app.onCreate();
			assertEquals(470, EMApplication.SCREEN_WIDTH);
			assertEquals(320, EMApplication.SCREEN_HEIGHT);
		}
	}

	@Test
	public void preferFileKeepsTheFirstDeviceIdAndName() {
		TelephonyManager tm = NewPopEMStart.setPhone("46000");
		EMApplication app = (EMApplication) RuntimeEnvironment.getApplication();
		app.setPreferFile("em_user");
		assertEquals(NewPopEMStart.IMEI, app.sDeviceID);
		assertEquals("player1234", app.sUserName);
		// Changing the shadow telephony ID and calling setPreferFile again must still give the
		// stored ID and name, not ones derived from the new ID.
		shadowOf(tm).setDeviceId("860000000009999");
		app.setPreferFile("em_user");
		assertEquals(NewPopEMStart.IMEI, app.sDeviceID);
		assertEquals("player1234", app.getSharedPreferences("em_user", Context.MODE_PRIVATE).getString("username", null));
	}
}

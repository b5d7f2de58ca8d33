package cn.solrelin.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import cn.talmedex.newpopem.yyh.EMWait;
import cn.talmedex.newpopem.yyh.NewPopEMStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vendor.EMVendorServer;

@RunWith(RobolectricTestRunner.class)
public class EMRankingActivityTest {
	@Test
	public void submitThenLoadTheRanking() throws Exception {
		EMVendorServer vendor = EMVendorServer.start();
		NewPopEMStart.setPhone("46000");
		EMRankingActivity activity = Robolectric.buildActivity(EMRankingActivity.class).setup().get();
		final List<Boolean> results = new ArrayList<Boolean>();
		activity.setOnSubmitFinishListener(new OnSubmitFinishListener() {
			public void onSubmitFinish(boolean bResult) {
				results.add(bResult);
			}
		});
		final WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		activity.loading(true, 1200, "desc", 0);
		EMWait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("[true]", results.toString());
		assertEquals("http://rank.vendor.example/app/index.php?id=" + NewPopEMStart.IMEI
				+ "&difficulty=0&sort=desc&game=newpopem_key&packages=cn.talmedex.newpopem.yyh",
				shadowOf(web).getLastLoadedUrl());
		vendor.stop();
	}
}

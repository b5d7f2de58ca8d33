/*
 * Exercises two custom views under Robolectric. EdgeTextView is expected to stack a stroked back
 * TextView under a filled front one, both with the same text, size and left drawable, and later to
 * add a shadow copy. ScrollLayout is laid out as pages one width apart and driven by synthetic
 * touches, while a listener records each page it reports.
 */
package cn.solrelin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void edgeTextViewDrawsTextOverItsEdge() {
		// The arguments map to text, stroke width 3, front colour, edge colour and size 20 in sp.
		// The size check divides by scaledDensity to get back to 20.
		EdgeTextView view = new EdgeTextView(app, "得分", 3, Color.YELLOW, Color.BLACK, 20);
		view.setCompoundDrawables(android.R.drawable.star_on, 0, 0, 0);
		TextView back = (TextView) view.getChildAt(0);
		TextView front = (TextView) view.getChildAt(1);
		for (TextView layer : new TextView[] { back, front }) {
			assertEquals("得分", layer.getText().toString());
			assertEquals(20f, layer.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
			assertNotNull(layer.getCompoundDrawables()[0]);
		}
		assertEquals(Color.YELLOW, front.getCurrentTextColor());
		assertEquals(Color.BLACK, back.getCurrentTextColor());
		assertEquals(Paint.Style.STROKE, back.getPaint().getStyle());
		assertEquals(3f, back.getPaint().getStrokeWidth(), 0.01f);
		// After setShadowLayer the child count rises from 2 to 3, with the shadow copy at index 0
		// carrying the same text.
		view.setShadowLayer(2, 1, 1, 1, Color.GRAY);
		TextView shadow = (TextView) view.getChildAt(0);
		assertEquals(3, view.getChildCount());
		assertEquals(Color.GRAY, shadow.getShadowColor());
		assertEquals("得分", shadow.getText().toString());
		// 布局里没写颜色：白色
		view = new EdgeTextView(app, Robolectric.buildAttributeSet().build());
		assertEquals(Color.WHITE, ((TextView) view.getChildAt(1)).getCurrentTextColor());
	}

	/**
	 * Down time is fixed at 0 and y is always 10, so only x and the event time vary between
	 * touches.
	 */
	private void touch(ScrollLayout layout, int iAction, float x, long lTime) {
		layout.dispatchTouchEvent(MotionEvent.obtain(0, lTime, iAction, x, 10, 0));
	}

	@Test
	public void scrollLayoutReportsPageChanges() {
		ScrollLayout layout = new ScrollLayout(app);
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(app));
		}
		layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		// With a width of 100, page i starts at left 100*i, so page 2 sits at scrollX 200.
		layout.layout(0, 0, 100, 50);
		assertEquals(100, layout.getChildAt(1).getLeft());
		final List<Integer> pages = new ArrayList<Integer>();
		layout.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(ScrollLayout scrollLayout, int position) {
				pages.add(position);
			}
		});
		// Calling it twice for the same page must report only once; pages holds a single 2 for
		// both calls.
		layout.setToScreen(2);
		layout.setToScreen(2);
		assertEquals(200, layout.getScrollX());
		// 慢慢拖回 70 像素：停在最近的第 1 屏；只拖 20 像素：仍在第 1 屏
		touch(layout, MotionEvent.ACTION_DOWN, 80, 0);
		touch(layout, MotionEvent.ACTION_MOVE, 150, 1000);
		touch(layout, MotionEvent.ACTION_UP, 150, 2000);
		touch(layout, MotionEvent.ACTION_DOWN, 50, 3000);
		touch(layout, MotionEvent.ACTION_MOVE, 70, 4000);
		touch(layout, MotionEvent.ACTION_UP, 70, 5000);
		// 快速向左甩 15 像素：翻到下一屏
		touch(layout, MotionEvent.ACTION_DOWN, 50, 6000);
		for (int i = 1; i <= 3; i++) {
			touch(layout, MotionEvent.ACTION_MOVE, 50 - 5 * i, 6000 + 5 * i);
		}
		touch(layout, MotionEvent.ACTION_UP, 35, 6020);
		// The reports are the first jump to 2, the slow drag back to 1 and the fling to 2. The
		// repeated setToScreen and the 20-pixel drag add nothing.
		assertEquals("[2, 1, 2]", pages.toString());
	}
}

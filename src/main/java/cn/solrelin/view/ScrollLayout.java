/*
 * Horizontal pager that measures each child with the parent's own specs and lays the children out
 * edge to edge. Drags scroll it directly. On release, a fling or the nearest page picks the
 * target, a Scroller animates there through computeScroll, and select notifies the listener.
 */
package cn.solrelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

// 横向分页：子视图并排，每个一屏宽
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, since velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int iCurScreen = 0;
	private int iTouchSlop;
	private float fLastMotionX;
	private OnItemSelectedListener mListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page aligned when the measured width changes.
		scrollTo(iCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int iLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int iWidth = child.getMeasuredWidth();
			child.layout(iLeft, 0, iLeft + iWidth, child.getMeasuredHeight());
			iLeft += iWidth;
		}
	}

	// 滑到离当前位置最近的一屏
	private void snapToDestination() {
		int iWidth = getWidth();
		// Rounds the scroll offset to the nearest page: with width 480, scrollX 700 gives
		// (700+240)/480 = 1, and scrollX 720 gives 2.
		snapToScreen((getScrollX() + iWidth / 2) / iWidth);
	}

	private void snapToScreen(int iScreen) {
		// Clamps to valid pages; with no children the index becomes 0.
		iScreen = Math.max(0, Math.min(iScreen, getChildCount() - 1));
		int iDelta = iScreen * getWidth() - getScrollX();
		// Duration in ms equals the pixel distance, so a 300-pixel snap takes 300 ms.
		mScroller.startScroll(getScrollX(), 0, iDelta, 0, Math.abs(iDelta));
		select(iScreen);
		invalidate();
	}

	// 直接跳到某一屏
	public void setToScreen(int iScreen) {
		iScreen = Math.max(0, Math.min(iScreen, getChildCount() - 1));
		scrollTo(iScreen * getWidth(), 0);
		select(iScreen);
	}

	private void select(int iScreen) {
		if (iScreen != iCurScreen) {
			iCurScreen = iScreen;
			if (mListener != null) {
				mListener.onItemSelected(this, iScreen);
			}
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fLastMotionX = event.getX();
		}
		// Takes over only once a move drifts more than the touch slop horizontally, so taps and
		// small moves still reach the children.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - fLastMotionX) > iTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			fLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x and scrolls forward by the same number of pixels.
			scrollBy((int) (fLastMotionX - x), 0);
			fLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 快速滑动翻一屏，否则停在最近的一屏
			mVelocityTracker.computeCurrentVelocity(1000);
			int iVelocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the previous page is chosen;
			// snapToScreen clamps at either end.
			if (iVelocityX > SNAP_VELOCITY) {
				snapToScreen(iCurScreen - 1);
			} else if (iVelocityX < -SNAP_VELOCITY) {
				snapToScreen(iCurScreen + 1);
			} else {
				snapToDestination();
			}
			// Recycled at the end of each gesture and obtained again lazily on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}

/* Stand-in for the swipe view widget library, which no registry serves. */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Pages stand side by side; a horizontal swipe moves to the next or the previous page.
 */
public class SwipeView extends HorizontalScrollView {

	private LinearLayout pages;
	private int currentPage;
	private float downX;

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new LinearLayout(context);
		super.addView(pages, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		pages.addView(child, params);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void scrollToPage(int page) {
		currentPage = Math.max(0, Math.min(page, pages.getChildCount() - 1));
		scrollTo(pages.getChildAt(currentPage).getLeft(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pages.getChildCount() > 0) {
			scrollToPage(currentPage);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > slop();
	}

	/**
	 * Never hands events on to HorizontalScrollView, so a drag does not move the pages and there
	 * is no fling; on release the view jumps to the new page by scrollTo, without animation.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			scrollToPage(dx < -slop() ? currentPage + 1 : dx > slop() ? currentPage - 1 : currentPage);
		}
		return true;
	}

	private int slop() {
		return ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}

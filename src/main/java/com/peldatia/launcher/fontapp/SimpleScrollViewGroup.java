/*
 * Pages horizontally through its children, which sit side by side with each one measured as large
 * as the pager, following a finger drag or fling and snapping to a page. Touch flows from
 * onInterceptTouchEvent, which decides through the slop checks whether a drag has begun, into
 * onTouchEvent, which scrolls on each move and on release picks a target page and starts a
 * Scroller animation that computeScroll plays out frame by frame. An InfinitePager object tracks
 * wrap-around from the last page to the first or back; while it reports wrapping, scrollBy and
 * dispatchDraw switch to special arithmetic that shows only the two end pages. An optional row of
 * dot ImageViews, built inside a container looked up in the parent, mirrors the current page.
 */
package com.peldatia.launcher.fontapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.List;

public class SimpleScrollViewGroup extends ViewGroup {
	private static final String TAG = SimpleScrollViewGroup.class.getSimpleName();

	/**
	 * setScrollingIndicator compares the position only with TOP, so any other string, BOTTOM
	 * included, selects the bottom container.
	 */
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";


	/**
	 * A gesture becomes SCROLLING once it passes a slop check or catches a moving animation;
	 * onInterceptTouchEvent steals events from children only in that state.
	 */
	private static final int TOUCH_STATE_SCROLLING = 0;
	private static final int TOUCH_STATE_NORMAL = 1;
	private static final int INVALID_POINTER = -1;
	private static final int INVALID_PAGE = -1;
	/**
	 * A release counts as a fling only when the summed finger travel exceeds 25 px and the speed
	 * exceeds mSnapVelocity, which is in px per second because velocity is computed over 1000 ms.
	 */
	private static final int MIN_LENGTH_FOR_FLING = 25;
	protected final int mSnapVelocity = 300;
	/**
	 * A drag farther than this fraction of the page width turns the page even without a fling; for
	 * a 1080 px page that means more than 324 px.
	 */
	private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.3f;
	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent; determineScrollingStart reads the finger's x
	 * through this id.
	 */
	private int mActivePointerId = INVALID_POINTER;

	private int mTouchSlop;
	private int mPagingTouchSlop;
	private int mMaximumVelocity;
	private Scroller mScroller = null;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Last finger position; each move step is measured from it and it is advanced after every
	 * step.
	 */
	private PointF mLastPoint = null;
	private float mDownMotionX = 0;
	/**
	 * Sum of absolute x steps over the gesture, used only for the fling length test.
	 */
	private float mTotalMotionX;
	private int mTouchState = TOUCH_STATE_NORMAL;

	/**
	 * Scroll x at which the last page fills the view, recomputed in every onMeasure.
	 */
	private int mMaxScrollX = 0; // For infinite scroll
	/**
	 * Mirrors the x passed to every scrollTo call.
	 */
	private int mUnboundedScrollX = 0; // For infinite scroll
	/**
	 * Snapshot of mUnboundedScrollX taken on each plain getUnboundedScrollX read and handed back
	 * by getUnboundedScrollX(true) during wrap-around.
	 */
	private int mTempScrollX = 0; // For infinite scroll
	private int mCurrentPage = 0;
	/**
	 * Target page of a running snap; computeScroll clears it and ends wrap mode when the animation
	 * stops.
	 */
	private int mNextPage = INVALID_PAGE; // for infinite paging

	private InfinitePager mInfinitePager;

	// For scroll indicator
	private LinearLayout mScrollIndicatorPageList; // for indicator
	public boolean mHasScrollIndicator = false;
	private Drawable unSelectedThemeIndicator = null;
	private Drawable selectedThemeIndicator = null;
	/**
	 * Becomes true on the first setScrollingIndicator call, after which every child change
	 * rebuilds the dots.
	 */
	private boolean mUseIndicator = false;
	private String mPosition = TOP;
	public boolean isTopPagedIndicator;
	private LinearLayout mScrollIndicatorContainer;

	public SimpleScrollViewGroup(Context context) {
		super(context);
		init();
	}

	public SimpleScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The drawables are stored before init; setPageIndicatorImage later loads resource defaults
	 * only if both are null.
	 */
	public SimpleScrollViewGroup(Context context, boolean hasScrollIndicator, Drawable selectedIndicatorTheme, Drawable unSelectedIndicatorTheme) {
		super(context);
		mHasScrollIndicator = hasScrollIndicator;
		selectedThemeIndicator = selectedIndicatorTheme;
		unSelectedThemeIndicator = unSelectedIndicatorTheme;
		init();
	}

	/**
	 * Each constructor runs this; slop and velocity limits come from the platform, scaled for
	 * screen density.
	 */
	private void init() {
		mScroller = new Scroller(getContext());
		mLastPoint = new PointF();
		mInfinitePager = new InfinitePagerImpl();

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child gets the pager's own measure specs, so each page is as large as the pager;
		// with three children 1080 px wide, mMaxScrollX becomes 2160.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		if (childCount > 0) {
			mMaxScrollX = getChildAt(0).getMeasuredWidth() * (childCount - 1);
		}
		else {
			mMaxScrollX = 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = 0;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is placed at i times its own width with its top at 0; for example child 2 at
			// 1080 px wide spans 2160 to 3240, and offset stays 0.
			x = getChildAt(i).getMeasuredWidth() * i;
			getChildAt(i).layout(x + offset, 0, x + getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long drawingTime = getDrawingTime();

		if (useInfinitePaging() && mInfinitePager.isOnInfinitePaging()) {
			// While wrapping around, only the first and last pages are drawn, shifted next to each other.

			View lastChild = getChildAt(getChildCount() - 1);
			View firstChild = getChildAt(0);

			final int pageWidth = getWidth() - getPaddingLeft();
			final int maxBlindScrollX = pageWidth * (getChildCount() - 1);

			float translateX = 0;

			// While wrapping, the first child appears on screen at scrollX/(n-1) and the last
			// child at -(max-scrollX)/(n-1), exactly one page to its left. Example with three
			// pages of 1080: max is 2160, and at scrollX 1080 the first child shows at 540 and the
			// last at -540.
			if (getScrollX() < maxBlindScrollX) {
				translateX += getScrollX();
				translateX += getScrollX() / (getChildCount() - 1);

				canvas.translate(translateX, 0);
			}

			drawChild(canvas, firstChild, drawingTime);

			// This second translate is added to the first, so together they move the last child
			// from its laid-out x to one page left of the first child.
			if (getScrollX() < maxBlindScrollX) {
				translateX = 0;
				translateX += -getScrollX() / (getChildCount() - 1);
				translateX += -maxBlindScrollX;
				translateX += -(maxBlindScrollX - getScrollX()) / (getChildCount() - 1);

				canvas.translate(translateX, 0);
			}
			drawChild(canvas, lastChild, drawingTime);

		} else {
			// Outside wrap mode the canvas already carries the scroll offset, so each visible
			// child is drawn at its laid-out place.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != View.VISIBLE) {
					continue;
				}
				drawChild(canvas, getChildAt(i), drawingTime);
			}
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		final int childCount = getChildCount();
		if (useInfinitePaging() && mInfinitePager.isOnInfinitePaging()) {
			// The getUnboundedScrollX() call in this test runs first and refreshes mTempScrollX,
			// so the wrap branches start from the current unbounded x.
			if ((getUnboundedScrollX() + x) >= 0 && !mInfinitePager.isScrollToLast()) {
				if ((getUnboundedScrollX() + x) <= mMaxScrollX && !mInfinitePager.isScrollToFirst()) {
					scrollTo(getUnboundedScrollX() + x, getScrollY() + y);
				}
				else {
					// In wrap mode one page of visible movement spans (n-1) pages of scroll range,
					// so the step is scaled by n-1 and reversed; with three pages, a 10 px step
					// changes the scroll by -20.
					scrollTo(getUnboundedScrollX(true) - (childCount - 1) * x, getScrollY() + y);
				}
			}
			else {
				scrollTo(getUnboundedScrollX(true) - (childCount - 1) * x, getScrollY() + y);
			}
		}
		else {
			scrollTo(getUnboundedScrollX() + x, getScrollY() + y);
		}

	}

	@Override
	public void scrollTo(int x, int y) {
		// Recording x here keeps mUnboundedScrollX in step for every scroll path, animation frames
		// included.
		setUnboundedScrollX(x);
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker may already exist from onInterceptTouchEvent; it is recycled on every up or
		// cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A finger landing during a snap stops it, so the drag continues from the current
				// position.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}

				mLastPoint.set(ev.getX(), ev.getY());
				mDownMotionX = ev.getX();
				mTotalMotionX = 0;

				break;

			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					// Positive when the finger moves left, which scrolls toward later pages; for
					// example a move from x 500 to 480 scrolls by +20.
					int deltaX = (int) (mLastPoint.x - ev.getX());
					mTotalMotionX += Math.abs(deltaX);

					// Wrap mode is started before scrollBy so that the same step already takes the
					// wrap branch there.
					if (useInfinitePaging()) {
						if (mCurrentPage == 0 && getUnboundedScrollX() + deltaX < 0) {
							// scroll to last
							mInfinitePager.startInfinitePaging(InfinitePager.ScrollDirection.TO_LAST);
						}
						else if (mCurrentPage == (getChildCount() - 1) && getUnboundedScrollX() + deltaX > mMaxScrollX) {
							// scroll to first
							mInfinitePager.startInfinitePaging(InfinitePager.ScrollDirection.TO_FIRST);
						}
					}
					scrollBy(deltaX, 0);
					invalidate();
					mLastPoint.set(ev.getX(), ev.getY());
				}
				else {
					determineScrollingStart(ev);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					float motionX;
					// If reading x throws, the switch is left at once, before the touch state and
					// tracker are reset below.
					try {
						motionX = ev.getX();
					}
					catch (Exception e) {
						break;
					}
					// Unlike the move step, this is positive when the finger ended to the right of
					// the down point, meaning toward the previous page.
					final int deltaX = (int) (motionX - mDownMotionX);

					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocityX = (int) mVelocityTracker.getXVelocity();

					final int screenWidth = getChildAt(mCurrentPage).getMeasuredWidth();

					mTotalMotionX += Math.abs(mLastPoint.x - motionX);

					// Decide to page or snap back
					boolean isSignificantMove = Math.abs(deltaX) > (screenWidth * SIGNIFICANT_MOVE_THRESHOLD);
					boolean isFling = mTotalMotionX > MIN_LENGTH_FOR_FLING && Math.abs(velocityX) > mSnapVelocity;
					int curPx = getScrollX() - (mCurrentPage * getWidth());
					int whichPage = mCurrentPage;

					final int childCount = getChildCount();

					// Direction comes from the drag distance unless it is a fling, where the
					// velocity sign decides. Example on a 1080 px page: a slow 400 px drag right
					// turns back one page, and a 100 px flick right at 800 px/s also does,
					// although 100 is under 324.
					if (isSignificantMove || isFling) {
						if ((deltaX > 0 && !isFling) || (isFling && velocityX > 0)) {
							// Going back from the first page wraps to the last only with infinite
							// paging; otherwise whichPage stays and the pager snaps back.
							if (mCurrentPage == 0) {
								// Already on the first child.
								if (useInfinitePaging()) {
									whichPage = childCount - 1;
									// Start scroll to last.
									mInfinitePager.startInfinitePaging(InfinitePager.ScrollDirection.TO_LAST);
								}
								else {
									mInfinitePager.finishInfinitePaging();
								}
							}
							else {
								whichPage--;

								mInfinitePager.finishInfinitePaging();
							}
						}
						else if ((deltaX < 0 && !isFling) || (isFling && velocityX < 0)) {
							if (mCurrentPage == childCount - 1) {
								if (useInfinitePaging()) {
									whichPage = 0;
									// Start scroll to first.
									mInfinitePager.startInfinitePaging(InfinitePager.ScrollDirection.TO_FIRST);
								}
								else {
									mInfinitePager.finishInfinitePaging();
								}
							}
							else {
								whichPage++;
								mInfinitePager.finishInfinitePaging();
							}
						}
					}

					final int newPage = whichPage;
					int newX = 0;
					if (mCurrentPage != whichPage) {
						newX = getScrollOffsetX(newPage);
					}
					else {
						// Same page: the distance back to its left edge; with width 1080, page 1
						// and scrollX 1200, this is -120.
						newX = (getWidth() * mCurrentPage) - getScrollX();
					}

					// The duration in ms is the distance reduced below one page width, so 760 px
					// runs 760 ms and -2200 px on a 1080 page runs 40 ms.
					mScroller.startScroll(getUnboundedScrollX(), 0, newX, 0, Math.abs(getNormalizedOffset(newX, getChildAt(0).getMeasuredWidth())));
					// A pending target lets computeScroll end wrap mode once the animation stops.
					mNextPage = newPage;

					invalidate();

					// The old dot is cleared first because setCurrentPage only selects the new
					// one.
					unsetPageIndicator(mCurrentPage);
					setCurrentPage(newPage);
					setPageIndicator(mCurrentPage);
				}
				// Touch state and tracker are reset on every ACTION_UP or ACTION_CANCEL, including
				// taps that never started scrolling.
				mTouchState = TOUCH_STATE_NORMAL;

				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		return true;
	}

	/**
	 * Reduces the offset to less than one page width, keeping its sign.
	 */
	private int getNormalizedOffset(int scrollOffset, int pageWidth) {
		if (pageWidth < 0)
			return scrollOffset;
		int refinedPageOffset = scrollOffset;
		while (Math.abs(refinedPageOffset) >= pageWidth) {
			refinedPageOffset = refinedPageOffset % pageWidth;
		}
		return refinedPageOffset;
	}

	@Override
	public void computeScroll() {
		// Each frame jumps to the Scroller's position through scrollTo, which also updates the
		// unbounded x, then invalidates to request the next frame.
		if (mScroller.computeScrollOffset()) {
			if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}

			invalidate();
		}
		else if (mNextPage != INVALID_PAGE) {
			mNextPage = INVALID_PAGE;

			mInfinitePager.finishInfinitePaging();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		acquireVelocityTrackerAndAddMovement(ev);

		// With no children there is nothing to page, so the default decision applies.
		if (getChildCount() <= 0)
			return super.onInterceptTouchEvent(ev);

		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		boolean intercept = false;

		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
			intercept = true;
		}
		else {
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mTotalMotionX = 0;
					mDownMotionX = x;
					mLastPoint.set(x, y);
					mActivePointerId = ev.getPointerId(0);
					// If the running animation is still at least a touch slop from its end, the
					// finger catches a moving pager and the gesture is intercepted at once;
					// otherwise the animation is stopped and children receive the tap.
					final int xDist = Math.abs(mScroller.getFinalX() - mScroller.getCurrX());
					final boolean finishedScrolling = (mScroller.isFinished() || xDist < mTouchSlop);
					if (finishedScrolling) {
						mTouchState = TOUCH_STATE_NORMAL;
						mScroller.abortAnimation();
					}
					else {
						mTouchState = TOUCH_STATE_SCROLLING;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (mActivePointerId != INVALID_POINTER) {
						determineScrollingStart(ev);
					}
					break;
			}

			// Down and move events are stolen only once the state has become SCROLLING.
			intercept = mTouchState != TOUCH_STATE_NORMAL;
		}

		return intercept;
	}

	private void determineScrollingStart(MotionEvent ev) {
		// Events with more than one pointer never start a drag.
		if (ev.getPointerCount() <= 1) {
			determineScrollingStart(ev, 1.0f);
		}
	}

	private void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
		if (ev.getPointerCount() <= 1) {
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			if (pointerIndex == -1) {
				return;
			}
			final float x = ev.getX(pointerIndex);
			final int xDiff = (int) Math.abs(x - mLastPoint.x);

			final int touchSlop = Math.round(touchSlopScale * mTouchSlop);

			// A drag starts when the x distance exceeds either the scaled touch slop or the paging
			// slop, so the smaller of the two decides.
			boolean xPaged = xDiff > mPagingTouchSlop;
			final boolean xMoved = xDiff > touchSlop;

			if (xMoved || xPaged) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mTotalMotionX += Math.abs(mLastPoint.x - x);
				// Moving the last point here makes the first scroll step start from where the slop
				// was crossed, not from the down point.
				mLastPoint.x = x;
			}
		}
	}

	private int getScrollOffsetX(int newPage) {
		int x = 0;
		final int childCount = getChildCount();
		int pageWidth = getChildAt(0).getMeasuredWidth();

		// Each branch gives the target page's left edge minus the current unbounded x; with page
		// width 1080, unbounded x 200 and target page 2 this is 1960.
		if (mCurrentPage != newPage) {
			if (mCurrentPage == 0 && newPage == getChildCount() - 1) {
				// Wrapping from the first child to the last.
				x = (pageWidth * newPage) - getUnboundedScrollX();
			}
			else if (mCurrentPage == childCount - 1 && newPage == 0) {
				x = (pageWidth * newPage) - getUnboundedScrollX();
			}
			else {
				x = (pageWidth * newPage) - getUnboundedScrollX();
			}
		}
		else {
			x = (getMeasuredWidth() * mCurrentPage) - getScrollX();
		}

		return x;
	}

	/**
	 * Return current page
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Set current page
	 * 
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		setPageIndicator(mCurrentPage);
	}

	public LinearLayout setScrollingIndicator() {
		return setScrollingIndicator(TOP);
	}

	/**
	 * Add each view as a child
	 * 
	 * @param viewList
	 */
	public void addViewList(List<View> viewList) {
		// A null or empty list still refreshes the indicator; each addView call also refreshes it
		// through the override.
		if (viewList != null && viewList.size() > 0) {
			for (View view : viewList) {
				this.addView(view);
			}
		}

		updateScrollingIndicator();
	}

	@Override
	public void addView(View view) {
		super.addView(view);
		updateScrollingIndicator();
	}

	@Override
	public void removeView(View v) {
		super.removeView(v);
		updateScrollingIndicator();
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		updateScrollingIndicator();
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		updateScrollingIndicator();
	}

	public void updateScrollingIndicator() {
		// Pages may have been removed up to or past the current one.
		mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 1));
		if (mUseIndicator) {
			// Dropping the container reference forces setScrollingIndicator to look it up again
			// and rebuild the dots.
			if (mScrollIndicatorContainer != null) {
				mScrollIndicatorContainer.removeAllViews();
				mScrollIndicatorContainer = null;
			}
			setScrollingIndicator(mPosition);
		}
	}

	public LinearLayout setScrollingIndicator(String position) {
		// The pager must already have a parent ViewGroup, since the container is searched for in
		// the parent's subtree.
		ViewGroup parentView = (ViewGroup) getParent();

		this.isTopPagedIndicator = position.equals(TOP);

		// Once a container is held, later calls rebuild nothing and only update the position
		// flags.
		if (mScrollIndicatorContainer == null) {
			if (this.isTopPagedIndicator) {
				int pagedViewIndicatorId = CommonUtils.getResourceIdByName(getContext(), "id", "paged_view_indicator_container_top");
				mScrollIndicatorContainer = parentView.findViewById(pagedViewIndicatorId);
			} else {
				int pagedViewIndicatorId = CommonUtils.getResourceIdByName(getContext(), "id", "paged_view_indicator_container");
				mScrollIndicatorContainer = parentView.findViewById(pagedViewIndicatorId);
			}

			setPageIndicatorImage();

			// If no container is found the dots are still built but not attached, and null is
			// returned.
			if (mScrollIndicatorContainer != null) {
				mScrollIndicatorContainer.setVisibility(View.VISIBLE);
			}

			mScrollIndicatorPageList = new LinearLayout(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_HORIZONTAL;

			mScrollIndicatorPageList.setLayoutParams(param);
			mScrollIndicatorPageList.setPadding(0, 0, 0, 0);

			for (int pageNo = 0; pageNo < this.getChildCount(); pageNo++) {
				ImageView eachPageIndicator = new ImageView(getContext());
				// The current page's dot starts selected.
				if (pageNo != mCurrentPage) {
					eachPageIndicator.setImageDrawable(unSelectedThemeIndicator);
				}
				else {
					eachPageIndicator.setImageDrawable(selectedThemeIndicator);
				}

				if (selectedThemeIndicator != null) {
					LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(selectedThemeIndicator.getMinimumWidth(),
							selectedThemeIndicator.getMinimumHeight(), 1.0f);
					imgParam.setMargins(5, 0, 0, 0);
					// Each dot is sized 16 dp, for example 32 px at density 2.0, with a 5 px left
					// margin; these params are set only when a selected drawable exists.
					imgParam.height = (int) (16.0f * getResources().getDisplayMetrics().density);
					imgParam.width = (int) (16.0f * getResources().getDisplayMetrics().density);
					eachPageIndicator.setLayoutParams(imgParam);
					eachPageIndicator.setPadding(0, 0, 0, 0);
				}
				mScrollIndicatorPageList.addView(eachPageIndicator);
			}
			if (mScrollIndicatorContainer != null) {
				mScrollIndicatorContainer.addView(mScrollIndicatorPageList);
			}
		}

		mUseIndicator = true;
		mPosition = position;

		return mScrollIndicatorContainer;
	}

	protected void setPageIndicatorImage() {
		// Defaults are loaded only when both drawables are null, so a single supplied drawable is
		// kept and the other stays null.
		if (selectedThemeIndicator == null && unSelectedThemeIndicator == null && (selectedThemeIndicator == null || unSelectedThemeIndicator == null)) {
			int selectedIndicatorImage = CommonUtils.getResourceIdByName(getContext(), "drawable", "fontapp_indicator_selected");
			int unselectedIndicatorImage = CommonUtils.getResourceIdByName(getContext(), "drawable", "fontapp_indicator_unselected");

			selectedThemeIndicator = getResources().getDrawable(selectedIndicatorImage);
			unSelectedThemeIndicator = getResources().getDrawable(unselectedIndicatorImage);
		}
	}

	public void unselectPage(ImageView v) {
		v.setImageDrawable(unSelectedThemeIndicator);
	}

	public void selectPage(ImageView v) {
		v.setImageDrawable(selectedThemeIndicator);
	}

	private void setPageIndicator(int pageNo) {
		if (mScrollIndicatorPageList != null) {
			// An index with no dot yields null from getChildAt and is skipped.
			ImageView currentPageImageView = (ImageView) mScrollIndicatorPageList.getChildAt(pageNo);
			if (currentPageImageView != null) {
				selectPage(currentPageImageView);
			}
		}
	}

	private void unsetPageIndicator(int pageNo) {
		if (mScrollIndicatorPageList != null) {
			ImageView currentPageImageView = (ImageView) mScrollIndicatorPageList.getChildAt(pageNo);
			if (currentPageImageView != null) {
				unselectPage(currentPageImageView);
			}
		}
	}

	/**
	 * Affects only dots drawn or selected later; existing dots keep their image until reselected
	 * or rebuilt.
	 */
	public void setUnSelectedThemeIndicator(Drawable unSelectedThemeIndicator) {
		this.unSelectedThemeIndicator = unSelectedThemeIndicator;
	}

	public void setSelectedThemeIndicator(Drawable selectedThemeIndicator) {
		this.selectedThemeIndicator = selectedThemeIndicator;
	}

	/**
	 * Only sets the flag; the next setScrollingIndicator call recomputes it from its position
	 * argument.
	 */
	public void setTopPagedIndicator(boolean topPagedIndicator) {
		isTopPagedIndicator = topPagedIndicator;
	}

	private int getUnboundedScrollX() {
		return getUnboundedScrollX(false);
	}

	private int getUnboundedScrollX(boolean onPageChanging) {
		if (onPageChanging) {
			// Return temp value
			return mTempScrollX;
		}
		else {
			// A plain read also refreshes the snapshot that the wrap branches of scrollBy read
			// back.
			mTempScrollX = mUnboundedScrollX;
			return mUnboundedScrollX;
		}
	}

	private void setUnboundedScrollX(int x) {
		setUnboundedScrollX(x, false);
	}

	private void setUnboundedScrollX(int x, boolean onPageChanging) {
		if (useInfinitePaging()) {
			if (onPageChanging) {
				// Out-of-range values are mirrored back into range for the snapshot; with max
				// 2160, x -100 gives 100 and x 2300 gives 2020.
				if (x < 0) {
					mTempScrollX = -x;
				}
				else if (x > mMaxScrollX) {
					mTempScrollX = mMaxScrollX - (x - mMaxScrollX);
				}

				mUnboundedScrollX = x;
			}
			else {
				mUnboundedScrollX = x;
			}

		}
		else {
			mUnboundedScrollX = x;
		}

	}

	private boolean useInfinitePaging() {
		// Wrap-around is active only once the pager object has been enabled through
		// setInfinitePaging.
		return mInfinitePager != null && mInfinitePager.useInfinitePaging();
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
		// Multi-pointer events are left out of the tracker here, while onTouchEvent adds every
		// event.
		if (ev.getPointerCount() <= 1) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
		}
	}

	/**
	 * Set Infinite Paging
	 * 
	 * @param useInfinitePagingFlag
	 */
	public void setInfinitePaging(boolean useInfinitePagingFlag) {
		mInfinitePager.setUseInfinitePaging(useInfinitePagingFlag);
	}

	/**
	 * Jumps straight to a page without animation; with no children only the old dot is cleared.
	 */
	public void scrollToPageWithoutMovingPages(int newCurrentPage) {
		unsetPageIndicator(getCurrentPage());

		int newX = 0;
		if (getChildCount() > 0) {
			// The first child sits at 0, so its right edge equals its width; before layout it is 0
			// and every page maps to x 0.
			int pageWidth = getChildAt(0).getRight();
			mScroller.setFinalX(newX);
			// Pages stand side by side, so the page is reached by scrolling x, with y held at 0.
			scrollTo((pageWidth * newCurrentPage), 0);
			// The Scroller's final x is set to the target, so the distance check in
			// onInterceptTouchEvent measures from this page; for a right edge of 1080 and page 2
			// that is 2160.
			mScroller.setFinalX((pageWidth * newCurrentPage));
			setCurrentPage(newCurrentPage);
		}
	}
}

/*
 * Tests the font preview screen reached through the launch dialog without a launcher: its header,
 * one page per preview image, and the row of dots that tracks the shown page. Most tests move the
 * SimpleScrollViewGroup with synthetic touch streams from drag. assertPage then checks the current
 * page together with the dots, so paging and the indicator are verified as one. Other tests cover
 * a font info that cannot be read, the download button and sideways scrolling without moving
 * pages.
 */
package com.peldatia.launcher.fontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.launcher.fontapp.Story.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	private Activity preview;
	private SimpleScrollViewGroup scroller;

	@Before
	public void startWithoutLauncher() throws Exception {
		preview = App.startNext(App.launch());
		scroller = preview.findViewById(R.id.scroller);
	}

	@Test
	public void showsIconTitleOnePagePerPreviewAndBottomDots() {
		assertEquals(R.drawable.font_icon, shadowOf(((ImageView) preview.findViewById(R.id.font_app_icon)).getDrawable()).getCreatedFromResId());
		assertEquals(preview.getString(R.string.app_name), ((TextView) preview.findViewById(R.id.font_preview_title)).getText().toString());
		// Two pages means the font info lists two preview images; the second one shows
		// font_preview_2.
		assertEquals(2, scroller.getChildCount());
		assertEquals(R.drawable.font_preview_2, shadowOf(((ImageView) scroller.getChildAt(1).findViewById(R.id.font_preview_img)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, preview.findViewById(R.id.paged_view_indicator_container_top).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.paged_view_indicator_container).getVisibility());
		assertEquals(Collections.singletonList(0), selectedDots());
	}

	@Test
	public void unreadableFontInfoToastsAndFallsBackToTheIcon() {
		Resources real = preview.getResources();
		// Only getXml is made to fail, so other resources still resolve and the fallback path is
		// isolated.
		Resources unreadable = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
			@Override
			public XmlResourceParser getXml(int id) {
				throw new NotFoundException("font_info");
			}
		};
		ContextWrapper context = new ContextWrapper(preview) {
			@Override
			public Resources getResources() {
				return unreadable;
			}
		};

		// Both the toast and the fallback list happen in the constructor.
		PreviewActivity.FontPreviewInfo info = new PreviewActivity.FontPreviewInfo(context);

		assertEquals(preview.getString(R.string.font_info_read_error), ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("font_icon"), info.getPreviewImageNameList());
	}

	@Test
	public void swipesMoveOnePageAndWrapAtTheEnds() {
		// A 160 px leftward swipe moves to the next page; from the last of two pages it wraps to
		// the first.
		swipe(200, 40);
		assertPage(1);
		swipe(200, 40);
		assertPage(0);
		// Rightward swipes go back a page, and from page 0 they wrap to the last page.
		swipe(40, 200);
		assertPage(1);
		swipe(40, 200);
		assertPage(0);
	}

	@Test
	public void withoutInfinitePagingTheEndsHold() {
		scroller.setInfinitePaging(false);
		// With wrapping off, going back from the first page or forward from the last leaves the
		// page as it was.
		swipe(40, 200);
		assertPage(0);
		swipe(200, 40);
		assertPage(1);
		swipe(200, 40);
		assertPage(1);
	}

	@Test
	public void shortSlowDragKeepsThePage() {
		// 40 px is 12.5% of the 320 px page, and spreading it over 2 s keeps it slow, so it is
		// neither far enough nor fast enough to turn the page.
		drag(200, 160, 2000, MotionEvent.ACTION_UP);
		assertPage(0);
	}

	@Test
	public void cancelledDragSnapsBackToThePage() {
		// 60 px over 2 s, ended by CANCEL rather than UP.
		drag(200, 140, 2000, MotionEvent.ACTION_CANCEL);

		// A scrollX of 0 shows the view settled back on page 0 instead of stopping part way.
		assertEquals(0, scroller.getScrollX());
		assertPage(0);
	}

	@Test
	public void releaseWithNoPageOrAfterTheShownPageIsRemovedKeepsAPage() {
		SimpleScrollViewGroup empty = new SimpleScrollViewGroup(preview);
		long down = SystemClock.uptimeMillis();
		// Down and up at the same point on a view with no children; the page must stay 0 rather
		// than fail.
		empty.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
		empty.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals(0, empty.getCurrentPage());

		swipe(200, 40);
		// Removing the shown page leaves one page; idling lets the layout catch up before the next
		// swipe.
		scroller.removeViewAt(1);
		shadowOf(Looper.getMainLooper()).idle();
		swipe(200, 40);
		assertEquals(0, scroller.getScrollX());
		assertPage(0);
	}

	@Test
	public void downloadButtonSetsFlagOpensGooglePlayAndFinishes() {
		// The click sets the flag that the broadcast receiver checks before applying the font once
		// the launcher is installed.
		preview.findViewById(R.id.downloadLauncher).performClick();

		assertTrue(CommonUtils.isFirstFont(RuntimeEnvironment.getApplication()));
		Intent store = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link names the launcher package.
		assertEquals("market://details?id=com.peldatia.launcher", store.getDataString());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void scrollToPageWithoutMovingPagesScrollsSideways() {
		scroller.scrollToPageWithoutMovingPages(1);

		// Page 1 starts one page width in, which here is the width of child 0.
		assertEquals(scroller.getChildAt(0).getWidth(), scroller.getScrollX());
		assertEquals(0, scroller.getScrollY());
		assertPage(1);
	}

	private void assertPage(int page) {
		assertEquals(page, scroller.getCurrentPage());
		assertEquals(Collections.singletonList(page), selectedDots());
	}

	private List<Integer> selectedDots() {
		LinearLayout container = preview.findViewById(R.id.paged_view_indicator_container);
		LinearLayout dots = (LinearLayout) container.getChildAt(0);
		// There must be one dot per page before any selection is read.
		assertEquals(scroller.getChildCount(), dots.getChildCount());
		List<Integer> selected = new ArrayList<>();
		for (int i = 0; i < dots.getChildCount(); i++) {
			// A dot counts as selected when its drawable was created from the selected-indicator
			// resource.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.fontapp_indicator_selected) {
				selected.add(i);
			}
		}
		return selected;
	}

	/** A quick swipe, past 30% of the 320 px page. */
	private void swipe(float fromX, float toX) {
		drag(fromX, toX, 100, MotionEvent.ACTION_UP);
	}

	private void drag(float fromX, float toX, long millis, int endAction) {
		long down = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten even steps, so x equals toX at step 10; for swipe(200, 40) each step moves 16 px
			// in 10 ms, which is 1600 px/s.
			float x = fromX + (toX - fromX) * step / 10;
			scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 10, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		// The end event repeats the last point, so the release adds no distance.
		scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, endAction, toX, 100, 0));
		// Lets the page animation end and takes its last step, as the next frame would.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		scroller.computeScroll();
	}
}

package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editors' scroll container: a drag scrolls the content in both directions within its
 * bounds, and a fling tells its listeners when it starts and when it has come to rest.
 */
@RunWith(RobolectricTestRunner.class)
public class TFScrollViewTest {

    private static TFScrollView layout(Activity activity) {
        TFScrollView scrollView = new TFScrollView(activity);
        View content = new View(activity);
        content.setMinimumWidth(1000);
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(200, 300));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 200, 300);
        return scrollView;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragScrollsBothWaysAndStopsAtTheContentEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TFScrollView scrollView = layout(activity);

        touch(scrollView, MotionEvent.ACTION_DOWN, 150, 250);
        touch(scrollView, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(50, scrollView.getScrollX());
        assertEquals(100, scrollView.getScrollY());

        // Far past the end: the scroll stops at content size minus view size.
        touch(scrollView, MotionEvent.ACTION_MOVE, -5000, -5000);
        touch(scrollView, MotionEvent.ACTION_CANCEL, -5000, -5000);
        assertEquals(800, scrollView.getScrollX());
        assertEquals(1700, scrollView.getScrollY());
    }

    @Test
    public void flingNotifiesStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TFScrollView scrollView = layout(activity);
        final int[] calls = new int[2];
        scrollView.addFlingListener(new TFScrollView.FlingListener() {
            public void onFlingStart() { calls[0]++; }
            public void onFlingEnd() { calls[1]++; }
        });

        scrollView.fling(0, 3000);
        assertEquals(1, calls[0]);
        for (int i = 0; i < 200 && calls[1] == 0; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            scrollView.computeScroll();
        }
        assertEquals(1, calls[1]);
        assertTrue(scrollView.getScrollY() > 0);
    }
}

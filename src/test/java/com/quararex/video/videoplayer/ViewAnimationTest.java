/*
 * Runs ViewAnimation on two views in a real activity layout. A chain on the first view sets alpha,
 * translation, duration, delay and start and end listeners, then hands off to the second view
 * through then. The test fires pre-draw and idles the main looper past the animation. It then
 * checks the end values, the second view's delay and the order of events.
 */
package com.quararex.video.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationTest {
    @Test
    public void chainsAnimateTheViewsAndReportStartEndAndSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        View first = new View(activity), second = new View(activity);
        layout.addView(first);
        layout.addView(second);
        activity.setContentView(layout);
        List<String> events = new ArrayList<>();

        ViewAnimation.of(first).setOnSizeListener(viewAnim -> events.add("size"));
        ViewAnimation.AnimationBuilder builder = ViewAnimation.of(first).animate()
                .setAlpha(0.5f).setTranslation(20).setDuration(100).setStartDelay(50)
                .setOnStartListener(() -> events.add("start")).setOnEndListener(() -> events.add("end"));
        builder.then(second);
        // True means no pre-draw listener cancelled the frame.
        assertTrue(first.getViewTreeObserver().dispatchOnPreDraw());
        first.getViewTreeObserver().dispatchOnPreDraw();
        // 500 ms covers the 50 ms delay plus the 100 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(0.5f, first.getAlpha(), 0.001f);
        assertEquals(20f, first.getTranslationY(), 0.001f);
        assertEquals(50, ViewCompat.animate(second).getStartDelay());
        // The size event comes first, then start and end, each exactly once.
        assertEquals(Arrays.asList("size", "start", "end"), events);
    }
}

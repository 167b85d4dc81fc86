/*
 * Robolectric tests for the activity's notch handling. The window must use the short-edge cutout
 * mode, and getNotchWidth must respond to a cutout injected into the window's insets state after
 * layout. Each call of the helper starts a new activity with its own cutout.
 */
package com.dallerel.TileMaster;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchTest {
    /**
     * Starts the game in a 1080x2340 portrait window with a display stretch of 1.5. Robolectric gives a
     * window no cutout of its own: the given one is put into the window's insets state once it is laid out.
     */
    private static GameActivity startWithCutout(Rect cutout) {
        // 360x780 dp at xxhdpi, which is three times the base density, gives 1080x2340 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        GameActivity activity = controller.get();
        activity.setDisplayStretch(1.5f, 1.5f);
        View decor = activity.getWindow().getDecorView();
        // Runs on every global layout. Clearing mLastWindowInsets makes the next insets lookup
        // rebuild from the changed state instead of reusing a cached value.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewRootImpl root = decor.getViewRootImpl();
            root.getInsetsController().getState().setDisplayCutout(
                    new DisplayCutout(Insets.of(0, cutout.height(), 0, 0), null, cutout, null, null));
            ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        });
        // Only create has run so far, so the stretch and the listener are in place before the
        // window is first laid out.
        controller.start().postCreate(null).resume().visible();
        return activity;
    }

    @Test
    public void notch() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // With no cutout the width is 0.
        assertEquals(0, activity.getNotchWidth());

        // A full-width band 120 px tall gives 80, which matches 120 divided by the stretch of 1.5.
        assertEquals(80, startWithCutout(new Rect(0, 0, 1080, 120)).getNotchWidth());
        // A cutout 100 px wide in the middle of the top edge is expected to give 0.
        assertEquals(0, startWithCutout(new Rect(490, 0, 590, 120)).getNotchWidth());
    }
}

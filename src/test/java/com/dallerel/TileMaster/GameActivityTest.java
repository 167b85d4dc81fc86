/*
 * Robolectric tests for GameActivity's bridge to native code, plus helpers that other tests reuse.
 * nativeCalls reads the log lines tagged XQGE_NATIVE, one per native call. nativeCallsOf returns
 * only the lines added while a given action runs. The tests cover lifecycle and key forwarding,
 * surface and touch events, and the bitmap produced for text.
 */
package com.dallerel.TileMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.dallerel.xqgelib.XQGESurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /** What the engine stand-in received, a line per native call. */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // Kept in logging order, so expected lists compare in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XQGE_NATIVE")) calls.add(item.msg);
        return calls;
    }

    /** The native calls made while the action ran. */
    static List<String> nativeCallsOf(Runnable action) {
        // Counting first means calls from setup or earlier actions are left out. Each nativeCalls
        // call builds a new list, so the returned subList does not change later.
        int before = nativeCalls().size();
        action.run();
        List<String> calls = nativeCalls();
        return calls.subList(before, calls.size());
    }

    @Test
    public void start() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof XQGESurfaceView);
        // Back is forwarded as key code 4; key A is expected to produce no native call.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // Pausing, stopping and destroying after setup gives the tail of the lifecycle sequence
        // checked below.
        controller.pause().stop().destroy();
        List<String> calls = nativeCalls();
        // The init call prints an AssetManager with an identity hash that changes from run to run,
        // so only its prefix is compared.
        assertTrue(calls.get(0).startsWith("nativeJavaInit(android.content.res.AssetManager@"));
        assertEquals(List.of("nativeJavaOnStart()", "nativeJavaOnResume()", "nativeJavaKeyEvent(4)",
                "nativeJavaOnPause()", "nativeJavaOnStop()", "nativeJavaOnDestroy()"), calls.subList(1, calls.size()));
    }

    @Test
    public void surfaceAndTouch() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        XQGESurfaceView view = (XQGESurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Reads the view's private holder field to get the same surface object the view reports,
        // so its text can be matched.
        SurfaceHolder holder = ReflectionHelpers.getField(view, "mSurfaceHolder");
        String surface = String.valueOf(holder.getSurface());
        List<String> calls = nativeCallsOf(() -> {
            // Each callback registered on the fake holder receives the same sequence of surface
            // events.
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 1, 1080, 1920);   // first: recorded only
                callback.surfaceChanged(holder, 1, 1920, 1080);   // swapped: not forwarded
                callback.surfaceChanged(holder, 1, 1200, 800);    // landscape in portrait: dropped
                callback.surfaceChanged(holder, 1, 1080, 1700);
                callback.surfaceDestroyed(holder);
            }
        });
        // Of the four size changes, only 1080x1700 reaches native code; creation and destruction
        // are each forwarded once.
        assertEquals(List.of("nativeJavaSurfaceInit(" + surface + ")",
                "nativeJavaSurfaceChanged(" + surface + ", 1080, 1700)", "nativeJavaSurfaceDestroy()"), calls);

        // Two pointers with ids 7 and 8, at (10, 20) and (30, 40).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i + 7;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * 20;
            coords[i].y = 20 + i * 20;
        }
        calls = nativeCallsOf(() -> {
            // DOWN carries one pointer, and the following events carry both.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 1, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        });
        // Each call gives the pointer id, x, y and then two numbers. The first of the two is 3 for
        // both downs, 5 for move and 4 for up. A move produces one call per pointer, and up covers
        // only the first pointer.
        assertEquals(List.of("nativeJavaTouchEvent(7, 10.0, 20.0, 3, 1)", "nativeJavaTouchEvent(8, 30.0, 40.0, 3, 2)",
                "nativeJavaTouchEvent(7, 10.0, 20.0, 5, 2)", "nativeJavaTouchEvent(8, 30.0, 40.0, 5, 2)",
                "nativeJavaTouchEvent(7, 10.0, 20.0, 4, 1)"), calls);

        // A cancel with two pointers produces one call per pointer, with the values listed below.
        calls = nativeCallsOf(() -> view.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_CANCEL, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
        assertEquals(List.of("nativeJavaTouchEvent(7, 10.0, 20.0, 4, 2)", "nativeJavaTouchEvent(8, 30.0, 40.0, 4, 1)"), calls);
    }

    @Test
    public void textBitmap() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        byte[] data = activity.loadTextBitmap("Hi", 32, "", false, false);
        Paint paint = new Paint();
        paint.setTextSize(32);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The first four bytes hold -fm.top as a big-endian number, with bytes 0 and 1 expected to
        // be zero; for example, a top of 30 gives 0, 0, 0, 30. The image starts at byte 4.
        int top = (int) -fm.top;
        assertEquals(List.of(0, 0, top >> 8, top & 0xff), List.of(data[0] & 0xff, data[1] & 0xff, data[2] & 0xff, data[3] & 0xff));
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 4, data.length - 4);
        // The width is the measured text width rounded up. The height is ascent plus descent plus
        // leading, also rounded up.
        assertEquals((int) Math.ceil(paint.measureText("Hi")), bitmap.getWidth());
        assertEquals((int) Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading)), bitmap.getHeight());

        byte[] serif = activity.loadTextBitmap("Hi", 32, "serif", true, false);
        assertNotNull(BitmapFactory.decodeByteArray(serif, 4, serif.length - 4));
        // Empty text gives null instead of an image.
        assertNull(activity.loadTextBitmap("", 32, "", false, false));
    }
}

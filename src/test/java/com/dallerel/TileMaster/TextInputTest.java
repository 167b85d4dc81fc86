/*
 * Robolectric tests for the activity's text input. showKeyInput adds a 1x1 edit box as the
 * content's second child. Text that is set or typed reaches native code, the input type follows
 * the requested mode, and keyboard height changes seen in layout are reported. getEditText is also
 * read from a worker thread, as native code would read it.
 */
package com.dallerel.TileMaster;

import static com.dallerel.TileMaster.GameActivityTest.nativeCallsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.dallerel.xqgelib.XQGEEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    /** The edit box that showKeyInput adds to the content. */
    private static XQGEEditText editBox(GameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the edit box as the first child of the content's second child; the first content
        // child is the game's surface view.
        return (XQGEEditText) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void typing() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        activity.showKeyInput(0);
        assertTrue(activity.isShowEdit());
        assertTrue(activity.isShowTopWindow());
        XQGEEditText edit = editBox(activity);
        View box = (View) edit.getParent();
        // Both sides of the box's layout size are 1.
        assertEquals(List.of(1, 1), List.of(box.getLayoutParams().width, box.getLayoutParams().height));

        // setEditText triggers the watcher once with the whole text.
        assertEquals(List.of("nativeJavaEditInputEvents(abc)"), nativeCallsOf(() -> activity.setEditText("abc")));
        assertEquals("abc", edit.getText().toString());
        List<String> calls = nativeCallsOf(() -> {
            // Commits a letter through an input connection as a keyboard would, then fires the
            // action key. Native code gets the full new text and then a newline.
            edit.onCreateInputConnection(new EditorInfo()).commitText("d", 1);
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        });
        assertEquals(List.of("nativeJavaEditInputEvents(abcd)", "nativeJavaEditInputEvents(\n)"), calls);
        assertEquals("abcd", activity.getEditText());
        FutureTask<String> read = new FutureTask<>(activity::getEditText);   // as native code, off the UI thread
        new Thread(read).start();
        while (!read.isDone()) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abcd", read.get());

        // Mode 2 gives number input and mode 1 gives email-address text, each applied to the same
        // box.
        activity.showKeyInput(2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        activity.showKeyInput(1);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());

        // The first hide removes the box and returns true. A second hide finds nothing showing and
        // returns false.
        assertTrue(activity.hideKeyInput());
        assertNull(box.getParent());
        assertFalse(activity.isShowEdit());
        assertFalse(activity.hideKeyInput());
    }

    /** Robolectric's visible frame is the display's size: the keyboard takes what it loses. */
    private static List<String> layoutWithDisplayHeight(View decor, int height) {
        // Changing the display height changes the visible frame that layout sees, and the game
        // reads the difference as a keyboard.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        return nativeCallsOf(() -> {
            decor.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void keyboard() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        int height = activity.getScreenHeight();
        activity.setDisplayStretch(1.5f, 1.5f);
        activity.showKeyInput(0);

        // A 300 px loss at a stretch of 1.5 is reported as a height of 200 and sends a tab to
        // native code.
        assertEquals(List.of("nativeJavaEditInputEvents(\t)"), layoutWithDisplayHeight(decor, height - 300));
        assertEquals(200, activity.getKeyInputHeight());

        // Restoring the height sends another tab, resets the height to 0 and closes the edit box.
        assertEquals(List.of("nativeJavaEditInputEvents(\t)"), layoutWithDisplayHeight(decor, height));
        assertEquals(0, activity.getKeyInputHeight());
        assertFalse(activity.isShowEdit());

        activity.showKeyInput(0);
        controller.pause();
        // After pause, the same 300 px loss sends nothing and the height stays 0.
        assertEquals(List.of(), layoutWithDisplayHeight(decor, height - 300));
        assertEquals(0, activity.getKeyInputHeight());
    }
}

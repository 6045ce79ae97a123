/*
 * Robolectric tests cover text translation: typing on the input screen opened from main's source
 * row, the translated target row that main then shows, the error text for the default pair, and
 * the input screen's counter and length limit. text() and targetRow() are package-visible and
 * shared with LanguagePickTest. The main screen is paused and stopped while the input screen is in
 * front and then restarted, so the result is checked on the main screen's own list, polling the
 * main looper through StandIns.waitFor.
 */
package com.ai.yzhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.yzhf.translate.TranslateActivity;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.LanguageManager;
import unnamed.TextEvent;

@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The target row (second row of the main list), or null before it shows. */
    static View targetRow(MainActivity main) {
        // getChildAt returns null while the list has only the source row.
        return ((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(1);
    }

    @Test
    public void typedTextShowsTheSpanishTranslation() throws Exception {
        StandIns.api();
        // Slot 2 is main's target, which its target label opens the picker for.
        LanguageManager.saveSelectedLanguage(2, "spa");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main goes to the background as the input screen comes up, and comes back after the input
        // screen finishes.
        mc.pause().stop();
        TranslateActivity t = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        View screen = t.getWindow().getDecorView();
        View btn = t.findViewById(R.id.btn);
        assertEquals("英语", text(screen, R.id.input_languageCode));
        assertEquals("西班牙语", text(screen, R.id.target_languageCode));
        // An empty input shows 0 of 500 and leaves the button unclickable.
        assertEquals("", text(screen, R.id.input));
        assertEquals("0/500", text(screen, R.id.text));
        assertFalse(btn.isClickable());
        ((EditText) t.findViewById(R.id.input)).setText("The red apple");
        // 13 characters turn the count to 13/500 and make the button clickable at full alpha.
        assertEquals("13/500", text(screen, R.id.text));
        assertTrue(btn.isClickable());
        assertEquals(1f, btn.getAlpha(), 0);
        btn.performClick();
        assertTrue(t.isFinishing());
        mc.restart().resume();
        ShadowLooper.idleMainLooper();
        // Right after main resumes, the target row shows the loading marker; it hides once the
        // Spanish text arrives.
        assertEquals(View.VISIBLE, targetRow(main).findViewById(R.id.loading).getVisibility());
        StandIns.waitFor(() -> text(targetRow(main), R.id.content).contains("manzana"));
        assertEquals(View.GONE, targetRow(main).findViewById(R.id.loading).getVisibility());
        assertEquals("西班牙语", text(targetRow(main), R.id.language));
        mc.pause().stop().destroy();
    }

    @Test
    public void apiErrorShowsSystemError() throws Exception {
        StandIns.api();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // Posting the text event starts a translation without the input screen; with the default
        // pair the row ends with the error text.
        EventBus.getDefault().post(new TextEvent("The red apple"));
        StandIns.waitFor(() -> targetRow(main) != null
                && text(targetRow(main), R.id.content).equals("系统错误"));
        assertEquals(View.GONE, targetRow(main).findViewById(R.id.loading).getVisibility());
        mc.pause().stop().destroy();
    }

    @Test
    public void counterAndLimitRules() {
        // The "input" extra prefills the field, and the counter and button follow it at once.
        Intent intent = new Intent().putExtra("input", "abc");
        TranslateActivity t = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        EditText input = t.findViewById(R.id.input);
        TextView count = t.findViewById(R.id.text);
        View btn = t.findViewById(R.id.btn);
        assertEquals("abc", input.getText().toString());
        assertEquals("3/500", count.getText().toString());
        assertTrue(btn.isClickable());

        input.setText("");
        assertEquals("0/500", count.getText().toString());
        assertEquals(0.3f, btn.getAlpha(), 0);
        assertFalse(btn.isClickable());
        // performClick calls the listener even on an unclickable view, so the empty-input toast is
        // reached and the screen stays open.
        btn.performClick();
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());

        input.setText(TextUtils.join("", Collections.nCopies(501, "a")));
        assertEquals("501/500", count.getText().toString());
        Spanned counted = (Spanned) count.getText();
        // Only the count part of the counter is coloured: the span runs from 0 to 3, covering
        // "501", and the colour is 0xFFEE2D37.
        ForegroundColorSpan red = counted.getSpans(0, counted.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFEE2D37, red.getForegroundColor());
        assertEquals(0, counted.getSpanStart(red));
        assertEquals(3, counted.getSpanEnd(red));
        assertTrue(btn.isClickable());
        assertEquals(1f, btn.getAlpha(), 0);
        // Over the limit the button stays enabled, but a click toasts and keeps the screen open.
        btn.performClick();
        assertEquals("翻译的内容已超过文字限制", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
    }
}

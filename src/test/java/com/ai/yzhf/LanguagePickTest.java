/*
 * Robolectric tests for the language picker: how the main screen opens it, what a pick changes on
 * the main screen and in stored settings, which rows the camera's list shows, and how the recent
 * list reorders. Pickers are built either from the intent main started or from a bare intent
 * carrying only "where". row() locates a language's item from its index in a resource codes array,
 * one past the header, and scrolls so the list binds it. restartedLabel() checks that a choice
 * survives by reading the label on a new main screen.
 */
package com.ai.yzhf;

import static com.ai.yzhf.TextTranslationTest.targetRow;
import static com.ai.yzhf.TextTranslationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ai.yzhf.translate.base.language.LanguageActivity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LanguageManager;
import unnamed.TextEvent;

@RunWith(RobolectricTestRunner.class)
public class LanguagePickTest {

    private static LanguageActivity open(Intent intent) {
        return Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
    }

    private static Intent where(int where) {
        // The main screen's target label sends 2 here, as the first test asserts; 3 gives the
        // camera list.
        return new Intent().putExtra("where", where);
    }

    /** The list row of a code (the header takes position 0). */
    private static View row(LanguageActivity a, int codesArray, String code) {
        // For example, a code at index 4 of the array sits at list position 5; an unknown code
        // gives -1 and so position 0, the header.
        int pos = 1 + Arrays.asList(a.getResources().getStringArray(codesArray)).indexOf(code);
        RecyclerView list = a.findViewById(R.id.list);
        // Scrolling and idling make the list lay out and bind the row; a row off screen has no
        // view holder and the lookup would return null.
        list.scrollToPosition(pos);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void pick(int where, String code) {
        // Opens a new picker for the slot and clicks the row; the picker's controller is left as
        // it is.
        row(open(where(where)), R.array.language_codes, code).performClick();
    }

    /** The label on a newly started main screen. */
    private static String restartedLabel(int id) {
        // A new main screen reads only stored state, so its label shows whether the choice
        // persisted.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        String label = text(mc.get().getWindow().getDecorView(), id);
        mc.pause().stop().destroy();
        return label;
    }

    @Test
    public void pickingSpanishTargetRetranslatesOnce() throws Exception {
        StandIns.api();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        EventBus.getDefault().post(new TextEvent("The red apple"));
        // With the default pair the first result is the error text, as TextTranslationTest also
        // shows, so the later Spanish text is known to come from the pick.
        StandIns.waitFor(() -> targetRow(main) != null && text(targetRow(main), R.id.content).equals("系统错误"));

        main.findViewById(R.id.target).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("where", 0));
        LanguageActivity picker = open(intent);
        // One click has to finish the picker, relabel main's target, put "spa" first in the recent
        // list for slot 2 and run the translation again.
        row(picker, R.array.language_codes, "spa").performClick();
        assertTrue(picker.isFinishing());
        assertEquals("西班牙语", text(main.getWindow().getDecorView(), R.id.target));
        assertEquals("spa", LanguageManager.getRecentLanguages(2).get(0));
        StandIns.waitFor(() -> text(targetRow(main), R.id.content).contains("manzana"));
        assertEquals("西班牙语", restartedLabel(R.id.target));

        main.findViewById(R.id.target).performClick();
        picker = open(shadowOf(main).getNextStartedActivity());
        View recent = ((ViewGroup) picker.findViewById(R.id.recent_list)).getChildAt(0);
        assertEquals("西班牙语", text(recent, R.id.language));
        // Picking the same language again from the recent row leaves the loading marker hidden and
        // the Spanish result in place.
        recent.findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, targetRow(main).findViewById(R.id.loading).getVisibility());
        assertTrue(text(targetRow(main), R.id.content).contains("manzana"));
        mc.pause().stop().destroy();
    }

    @Test
    public void autoForSourceAndAlternateListForCamera() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        mc.get().findViewById(R.id.input).performClick();
        LanguageActivity picker = open(shadowOf(mc.get()).getNextStartedActivity());
        // The auto row sets the source label on the open main screen, and the next assertions show
        // it is also stored.
        picker.findViewById(R.id.auto).performClick();
        assertEquals("自动识别", text(mc.get().getWindow().getDecorView(), R.id.input));
        mc.pause().stop().destroy();
        assertEquals("自动识别", restartedLabel(R.id.input));

        picker = open(where(3));
        // The camera's list has no auto row and holds the alternate codes plus the header row.
        assertEquals(View.GONE, picker.findViewById(R.id.auto).getVisibility());
        RecyclerView list = picker.findViewById(R.id.list);
        assertEquals(1 + picker.getResources().getStringArray(R.array.alternate_language_codes).length,
                list.getAdapter().getItemCount());
        // Among the alternate rows, "en" shows its solid view and "zh" hides it.
        assertEquals(View.VISIBLE, row(picker, R.array.alternate_language_codes, "en")
                .findViewById(R.id.solid_view).getVisibility());
        assertEquals(View.GONE, row(picker, R.array.alternate_language_codes, "zh")
                .findViewById(R.id.solid_view).getVisibility());
    }

    @Test
    public void recentListRule() {
        // Slot 2 starts with three recent codes.
        assertEquals(Arrays.asList("zh", "en", "jp"), LanguageManager.getRecentLanguages(2));
        pick(2, "zh");
        // Picking the code already first leaves the order unchanged.
        assertEquals(Arrays.asList("zh", "en", "jp"), LanguageManager.getRecentLanguages(2));
        pick(2, "jp");
        // A code already in the list moves to the front and the rest shift down.
        assertEquals(Arrays.asList("jp", "zh", "en"), LanguageManager.getRecentLanguages(2));
        pick(2, "kor");
        // A new code goes to the front and the oldest one drops, so the list keeps three entries.
        assertEquals(Arrays.asList("kor", "jp", "zh"), LanguageManager.getRecentLanguages(2));
    }
}

/*
 * Robolectric tests check that the application class hands out an API client, that the main screen
 * starts with its default language labels and a single source row, and that pressing back twice in
 * a row leaves the screen.
 */
package com.ai.yzhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheLanguageLabelsAndTheSourceRow() {
        // The runner has to build the app's own application class for getApi() to be reached.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.getApi());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("英语", ((TextView) activity.findViewById(R.id.input)).getText().toString());
        assertEquals("中文", ((TextView) activity.findViewById(R.id.target)).getText().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Before any translation the list has only the source row, labelled with the source
        // language.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("英语", ((TextView) recycler.getChildAt(0).findViewById(R.id.language)).getText().toString());
    }

    @Test
    public void backTwiceWithinTheWindowLeaves() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first press only toasts and keeps the screen; the second, right after, finishes it.
        activity.onBackPressed();
        assertEquals("请再按一次", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Gives every test a fresh install and shared helpers. It clears the program's cached singletons
 * by reflection, makes AsyncTask background work run inline, and resets IabHelper to unpaid.
 * launch(), next() and openLevel() walk the same path a user takes, each consuming the intent the
 * previous screen started.
 */
package com.telrenor.scramble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.TextView;


import com.telrenor.scramble.dao.DictionaryOpenHelper;
import com.telrenor.scramble.util.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Each test starts on a fresh install: the program's singletons are cleared, AsyncTasks run
 * inline, and the store answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScrambleTestCase {

    @Before
    public void freshInstall() throws Exception {
        // Without these resets a helper built in an earlier test, against that test's application,
        // would be reused here.
        setStatic(DictionaryOpenHelper.class, "instance", null);
        setStatic(SharedPreferencesHelper.class, "instance", null);
        // The field names are given as strings, so renaming a field in the program makes this fail
        // with NoSuchFieldException.
        setStatic(LevelHandler.class, "instances", new SparseArray<LevelHandler>());
        IabHelper.setPaidForTesting(false);
        // Background work then runs on the calling thread, but completions are still posted to the
        // main looper, so tests must call idle() before reading results.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs only what is already due on the main looper; delayed messages wait for an advanced
     * clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferencesHelper prefs() {
        return SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the previous one started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the next started intent. It fails if the class differs, and throws if nothing
        // was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as the system would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The launcher's way in: the splash loads the dictionary and hands on to the level list. */
    static LevelListActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telrenor.scramble");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Lets the dictionary load complete so the splash starts the level list.
        idle();
        return next(splash, LevelListActivity.class);
    }

    /** Taps level n's row and opens the word screen it starts. */
    static MainActivity openLevel(LevelListActivity list, int n) {
        list.findViewById(R.id.levelList).findViewWithTag(String.valueOf(n)).performClick();
        MainActivity main = next(list, MainActivity.class);
        // Runs the word screen's posted work, so its tiles are shown before the test reads them.
        idle();
        return main;
    }

    static String actionBarText(Activity activity, int id) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The star and coin counts sit in the action view of the first options menu item.
        return ((TextView) menu.getItem(0).getActionView().findViewById(id)).getText().toString();
    }
}

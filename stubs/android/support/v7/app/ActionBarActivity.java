/*
 * Stand-in for the support library's ActionBarActivity. MainActivity was written for the appcompat
 * generation that kept the platform action bar: it calls getActionBar() and fills the platform
 * options menu. The appcompat-v7 that is served (25.3.1 and later) replaces that bar, so
 * getActionBar() returns null there, and the older one is not served. This class adds nothing to
 * the platform Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, this one has no FragmentActivity base, so getSupportFragmentManager
 * and getSupportActionBar are absent.
 */
public class ActionBarActivity extends Activity {
}

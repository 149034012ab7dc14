/*
 * A Robolectric shadow for Activity that gives navigateUpTo a body, so going up from a screen
 * starts its parent and closes the screen.
 */
package com.telrenor.scramble;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric leaves Activity.navigateUpTo, which NavUtils.navigateUpFromSameTask hands on to,
 * unimplemented. This does what the platform does for a parent in the same task: starts the up
 * intent and finishes.
 */
@Implements(Activity.class)
public class ShadowNavigateUpActivity extends ShadowActivity {

    /**
     * The activity this shadow is attached to, set by Robolectric.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(upIntent);
        activity.finish();
        return true;
    }
}

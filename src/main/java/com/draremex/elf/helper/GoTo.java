/*
 * Static helpers for starting activities from an activity. startWithExtra attaches a Bundle under
 * the key "EXTRA_BUNDLE", and getIntent reads it back in the started activity, giving null when
 * none was passed. startWithFinish also finishes the caller, so pressing back does not return to
 * it.
 */
package com.draremex.elf.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoTo {

    public static Bundle getIntent(Activity activity) {
        return activity.getIntent().getBundleExtra("EXTRA_BUNDLE");
    }

    public static void start(Activity activity, Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }

    public static void startWithFinish(Activity activity, Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
        activity.finish();
    }



    public static void startWithExtra(Activity activity, Class activityClass, Bundle bundle) {
        Intent intent = new Intent(activity,activityClass);
        intent.putExtra("EXTRA_BUNDLE", bundle);
        activity.startActivity(intent);
    }
}

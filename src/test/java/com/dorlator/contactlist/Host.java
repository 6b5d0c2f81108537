package com.dorlator.contactlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import host.CallLogProvider;

/**
 * The host's part of a start: the permissions that installing the app grants (it targets 22) and
 * the phone's call log; then what a user sees of the screens that the app starts.
 */
public class Host {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants every permission the manifest requests, as installing an app that targets 22 does,
     * and registers the call log under "call_log". Call it before start, since an activity created
     * earlier sees neither.
     */
    public static void install() throws Exception {
        String[] permissions = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
    }

    /** Lets the loaders' background threads finish and runs what they post to the main thread. */
    public static void settle() throws InterruptedException {
        // Thirty rounds of 20 ms give background work about 600 ms. Each idle runs what was posted
        // so far, and the last idle catches what came during the final sleep.
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        // This takes the intent off Robolectric's queue of started activities. With none started
        // it is null, and getComponent throws.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lays the view out on a screen of 480 by 800. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * text is a string resource id. A view matches when its text contains that string, ignoring
     * case.
     */
    public static boolean shows(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}

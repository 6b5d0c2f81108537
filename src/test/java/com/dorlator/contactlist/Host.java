package com.dorlator.contactlist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.CallLogProvider;

/**
 * The host's part of a start: the permissions that installing the app grants (it targets 22) and
 * the phone's call log.
 */
public class Host {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install() throws Exception {
        String[] permissions = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
    }

    /** Lets the loaders' background threads finish and runs what they post to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}

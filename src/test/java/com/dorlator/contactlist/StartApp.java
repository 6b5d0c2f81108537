/*
 * Launches the app under Robolectric as a phone would and reports what its main screen holds.
 * Host.install has to run first, so the granted permissions and the call log provider exist before
 * the launcher activity's loaders query them, and Host.start then waits for those loaders before
 * the screen is read. Nothing is asserted: the test passes unless a lookup, a cast or the PNG
 * write throws.
 */
package com.dorlator.contactlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.FileOutputStream;

/**
 * Starts the app as the phone does: installs it with its permissions and the host's call log,
 * launches the manifest's launcher activity, prints what the main screen shows and saves a PNG of
 * it under target/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.install();
        Intent launch = Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName());
        // The class comes from the launch intent's component, so the manifest's launcher activity
        // decides what starts and no activity name is fixed here.
        Activity activity = Host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu is called directly on a RoboMenu because nothing here opens the
        // toolbar's menu.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        ListView list = (ListView) activity.findViewById(R.id.listView);
        System.out.println("Contacts: " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position, whether or
            // not the list has laid that row out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Card: " + ((TextView) row.findViewById(R.id.contact_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.contact_phone)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.contact_email)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist, as it does
        // in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }
}

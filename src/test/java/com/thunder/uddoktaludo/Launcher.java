/*
 * Boots the app under Robolectric the way the launcher would and prints what the user would see.
 * It resolves the package's launch intent and takes its component class as a MainActivity
 * subclass. It builds that activity through setup, then prints the class, the URL the WebView last
 * loaded, and whether the webview, loading overlay and error panel are shown.
 */
package com.thunder.uddoktaludo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command (not one of the tests): starts the launcher activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not a MainActivity. A
        // null launch intent fails on getComponent with a NullPointerException.
        Class<? extends MainActivity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        System.out.println("Launched " + activityClass.getName());
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        for (int id : new int[] {R.id.webview, R.id.loading_overlay, R.id.error_panel}) {
            View view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.isShown() ? "shown" : "hidden"));
        }
    }
}

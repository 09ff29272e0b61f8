// Stand-in for androidx.activity.ComponentActivity: only the accessor that ActionRunnable calls.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
    /** Runs Activity's own onBackPressed() for activity, past any override. */
    public static void callSuperOnBackPressed(ComponentActivity activity) {
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}

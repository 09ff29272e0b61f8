/*
 * A Runnable that reloads a URL on the given WebView when it runs, after logging the status code
 * that caused it. It logs the activity's retryCount but leaves that count unchanged.
 */
package unnamed;

import android.util.Log;
import android.webkit.WebView;

import com.thunder.uddoktaludo.MainActivity;

/**
 * Loads a URL again after its main frame answered with a server error.
 */
public final class HttpErrorRetryTask implements Runnable {
    public final MainActivity activity;
    public final WebView view;
    public final int statusCode;
    public final String url;

    public HttpErrorRetryTask(MainActivity activity, WebView view, int statusCode, String url) {
        this.activity = activity;
        this.view = view;
        this.statusCode = statusCode;
        this.url = url;
    }

    @Override
    public void run() {
        Log.i("MainActivity", "Retry " + activity.retryCount + " after HTTP " + statusCode + ": " + url);
        view.loadUrl(url);
    }
}

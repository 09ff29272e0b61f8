package unnamed;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * An action that MainWebViewClient posts for later: kinds 0 and 3 load a deferred URL again, kind 1
 * saves cookies, kind 2 re-applies the script that onPageStarted injects.
 */
public final class DeferredWebViewAction implements Runnable {
    public final MainWebViewClient client;
    public final WebView view;
    public final String url;
    public final int kind;

    public DeferredWebViewAction(MainWebViewClient client, WebView view, String url, int kind) {
        this.client = client;
        this.view = view;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // Writes cookies held in memory to storage, so they outlast the process.
                CookieManager.getInstance().flush();
                return;
            case 2:
                // There is no result callback, so the script's value is dropped.
                view.evaluateJavascript(MainWebViewClient.FONT_SMOOTHING_SCRIPT, null);
                return;
            // Every kind other than 1 and 2 loads url again, which covers 0 and 3.
            default:
                view.loadUrl(url);
        }
    }
}

/*
 * Handles page, error and navigation events for the app's WebView, keeping its shared state on the
 * owning MainActivity. Page start and finish show and hide the activity's loading and error
 * overlays. Main-frame load errors go to activity helpers, while HTTP errors are replaced with
 * inline HTML pages, and server errors get scheduled retries. SSL errors are handed to the
 * activity, and requests whose URL matches tracking or ad patterns get an empty body. Navigation
 * either stays in the WebView, reloads an index.php URL with the push subscription id, or leaves
 * the app. Delayed work is posted to the main looper as DeferredWebViewAction with a numeric kind.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.OneSignal;
import com.thunder.uddoktaludo.MainActivity;

import java.io.ByteArrayInputStream;

/**
 * WebViewClient that handles page navigation, error handling, SSL errors,
 * request interception (analytics/ad blocking), and URL override decisions.
 */
public final class MainWebViewClient extends WebViewClient {

    /**
     * Owner whose fields hold all navigation state read and written here: oneSignalId, retryCount,
     * sslRetryCount, lastSslUrl, baseUrl and the link permission flags.
     */
    public final MainActivity activity;

    public MainWebViewClient(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs for every page start, including the inline error pages loaded below, so the loading
     * overlay also appears for them. The style script is injected at this point, before the page
     * has finished loading.
     */
    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Show loading overlay
        activity.showLoadingOverlay();

        // Font smoothing
        view.evaluateJavascript(FONT_SMOOTHING_SCRIPT, null);
    }

    /** Injected when a page starts, and again by a kind 2 DeferredWebViewAction once it is in place. */
    static final String FONT_SMOOTHING_SCRIPT =
                "(function() {" +
                        "  const style = document.createElement('style');" +
                        "  style.textContent = 'body { -webkit-font-smoothing: antialiased; }';" +
                        "  document.head.appendChild(style);" +
                        "})()";

    /**
     * Hides both overlays and resets SSL retry tracking for non-data URLs. An index.php URL
     * without onesignal_id= is reloaded with the id appended, and the method then returns early,
     * skipping both delayed actions for this load. Otherwise kinds 1 and 2 are posted.
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        // Hide loading overlay
        activity.hideLoadingOverlay();
        activity.hideErrorInterface();

        // Reset SSL retry state for any non-data page
        if (url != null
                && !url.startsWith("data:")) {
            activity.sslRetryCount = 0;
            activity.lastSslUrl = null;
        }

        // Append OneSignal ID if on index.php and not already present
        if (url != null && url.contains("index.php") && !url.contains("onesignal_id=")) {
            // Capture the ID here if it is still empty
            if (activity.oneSignalId == null || activity.oneSignalId.isEmpty()) {
                try {
                    final String relatedOneSignalId = OneSignal.getUser().getPushSubscription().getId();
                    if (relatedOneSignalId != null && !relatedOneSignalId.isEmpty()) {
                        activity.oneSignalId = relatedOneSignalId;
                    }
                } catch (final Exception ignored) { }
            }
            // With no id available the page is left as it is and the delayed actions are
            // scheduled. The onesignal_id= check above stops the reload cycle once the reloaded
            // URL carries the parameter.
            if (activity.oneSignalId != null && !activity.oneSignalId.isEmpty()) {
                view.loadUrl(MainActivity.appendOneSignalId(activity, url));
                return;
            }
        }

        // Kind 2 fires at 100 ms, before kind 1 at 1000 ms, whatever order they are posted in.
        new Handler(Looper.getMainLooper()).postDelayed(
                new DeferredWebViewAction(this, view, url, 1), 1000);
        new Handler(Looper.getMainLooper()).postDelayed(
                new DeferredWebViewAction(this, view, url, 2), 100);
    }

    /**
     * Logs every failing resource on API 23 and above, but only main-frame failures reach
     * handleLoadError, so a failed subresource does not replace the page. Below API 23 only
     * main-frame failures are logged, and handleLoadError receives code -1 and the text Unknown
     * error.
     */
    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest request,
                                      final WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Enhanced error logging
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int errorCode = error.getErrorCode();
            final String description = error.getDescription().toString();
            final String failingUrl = request.getUrl().toString();

            Log.e("MainActivity", "WebView error: " + description +
                    " (Code: " + errorCode + ") for URL: " + failingUrl);

            if (request.isForMainFrame()) {
                MainActivity.handleLoadError(activity, view, failingUrl, errorCode, description);
            }
        } else {
            if (request.isForMainFrame()) {
                Log.e("MainActivity", "WebView error for URL: " + request.getUrl());
                MainActivity.handleLoadError(activity, view, request.getUrl().toString(), -1, "Unknown error");
            }
        }
    }

    // Handle HTTP errors (404, 500, etc.)
    @Override
    public final void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                          final WebResourceResponse errorResponse) {
        // Logs every HTTP error, subresources included, but only main-frame responses hide the
        // overlay and get an inline page. Codes 500 and above get a retrying server page, 404 gets
        // a page whose button goes to activity.baseUrl, and other 4xx codes get a generic page.
        // Main-frame codes below 400 are left as the server sent them.
        super.onReceivedHttpError(view, request, errorResponse);

        final int statusCode = errorResponse.getStatusCode();
        final String url = request.getUrl().toString();

        Log.e("MainActivity", "HTTP error " + statusCode + " for URL: " + url);

        if (request.isForMainFrame()) {
            activity.hideLoadingOverlay();

            // Handle server errors (500, 502, 503, etc.)
            if (statusCode >= 500) {
                Log.w("MainActivity", "\u26a0\ufe0f Server HTTP Error: " + statusCode);

                final String errorMessage = MainActivity.httpErrorMessage(statusCode);
                final String errorHtml = "<!DOCTYPE html>" +
                        "<html><head>" +
                        "    <meta charset='UTF-8'>" +
                        "    <meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                        "    <title>Server Error " + statusCode + "</title>" +
                        "    <style>" +
                        "        * { margin: 0; padding: 0; box-sizing: border-box; }" +
                        "        body { font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, sans-serif; background: linear-gradient(135deg, #667eea 0%, #764ba2 100%); color: white; display: flex; align-items: center; justify-content: center; min-height: 100vh; padding: 20px; }" +
                        "        .error-container { text-align: center; max-width: 500px; }" +
                        "        .error-icon { font-size: 80px; margin-bottom: 20px; }" +
                        "        h1 { font-size: 28px; margin-bottom: 15px; font-weight: 600; }" +
                        "        .status-code { font-size: 48px; font-weight: bold; margin-bottom: 10px; opacity: 0.8; }" +
                        "        p { font-size: 16px; line-height: 1.6; opacity: 0.9; margin-bottom: 10px; }" +
                        "        .spinner { border: 3px solid rgba(255,255,255,0.3); border-top: 3px solid white; border-radius: 50%; width: 40px; height: 40px; animation: spin 1s linear infinite; margin: 20px auto; }" +
                        "        @keyframes spin { 0% { transform: rotate(0deg); } 100% { transform: rotate(360deg); } }" +
                        "    </style>" +
                        "</head><body>" +
                        "    <div class='error-container'>" +
                        "        <div class='error-icon'>\u26a0\ufe0f</div>" +
                        "        <div class='status-code'>" + statusCode + "</div>" +
                        "        <h1>" + errorMessage + "</h1>" +
                        "        <p>The server is experiencing issues. We're automatically retrying...</p>" +
                        "        <div class='spinner'></div>" +
                        "    </div>" +
                        "</body></html>";

                // The failing url is passed as historyUrl, so back history lists that address
                // rather than the data page.
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", url);

                // Retry server errors up to three times with a growing delay
                if (activity.retryCount < 3) {
                    activity.retryCount++;
                    activity.mainHandler.postDelayed(
                            new HttpErrorRetryTask(activity, view, statusCode, url),
                            activity.retryCount * 3000
                    );
                }
            } else if (statusCode >= 400 && statusCode < 500) {
                // Client errors are never retried; only the inline page is shown.
                Log.w("MainActivity", "\u26a0\ufe0f Client HTTP Error: " + statusCode);
                if (statusCode == 404) {
                    final String errorHtml404 = "<!DOCTYPE html>" +
                            "<html><head>" +
                            "    <meta charset='UTF-8'>" +
                            "    <meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                            "    <title>Page Not Found</title>" +
                            "    <style>" +
                            "        * { margin: 0; padding: 0; box-sizing: border-box; }" +
                            "        body { font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, sans-serif; background: linear-gradient(135deg, #f5af19 0%, #f12711 100%); color: white; display: flex; align-items: center; justify-content: center; min-height: 100vh; padding: 20px; }" +
                            "        .error-container { text-align: center; max-width: 500px; }" +
                            "        .error-icon { font-size: 80px; margin-bottom: 20px; }" +
                            "        .status-code { font-size: 80px; font-weight: bold; margin-bottom: 10px; }" +
                            "        h1 { font-size: 28px; margin-bottom: 15px; font-weight: 600; }" +
                            "        p { font-size: 16px; line-height: 1.6; opacity: 0.9; margin-bottom: 10px; }" +
                            "        button { background: white; color: #f12711; border: none; padding: 12px 30px; border-radius: 25px; font-size: 16px; font-weight: 600; margin-top: 20px; cursor: pointer; }" +
                            "    </style>" +
                            "</head><body>" +
                            "    <div class='error-container'>" +
                            "        <div class='status-code'>404</div>" +
                            "        <h1>Page Not Found</h1>" +
                            "        <p>The page you're looking for doesn't exist or has been moved.</p>" +
                            "        <button onclick='window.location.href=\"" + activity.baseUrl + "\"'>Go Home</button>" +
                            "    </div>" +
                            "</body></html>";

                    // The base URL is null, so the Go Home button's link to activity.baseUrl is
                    // the only way back built into this page.
                    view.loadDataWithBaseURL(null, errorHtml404, "text/html", "UTF-8", url);
                } else {
                    final String errorMessage = MainActivity.httpErrorMessage(statusCode);

                    // Generic client error page
                    final String clientErrorHtml = "<!DOCTYPE html>" +
                            "<html><head>" +
                            "    <meta charset='UTF-8'>" +
                            "    <meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                            "    <title>Error " + statusCode + "</title>" +
                            "    <style>" +
                            "        * { margin: 0; padding: 0; box-sizing: border-box; }" +
                            "        body { font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, sans-serif; background: linear-gradient(135deg, #f093fb 0%, #f5576c 100%); color: white; display: flex; align-items: center; justify-content: center; min-height: 100vh; padding: 20px; }" +
                            "        .error-container { text-align: center; max-width: 500px; }" +
                            "        .error-icon { font-size: 80px; margin-bottom: 20px; }" +
                            "        .status-code { font-size: 48px; font-weight: bold; margin-bottom: 10px; }" +
                            "        h1 { font-size: 28px; margin-bottom: 15px; font-weight: 600; }" +
                            "        p { font-size: 16px; line-height: 1.6; opacity: 0.9; }" +
                            "    </style>" +
                            "</head><body>" +
                            "    <div class='error-container'>" +
                            "        <div class='error-icon'>\u274c</div>" +
                            "        <div class='status-code'>" + statusCode + "</div>" +
                            "        <h1>" + errorMessage + "</h1>" +
                            "        <p>There was a problem with your request.</p>" +
                            "    </div>" +
                            "</body></html>";

                    view.loadDataWithBaseURL(null, clientErrorHtml, "text/html", "UTF-8", url);
                }
            }
        }
    }

    /**
     * Only logs the primary error and URL, then leaves the proceed-or-cancel decision entirely to
     * handleSslError, passing it the handler; super is not called.
     */
    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                         final SslError error) {
        final String url = error.getUrl();
        Log.w("MainActivity", "\ud83d\udd12 SSL Error detected: " + error.getPrimaryError() + " for URL: " + url);
        MainActivity.handleSslError(activity, view, handler, error, url);
    }

    /**
     * WebView calls this on a background thread for each resource request. A URL containing any
     * listed substring gets an empty text/plain response instead of a network fetch. The bare
     * analytics match catches that word anywhere in a URL, for example a path such as
     * /report/analytics/page.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        final String url = request.getUrl().toString();

        // Block tracking scripts
        if (url.contains("google-analytics.com") ||
                url.contains("googletagmanager.com") ||
                url.contains("facebook.com/tr") ||
                url.contains("doubleclick.net") ||
                url.contains("/ads/") ||
                url.contains("analytics")) {
            return new WebResourceResponse(
                    "text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returning true means this client handled the navigation and the WebView does not load it;
     * false lets the WebView load it. Checks run in order and the first match decides. If the app
     * is not ready, loading is deferred 2000 ms as kind 0. Then come social links, the base
     * domain, in-app URLs and external intent URLs. Anything else is opened through ACTION_VIEW
     * only when externalLinksAllowed is false.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        final String url = request.getUrl().toString();

        // Defer loading while the app state is not healthy
        if (!MainActivity.isAppReady(activity)) {
            Log.w("MainActivity", "\u26a0\ufe0f App state not healthy - deferring URL loading: " + url);
            new Handler(Looper.getMainLooper()).postDelayed(
                    new DeferredWebViewAction(this, view, url, 0), 2000);
            return true;
        }

        // Clear session cookies when navigating to login.php
        if (url.toLowerCase().contains("login.php")) {
            // removeSessionCookies with a null callback runs asynchronously, and the checks below
            // continue without waiting for it.
            CookieManager.getInstance().removeSessionCookies(null);
        }

        // Social app links are handed off outside the WebView
        if (MainActivity.isSocialAppLink(activity, url)) {
            MainActivity.openInSystemBrowser(activity, url);
            return true;
        }

        // Base domain links stay inside the WebView
        if (activity.isBaseDomainUrl(url)) {
            // Base-domain links always stay in the WebView. Only an index.php URL that lacks
            // onesignal_id= is rewritten, and only once an id is known.
            if (url.contains("index.php")) {
                if (activity.oneSignalId == null || activity.oneSignalId.isEmpty()) {
                    try {
                        final String relatedOneSignalId = OneSignal.getUser().getPushSubscription().getId();
                        if (relatedOneSignalId != null && !relatedOneSignalId.isEmpty()) {
                            activity.oneSignalId = relatedOneSignalId;
                        }
                    } catch (final Exception ignored) { }
                }
                // Returning true after loadUrl stops the original navigation; the WebView loads
                // the rewritten URL instead.
                if (activity.oneSignalId != null && !activity.oneSignalId.isEmpty() && !url.contains("onesignal_id=")) {
                    view.loadUrl(MainActivity.appendOneSignalId(activity, url));
                    return true;
                }
            }
            return false;
        }

        // Check if URL is in-app domain
        if (MainActivity.isInAppUrl(activity, url)) {
            return false;
        }

        // External links
        if (MainActivity.isExternalIntentUrl(activity, url)) {
            // With allInAppAllowed set, the link is only announced through
            // notifyExternalAppOpening. Otherwise openExternalApp's own return value decides
            // whether the WebView still loads the URL.
            if (activity.allInAppAllowed) {
                MainActivity.notifyExternalAppOpening(view, activity, url);
                return true;
            }

            return activity.openExternalApp(url);
        }

        // Handle all external links based on configuration
        if (!activity.externalLinksAllowed) {
            // With externalLinksAllowed false, the link goes to any activity that accepts
            // ACTION_VIEW. If starting it throws, false lets the WebView load the URL instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (final Exception e) {
                Log.e("MainActivity", "Error opening external URL", e);
                return false;
            }
        }

        // Reached when externalLinksAllowed is true: an unmatched link loads inside the WebView.
        return false;
    }

    // Legacy API support

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // String-based variant used where the request-based override is not called. It follows the
        // same decision chain, except that it defers with kind 3 and does not clear session
        // cookies for login.php.
        if (!MainActivity.isAppReady(activity)) {
            Log.w("MainActivity", "\u26a0\ufe0f App state not healthy - deferring URL loading (legacy): " + url);
            new Handler(Looper.getMainLooper()).postDelayed(
                    new DeferredWebViewAction(this, view, url, 3), 2000);
            return true;
        }

        // Social app links are handed off outside the WebView
        if (MainActivity.isSocialAppLink(activity, url)) {
            MainActivity.openInSystemBrowser(activity, url);
            return true;
        }

        if (activity.isBaseDomainUrl(url)) {
            // Same id rewrite as the request-based override: a base-domain index.php URL lacking
            // onesignal_id= is reloaded with the id once one is known.
            if (url.contains("index.php")) {
                if (activity.oneSignalId == null || activity.oneSignalId.isEmpty()) {
                    try {
                        final String relatedOneSignalId = OneSignal.getUser().getPushSubscription().getId();
                        if (relatedOneSignalId != null && !relatedOneSignalId.isEmpty()) {
                            activity.oneSignalId = relatedOneSignalId;
                        }
                    } catch (final Exception ignored) { }
                }
                if (activity.oneSignalId != null && !activity.oneSignalId.isEmpty() && !url.contains("onesignal_id=")) {
                    view.loadUrl(MainActivity.appendOneSignalId(activity, url));
                    return true;
                }
            }
            return false;
        }

        if (MainActivity.isInAppUrl(activity, url)) {
            return false;
        }

        // Same split as the request-based path: announce only when allInAppAllowed is set,
        // otherwise let openExternalApp's result decide.
        if (MainActivity.isExternalIntentUrl(activity, url)) {
            if (activity.allInAppAllowed) {
                MainActivity.notifyExternalAppOpening(view, activity, url);
                return true;
            }
            return activity.openExternalApp(url);
        }

        // A failure to start the external activity returns false, so the WebView loads the URL
        // itself.
        if (!activity.externalLinksAllowed) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } catch (final Exception e) {
                Log.e("MainActivity", "Error opening external URL (legacy)", e);
                return false;
            }
        }

        return false;
    }
}

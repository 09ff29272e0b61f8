/*
 * Hosts the app's web pages in one WebView and holds the state and helpers that MainWebViewClient
 * calls back into. onCreate reads the base URL and the two link flags from resources, turns on
 * JavaScript, attaches the client with this activity and loads the base URL. Load and SSL failures
 * go through handleLoadError and handleSslError, which switch the loading overlay and the error
 * panel; SSL retries share lastSslUrl and sslRetryCount across calls. The static URL helpers sort
 * a link by its scheme or by host lists in resources, then open another app or the system browser
 * through intents.
 */
package com.thunder.uddoktaludo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.MainWebViewClient;

/**
 * The app's start: a WebView on baseUrl, with a loading overlay and an error panel above it.
 */
public class MainActivity extends Activity {
    /** SSL failures of one URL are retried this many times before the error panel shows. */
    private static final int MAX_SSL_RETRIES = 3;
    /**
     * Wait between cancelling a failed SSL load and loading the same URL again.
     */
    private static final long SSL_RETRY_DELAY_MS = 2000;

    /**
     * Attempts counted so far for lastSslUrl; a failure of a different URL restarts it at 1.
     */
    public int sslRetryCount;
    /**
     * URL of the most recent SSL failure; another failure of the same URL increments
     * sslRetryCount.
     */
    public String lastSslUrl;
    /**
     * Appended to URLs by appendOneSignalId as the onesignal_id query parameter.
     */
    public String oneSignalId;
    /**
     * HttpErrorRetryTask reads this count only for its log line.
     */
    public int retryCount;
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread, where WebView calls are
     * made.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String baseUrl;
    public boolean allInAppAllowed;
    public boolean externalLinksAllowed;

    /**
     * Null until onCreate assigns it, which isAppReady checks.
     */
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        baseUrl = getString(R.string.base_url);
        allInAppAllowed = getResources().getBoolean(R.bool.all_in_app_allowed);
        externalLinksAllowed = getResources().getBoolean(R.bool.external_links_allowed);
        final WebView view = findViewById(R.id.webview);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new MainWebViewClient(this));
        // Assigned only after JavaScript and the client are set, so isAppReady reports false until
        // the WebView is configured.
        webView = view;
        view.loadUrl(baseUrl);
    }

    public void showLoadingOverlay() {
        findViewById(R.id.loading_overlay).setVisibility(View.VISIBLE);
    }

    public void hideLoadingOverlay() {
        findViewById(R.id.loading_overlay).setVisibility(View.GONE);
    }

    public void hideErrorInterface() {
        findViewById(R.id.error_panel).setVisibility(View.GONE);
    }

    /** Shows the error panel; its retry control loads failingUrl again. */
    public static void handleLoadError(final MainActivity activity, final WebView view, final String failingUrl,
                                       final int errorCode, final String description) {
        // Hides the spinner so that it is not left showing with the error panel.
        activity.hideLoadingOverlay();
        ((TextView) activity.findViewById(R.id.error_text)).setText(description);
        // The listener is replaced on every call, so the retry control always reloads the most
        // recent failingUrl and hides the panel first.
        activity.findViewById(R.id.retry_button).setOnClickListener(v -> {
            activity.hideErrorInterface();
            view.loadUrl(failingUrl);
        });
        activity.findViewById(R.id.error_panel).setVisibility(View.VISIBLE);
    }

    /** Never proceeds: cancels, reloads the URL after a delay a few times, then shows the error panel. */
    public static void handleSslError(final MainActivity activity, final WebView view, final SslErrorHandler handler,
                                      final SslError error, final String url) {
        // Cancelling abandons the load with the bad certificate; this method never calls proceed.
        handler.cancel();
        // Example: the first failure of URL A sets the count to 1, and two more failures of A
        // raise it to 2 and 3, each posting a reload. A fourth failure makes it 4, which exceeds
        // 3, so the error panel shows.
        if (url != null && url.equals(activity.lastSslUrl)) {
            activity.sslRetryCount++;
        } else {
            activity.lastSslUrl = url;
            activity.sslRetryCount = 1;
        }
        if (activity.sslRetryCount <= MAX_SSL_RETRIES) {
            // The reload is delayed by 2000 ms on the main looper instead of running inside the
            // SSL callback.
            activity.mainHandler.postDelayed(() -> view.loadUrl(url), SSL_RETRY_DELAY_MS);
        } else {
            handleLoadError(activity, view, url, error.getPrimaryError(),
                    "Secure connection failed (SSL error " + error.getPrimaryError() + ")");
        }
    }

    /**
     * Known codes get fixed text; any other code at or above 500 gives "Server Error" (507, for
     * example) and anything lower gives "Request Error" (418, for example, or 302).
     */
    public static String httpErrorMessage(final int code) {
        switch (code) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 408: return "Request Timeout";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            default: return code >= 500 ? "Server Error" : "Request Error";
        }
    }

    public static String appendOneSignalId(final MainActivity activity, final String url) {
        return url + (url.contains("?") ? "&" : "?") + "onesignal_id=" + Uri.encode(activity.oneSignalId);
    }

    public static boolean isAppReady(final MainActivity activity) {
        // Ready only while the activity is neither finishing nor destroyed and onCreate has set
        // webView.
        return !activity.isFinishing() && !activity.isDestroyed() && activity.webView != null;
    }

    public static boolean isSocialAppLink(final MainActivity activity, final String url) {
        return hostListed(activity, R.array.social_hosts, url);
    }

    public static void openInSystemBrowser(final MainActivity activity, final String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public boolean isBaseDomainUrl(final String url) {
        final String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    public static boolean isInAppUrl(final MainActivity activity, final String url) {
        return hostListed(activity, R.array.in_app_domains, url);
    }

    /** tel:, mailto:, intent: and every other scheme that a WebView does not load itself. */
    public static boolean isExternalIntentUrl(final MainActivity activity, final String url) {
        final String scheme = Uri.parse(url).getScheme();
        // matches() needs the whole scheme to fit, ignoring case: "HTTPS" and "about" return
        // false, "tel" and "intent" return true, and a URL with no scheme returns false.
        return scheme != null && !scheme.matches("(?i)https?|about|data|javascript");
    }

    /** Starts the app that handles url (intent: URIs are parsed); false when none could be started. */
    public boolean openExternalApp(final String url) {
        try {
            // intent: URIs are parsed with URI_INTENT_SCHEME so that their own action, package and
            // extras apply; any other scheme is opened with ACTION_VIEW.
            startActivity(url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (final Exception e) {
            Log.e("MainActivity", "No app for " + url, e);
            return false;
        }
    }

    public static void notifyExternalAppOpening(final WebView view, final MainActivity activity, final String url) {
        // The toast shows before the attempt, whatever openExternalApp returns.
        Toast.makeText(activity, R.string.opening_external_app, Toast.LENGTH_SHORT).show();
        activity.openExternalApp(url);
    }

    /** Whether the host of url is an entry of the string-array, or a subdomain of one. */
    private static boolean hostListed(final MainActivity activity, final int arrayId, final String url) {
        final String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (final String listed : activity.getResources().getStringArray(arrayId)) {
            // Example with the entry "example.com": "m.example.com" matches through
            // ".example.com", while "badexample.com" does not, because a dot is required before
            // the entry.
            if (host.equalsIgnoreCase(listed) || host.toLowerCase().endsWith("." + listed)) {
                return true;
            }
        }
        return false;
    }
}

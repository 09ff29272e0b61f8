/*
 * Drives MainActivity's WebView client directly with simulated Chromium callbacks, then checks
 * what the activity shows, loads and starts. Each test builds a fresh activity through setup,
 * takes its WebView and shadow, and casts the installed client to MainWebViewClient, so every
 * callback in a test acts on that one activity's state. Delayed work such as retries and deferred
 * scripts runs only when idle advances the main looper's clock. Results are read back from the
 * shadow's last loaded URL, last loaded data or last evaluated script.
 */
package com.thunder.uddoktaludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import unnamed.MainWebViewClient;

/** Each job of MainWebViewClient, on MainActivity as the launcher starts it, with Chromium's events played in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL the activity starts on, which several tests also expect as the fallback that is
     * loaded or linked to.
     */
    private static final String BASE = "http://localhost:8080/index.php";
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private MainWebViewClient client;

    @Before
    public void start() {
        // Starts each test with an empty push subscription id; with an empty id, a finish on
        // index.php is expected to append nothing.
        OneSignal.getUser().getPushSubscription().id = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);
        // This cast throws ClassCastException if the activity installs a client of any other type.
        client = (MainWebViewClient) shadowWebView.getWebViewClient();
    }

    /**
     * Builds a GET request that reports a gesture and no redirect; only the URL and the main-frame
     * flag vary between the tests.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the main looper's clock forward, running every delayed task that falls due within the
     * window.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reports an HTTP error with the given status, an Error reason phrase and no body stream.
     */
    private void httpError(String url, boolean mainFrame, int status) {
        client.onReceivedHttpError(webView, request(url, mainFrame),
                new WebResourceResponse("text/html", "utf-8", status, "Error", Map.of(), null));
    }

    /**
     * Returns null while nothing has gone through loadDataWithBaseURL, so a test can assert that
     * an error loaded no page.
     */
    private String loadedData() {
        ShadowWebView.LoadDataWithBaseURL data = shadowWebView.getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    @Test
    public void startLoadsBaseUrlWithJavaScript() {
        assertEquals(BASE, activity.baseUrl);
        assertEquals(BASE, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shown(R.id.webview));
    }

    @Test
    public void pageStartShowsOverlayAndSmoothsFonts() {
        client.onPageStarted(webView, BASE, null);
        assertTrue(shown(R.id.loading_overlay));
        // The script evaluated on page start must carry the font smoothing CSS property.
        assertTrue(shadowWebView.getLastEvaluatedJavascript().contains("-webkit-font-smoothing"));
    }

    @Test
    public void pageFinishHidesPanelsResetsSslAndRunsDeferredActions() {
        client.onPageStarted(webView, BASE, null);
        // Puts the error panel up so that page finish can be seen hiding it.
        MainActivity.handleLoadError(activity, webView, BASE, -2, "offline");
        activity.sslRetryCount = 2;
        activity.lastSslUrl = BASE;
        webView.evaluateJavascript("other()", null);
        // A finish on a data: URL hides both the overlay and the panel but keeps the SSL retry
        // state; only the later finish on an http page resets the count to 0 and clears
        // lastSslUrl.
        client.onPageFinished(webView, "data:text/html,x");
        assertFalse(shown(R.id.loading_overlay) || shown(R.id.error_panel));
        assertEquals(2, activity.sslRetryCount);
        client.onPageFinished(webView, "http://localhost:8080/home.php");
        assertEquals(0, activity.sslRetryCount);
        assertNull(activity.lastSslUrl);
        // Overwrites the last evaluated script, so after 100 ms the font script can only be last
        // if page finish posted it to run later.
        webView.evaluateJavascript("other()", null);
        idle(100);
        assertTrue(shadowWebView.getLastEvaluatedJavascript().contains("-webkit-font-smoothing"));
    }

    @Test
    public void pageFinishOnIndexAppendsKnownOneSignalIdOnce() {
        // With the empty id, a finish on index.php loads nothing, so the last loaded URL is still
        // the start URL.
        client.onPageFinished(webView, "http://localhost:8080/index.php?a=1");
        assertEquals(BASE, shadowWebView.getLastLoadedUrl());

        OneSignal.getUser().getPushSubscription().id = "id 7";
        // The id "id 7" is URL-encoded, with the space as %20, and appended with & because the URL
        // already has a query; on the bare BASE it is appended with ?.
        client.onPageFinished(webView, "http://localhost:8080/index.php?a=1");
        assertEquals("http://localhost:8080/index.php?a=1&onesignal_id=id%207", shadowWebView.getLastLoadedUrl());
        assertEquals("id 7", activity.oneSignalId);
        client.onPageFinished(webView, BASE);
        assertEquals(BASE + "?onesignal_id=id%207", shadowWebView.getLastLoadedUrl());

        // about:blank marks the last load, so a finish on a URL that already carries onesignal_id
        // can be seen to load nothing.
        webView.loadUrl("about:blank");
        client.onPageFinished(webView, BASE + "?onesignal_id=id%207");
        assertEquals("about:blank", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void mainFrameLoadErrorShowsPanelWhoseRetryLoadsAgain() {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // An error on a sub-resource leaves the panel hidden; only a main-frame error shows it.
        client.onReceivedError(webView, request("http://localhost:8080/logo.png", false), error);
        assertFalse(shown(R.id.error_panel));

        client.onReceivedError(webView, request("http://localhost:8080/a.php", true), error);
        assertTrue(shown(R.id.error_panel));
        // The panel shows the error description exactly as given.
        assertEquals("net::ERR_NAME_NOT_RESOLVED",
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
        // Retry reloads the URL that failed, a.php rather than BASE, and hides the panel.
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals("http://localhost:8080/a.php", shadowWebView.getLastLoadedUrl());
        assertFalse(shown(R.id.error_panel));
    }

    @Test
    public void serverErrorShowsPageAndRetriesThreeTimes() {
        String url = "http://localhost:8080/a.php";
        // A 503 on the main frame loads a generated Service Unavailable page whose history URL is
        // the failed URL, and it schedules a reload.
        httpError(url, true, 503);
        assertTrue(loadedData().contains("Service Unavailable"));
        assertEquals(url, shadowWebView.getLastLoadDataWithBaseURL().historyUrl);
        // The URL is still the start URL at 2999 ms and is the failed URL at 3000 ms, so the first
        // retry waits exactly 3 seconds.
        idle(2999);
        assertEquals(BASE, shadowWebView.getLastLoadedUrl());
        idle(1);
        assertEquals(url, shadowWebView.getLastLoadedUrl());

        // The count stops at 3. After three more 500s it reads 3, and a pending retry still
        // reloads the URL within 9 s. After that no retry is left to load within 60 s.
        httpError(url, true, 500);
        httpError(url, true, 500);
        httpError(url, true, 500);
        assertEquals(3, activity.retryCount);
        webView.loadUrl("about:blank");
        idle(9000);
        assertEquals(url, shadowWebView.getLastLoadedUrl());
        webView.loadUrl("about:blank");
        idle(60000);
        assertEquals("about:blank", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void clientErrorsPickTheirPageAndSubResourcesOnlyLog() {
        // A 500 on a sub-resource loads no page.
        httpError("http://localhost:8080/x.css", false, 500);
        assertNull(loadedData());
        // The 404 page links back to BASE through window.location.href.
        httpError("http://localhost:8080/gone.php", true, 404);
        assertTrue(loadedData().contains("Page Not Found"));
        assertTrue(loadedData().contains("window.location.href=\"" + BASE + "\""));
        // A 403 gets its own Forbidden page rather than the 404 text.
        httpError("http://localhost:8080/secret.php", true, 403);
        assertTrue(loadedData().contains("Forbidden"));
        assertFalse(loadedData().contains("Page Not Found"));
        // Unlike a 5xx, neither client error schedules a reload: after 60 s the last loaded URL is
        // still the start URL.
        idle(60000);
        assertEquals(BASE, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void sslErrorNeverProceedsRetriesThenShowsPanel() {
        String url = "https://localhost:8443/";
        // Every attempt must cancel the handler and never proceed. The first three attempts keep
        // the panel hidden and reload the URL within 2 s. The fourth shows the error panel and
        // schedules nothing, so about:blank stays last.
        for (int attempt = 1; attempt <= 4; attempt++) {
            // newInstanceOf builds the handler without its hidden constructor; its shadow records
            // the cancel and proceed calls.
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
            assertTrue(shadowOf(handler).wasCancelCalled());
            assertFalse(shadowOf(handler).wasProceedCalled());
            assertEquals(attempt == 4, shown(R.id.error_panel));
            webView.loadUrl("about:blank");
            idle(2000);
            assertEquals(attempt == 4 ? "about:blank" : url, shadowWebView.getLastLoadedUrl());
        }
    }

    @Test
    public void trackersGetAnEmptyResponse() throws Exception {
        WebResourceResponse blocked = client.shouldInterceptRequest(webView,
                request("https://www.googletagmanager.com/gtm.js", false));
        assertEquals("text/plain", blocked.getMimeType());
        // read returning -1 means the substituted response body is empty.
        assertEquals(-1, blocked.getData().read());
        // A null return leaves the request to the WebView, which is expected for the app's own
        // host.
        assertNull(client.shouldInterceptRequest(webView, request("http://localhost:8080/app.js", false)));
    }

    private boolean override(String url) {
        return client.shouldOverrideUrlLoading(webView, request(url, true));
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksAreRoutedInOrder() {
        CookieManager.getInstance().setCookie("http://localhost:8080/", "sid=1");
        // A login URL, matched here with a capital L, is left to the WebView, and the cookies for
        // the host must be cleared.
        assertFalse(override("http://localhost:8080/Login.php"));
        assertNull(CookieManager.getInstance().getCookie("http://localhost:8080/"));

        // Facebook links are claimed and started as an intent carrying the same URI.
        assertTrue(override("https://m.facebook.com/page"));
        assertEquals(Uri.parse("https://m.facebook.com/page"), nextStarted().getData());

        OneSignal.getUser().getPushSubscription().id = "7";
        // index.php without an id is claimed and reloaded with the id appended. A URL that already
        // has it, and the pay host, are left to the WebView.
        assertTrue(override("http://localhost:8080/index.php"));
        assertEquals(BASE + "?onesignal_id=7", shadowWebView.getLastLoadedUrl());
        assertFalse(override(BASE + "?onesignal_id=7"));
        assertFalse(override("https://pay.localhost/checkout"));

        // tel: is handed to another app while allInAppAllowed is false. With it true, mailto: is
        // handed off after an Opening external app toast.
        assertTrue(override("tel:123"));
        assertEquals(Uri.parse("tel:123"), nextStarted().getData());
        activity.allInAppAllowed = true;
        assertTrue(override("mailto:a@b.c"));
        assertEquals("Opening external app…", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("mailto:a@b.c"), nextStarted().getData());

        // A foreign https link starts an ACTION_VIEW activity until externalLinksAllowed is set.
        // After that it is left to the WebView and no activity starts.
        assertTrue(override("https://example.org/"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        activity.externalLinksAllowed = true;
        assertFalse(override("https://example.org/"));
        assertNull(nextStarted());
    }

    @Test
    public void linksWaitWhileTheAppIsNotReady() {
        // After finish both overloads claim the link, and within 2 s the later one, b.php, is
        // loaded.
        activity.finish();
        assertTrue(override("http://localhost:8080/a.php"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/b.php"));
        idle(2000);
        assertEquals("http://localhost:8080/b.php", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void legacyLinksFollowTheSameRulesWithoutClearingCookies() {
        CookieManager.getInstance().setCookie("http://localhost:8080/", "sid=1");
        // The String overload also leaves login.php to the WebView, but unlike the request
        // overload it keeps the cookie.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/login.php"));
        assertEquals("sid=1", CookieManager.getInstance().getCookie("http://localhost:8080/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://youtube.com/watch"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("zxing", nextStarted().getScheme());
    }
}

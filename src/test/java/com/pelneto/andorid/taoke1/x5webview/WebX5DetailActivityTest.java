/*
 * Robolectric tests for WebX5DetailActivity. start() builds the screen with a URL and a
 * back-button flag, then reaches the system WebView inside the X5 view. Robolectric's
 * ShadowWebView on that view exposes loaded URLs, the installed WebViewClient and WebChromeClient,
 * and the JavaScript bridge named "android". Tests call the clients' callbacks directly, as a page
 * would, and answer the resulting dialogs through answer(). Each start() replaces both fields, so
 * helpers always act on the latest screen.
 */
package com.pelneto.andorid.taoke1.x5webview;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.pelneto.andorid.taoke1.R;
import com.pelneto.andorid.taoke1.js.JsCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebX5DetailActivityTest {

    private static final String URL = "https://portal.example/home";

    private WebX5DetailActivity activity;
    /**
     * The inner system view the shadow wraps; it is set again on every start().
     */
    private WebView page;

    /** Starts the screen; under Robolectric the X5 view shows the page in a system web view. */
    private void start(boolean showBackButton) {
        // The activity reads the URL under RESOURCE and the close-button flag under
        // SHOW_BACK_BUTTON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebX5DetailActivity.class)
                .putExtra(WebX5DetailActivity.Companion.getRESOURCE(), URL)
                .putExtra(WebX5DetailActivity.Companion.getSHOW_BACK_BUTTON(), showBackButton);
        activity = Robolectric.buildActivity(WebX5DetailActivity.class, intent).setup().get();
        page = (WebView) ((X5WebView) activity.findViewById(R.id.webView)).getView();
    }

    private ShadowWebView shadowPage() {
        return shadowOf(page);
    }

    private WebViewClient client() {
        return shadowPage().getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowPage().getWebChromeClient();
    }

    private View progressBar() {
        return activity.findViewById(R.id.progressDeterminate);
    }

    /** Opens the page's file chooser and returns what the page is handed back. */
    private Uri[][] chooseFile(String[] acceptTypes, int resultCode, Intent data) {
        // Starts as Uri.EMPTY, so a later null proves the callback ran with null rather than never
        // ran.
        Uri[][] handed = {{Uri.EMPTY}};
        // The parameters ask for open mode with the given types and no capture. createIntent
        // returns null, yet a picker is still expected to start, so the activity builds its own
        // intent.
        chrome().onShowFileChooser(page, value -> handed[0] = value, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // peek leaves the intent queued, so the caller can still take it with
        // getNextStartedActivityForResult.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Delivers the result to the activity under the request code the picker was started with.
        shadowOf(activity).receiveResult(picker, resultCode, data);
        return handed;
    }

    /** Taps a button of the latest dialog. */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Dialog button clicks are posted to the main looper; idling runs them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheResourceWithScriptsAndBridgeAndShowsLoadingUntilFinished() {
        start(false);
        assertEquals(URL, shadowPage().getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowPage().getJavascriptInterface("android") instanceof JsCall);
        // The loading dialog is already showing once setup returns, and onPageFinished dismisses
        // it.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载...", shadowOf(loading).getMessage().toString());

        client().onPageFinished(page, URL);
        assertFalse(loading.isShowing());
    }

    @Test
    public void closeButtonShowsOnlyWhenAskedAndFinishes() {
        start(false);
        // With the flag false the close button is GONE. The second start() builds a new activity
        // with the flag true.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
        start(true);
        View close = activity.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBarFollowsProgressHidesAt100AndReturnsOnPageStart() {
        start(false);
        // The progress value is shown as given, for example 40 out of the bar's maximum of 100. At
        // 100 the bar is hidden, and a new page start shows it again.
        chrome().onProgressChanged(page, 40);
        assertEquals(40, ((ProgressBar) progressBar()).getProgress());
        assertEquals(View.VISIBLE, progressBar().getVisibility());
        chrome().onProgressChanged(page, 100);
        assertEquals(View.GONE, progressBar().getVisibility());
        client().onPageStarted(page, URL, null);
        assertEquals(View.VISIBLE, progressBar().getVisibility());
    }

    @Test
    public void pageEventsAreAnsweredInTheSameView() throws Exception {
        start(false);
        // Returns true after loading the URL in the same view, so the navigation never leaves the
        // screen.
        assertTrue(client().shouldOverrideUrlLoading(page, "https://portal.example/next"));
        assertEquals("https://portal.example/next", shadowPage().getLastLoadedUrl());

        boolean[] cancelled = {false};
        // The error argument is null; the client answers by cancelling the handler.
        client().onReceivedSslError(page, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);

        boolean[] confirmed = {false, false};
        chrome().onJsAlert(page, URL, "hi", new JsResult(result -> confirmed[0] = result.getResult()));
        chrome().onJsConfirm(page, URL, "ok?", new JsResult(result -> confirmed[1] = result.getResult()));
        // Only the latest dialog, the confirm's, is tapped, yet both results are expected to be
        // true.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new boolean[] {true, true}, confirmed);
        JsResult declined = new JsResult(result -> { });
        chrome().onJsConfirm(page, URL, "ok?", declined);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // The negative button cancels the page's confirm.
        assertTrue(shadowOf(declined).wasCancelled());

        // The default video poster is a bitmap 48 px wide.
        assertEquals(48, chrome().getDefaultVideoPoster().getWidth());
    }

    @Test
    public void backGoesBackInThePageElseHome() {
        start(false);
        // If the page can go back, Back steps back in the page and starts nothing. Otherwise it
        // starts the home launcher.
        shadowPage().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowPage().getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowPage().setCanGoBack(false);
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void callJsRunsScriptInThePage() {
        start(false);
        // The name and arguments form a javascript: URL that is evaluated in the page: "f" and "1"
        // give "javascript:f(1)".
        activity.callJs("f", "1");
        assertEquals("javascript:f(1)", shadowPage().getLastEvaluatedJavascript());
    }

    @Test
    public void fileChooserOpensFilePickerOrGalleryAndHandsBackThePick() {
        start(false);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri[][] handed = chooseFile(new String[0], Activity.RESULT_OK, new Intent().setData(picked));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        assertEquals("*/*", files.getType());
        assertArrayEquals(new Uri[] {picked}, handed[0]);

        handed = chooseFile(new String[] {"image/*"}, Activity.RESULT_CANCELED, null);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        assertNull(handed[0]);
    }

    @Test
    public void bridgeRequestsNamedPermissionsAndOffersSettingsWhenNotAskedAgain() {
        start(false);
        ((JsCall) shadowPage().getJavascriptInterface("android"))
                .callPermission("{\"permission\":[\"CAMERA\",\"READ_PHONE_STATE\",\"x\"]}");
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, requested);

        // No rationale is set, so denying all three under code 146 leaves the settings AlertDialog
        // showing.
        activity.onRequestPermissionsResult(146, requested,
                new int[] {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof AlertDialog);
        assertTrue(settings.isShowing());
    }

    @Test
    public void mediaRequestsAreGrantedOnlyWhenTheUserAllows() {
        start(false);
        // Holds the origin, the resources value and the allow flag the extension passes to its
        // callback.
        Object[] reply = new Object[3];
        X5WebChromeClientExtension extension = new X5WebChromeClientExtension(activity);
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // The extension returns true before the user answers. The callback receives the origin
            // and resources unchanged, with allow true only after the positive button.
            assertTrue(extension.onPermissionRequest("https://portal.example", 4L, (origin, resources, allow) -> {
                reply[0] = origin;
                reply[1] = resources;
                reply[2] = allow;
            }));
            answer(button);
            assertArrayEquals(new Object[] {"https://portal.example", 4L, button == AlertDialog.BUTTON_POSITIVE}, reply);
        }

        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[][] granted = {null};
        boolean[] denied = {false};
        // A system media request for the camera. The negative button denies it without granting,
        // and the positive button grants exactly the requested resources.
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://other.example"); }
            @Override public String[] getResources() { return camera; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { denied[0] = true; }
        };
        chrome().onPermissionRequest(request);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(denied[0]);
        assertNull(granted[0]);
        chrome().onPermissionRequest(request);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(camera, granted[0]);
    }
}

/*
 * Robolectric tests that drive MainActivity through its start flow: the privacy consent dialog on
 * a first start, the consent flag in the "privacy_allow" preferences, the runtime permission
 * request with code 123, and the delayed hand-off to WebX5DetailActivity. The helpers share the
 * application's preferences and the main looper's clock. consent() writes the flag before an
 * activity is built, so the dialog is skipped. idle() moves the paused looper forward so delayed
 * posts run exactly when a test chooses. The last two tests call the static phone-sign helpers
 * directly, with no activity.
 */
package com.pelneto.andorid.taoke1;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.pelneto.andorid.taoke1.x5webview.WebX5DetailActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected permissions of MainActivity's request, in order. The result arrays passed to
     * onRequestPermissionsResult below are index-aligned with it, so element 0 is
     * READ_PHONE_STATE.
     */
    private static final String[] REQUESTED = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA};
    /**
     * Extra key under which the web screen receives the URL to load.
     */
    private static final String RESOURCE = WebX5DetailActivity.Companion.getRESOURCE();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so the
     * privacy dialog is already showing on return when no consent is stored.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Status 1 is the value a ticked OK stores, as asserted at 173. commit() writes synchronously,
     * so the flag is in place before the next activity reads it.
     */
    private void consent() {
        app.getSharedPreferences("privacy_allow", 0).edit().putInt("privacy_allow_status", 1).commit();
    }

    /**
     * Returns 0 when nothing is stored, which is the value left after an ignored OK tap.
     */
    private int consentStatus() {
        return app.getSharedPreferences("privacy_allow", 0).getInt("privacy_allow_status", 0);
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then. For example,
     * 1499 followed by 1 lands exactly on a 1500 ms delay.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** OK ignores any tap within 800 ms of the last one, in real time, on any view. */
    private static void tapOk(Dialog dialog) throws InterruptedException {
        // One millisecond past the 800 ms window. Idling the looper does not move real time, so
        // only a real sleep makes the first tap count.
        Thread.sleep(801);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Fails with a NullPointerException if the intent is implicit, because getComponent() is then
     * null.
     */
    private static void assertOpensWebScreen(Intent intent) {
        assertEquals(WebX5DetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void appStartSetsUpPushAndX5AndLaunchPrintsThem() {
        // Launching prints lines to System.out, so output is captured while the activity is set
        // up.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // autoflush is true, so every println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            launch();
        } finally {
            // Restoring in finally keeps a throwing launch from leaving later tests writing into
            // the buffer.
            System.setOut(out);
        }
        String registrationId = JPushInterface.getRegistrationID(app);
        assertFalse(registrationId.isEmpty());
        // Exactly two lines are expected: the registration id, then true.
        assertEquals(registrationId + "\ntrue\n", printed.toString());
        assertEquals(true, QbSdk.getSettings().get("use_speedy_classloader"));
        assertEquals(true, QbSdk.getSettings().get("use_dexloader_service"));
    }

    @Test
    public void firstStartShowsPrivacyDialogWhosePolicyLinkOpensPolicyPage() {
        MainActivity activity = launch();
        // Returns the most recent dialog shown in this test, which here is the consent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView link = dialog.findViewById(R.id.tv_click_privacy);
        assertEquals("我已阅读并同意《隐私政策》", link.getText().toString());

        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // Clicking the first ClickableSpan of the consent text must start the web screen with the
        // policy title, the policy URL and the back button turned on.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpensWebScreen(intent);
        assertEquals("隐私政策", intent.getStringExtra(WebX5DetailActivity.Companion.getTITLE()));
        assertEquals("https://policy.example/policy/privacy.html", intent.getStringExtra(RESOURCE));
        assertTrue(intent.getBooleanExtra(WebX5DetailActivity.Companion.getSHOW_BACK_BUTTON(), false));
    }

    @Test
    public void okWithoutTickWarnsAndASecondTapWithin800msIsIgnored() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The box is unticked, so OK only shows the tick-first toast and leaves the dialog open.
        tapOk(dialog);
        assertEquals("请勾选我已阅读并同意", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.checkbox_privacy)).setChecked(true);
        // No sleep before this tap, so it falls within 800 ms of the previous one. It is ignored
        // even though the box is now ticked: the dialog stays open and the status remains 0.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0, consentStatus());
    }

    @Test
    public void okWithTickStoresConsentAndChecksPermissions() throws Exception {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox_privacy)).setChecked(true);
        tapOk(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(1, consentStatus());
        // No permissions are granted in this test, so storing consent is followed at once by a
        // request with code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelClosesDialogAndApp() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentWithAllPermissionsOpensLoginPageAfter1500ms() {
        consent();
        // With these granted beforehand nothing is left to request, so the activity goes straight
        // to the delayed hand-off.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        // Only created: showing the window moves the looper's clock on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNull(ShadowDialog.getLatestDialog());
        // At 1499 ms nothing has started and the activity is still alive. The extra millisecond at
        // 197 reaches 1500, when the web screen starts and the activity finishes.
        idle(1499);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());

        idle(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertOpensWebScreen(intent);
        // The login URL carries the push registration id and the phone sign as query values.
        assertEquals("https://portal.example/user/login?client=app&registrationId="
                + JPushInterface.getRegistrationID(app) + "&uuid=" + MainActivity.getPhoneSign(app),
                intent.getStringExtra(RESOURCE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsAreRequestedAndAGrantOpensThePage() {
        consent();
        MainActivity activity = launch();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        // Nothing is granted, so all three permissions are requested in REQUESTED order.
        assertArrayEquals(REQUESTED, request.requestedPermissions);

        // All three are granted, so after 1500 ms the web screen opens and no settings dialog
        // appears.
        activity.onRequestPermissionsResult(123, REQUESTED,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        idle(1500);
        assertOpensWebScreen(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalOpensThePageAndOffersSettingsOnlyWhenNotAskedAgain() {
        consent();
        MainActivity asksAgain = launch();
        // A rationale still being due means the system can ask again, so a denial of
        // READ_PHONE_STATE just proceeds to the web screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        asksAgain.onRequestPermissionsResult(123, REQUESTED,
                new int[] {PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        idle(1500);
        assertOpensWebScreen(shadowOf(asksAgain).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        // With no rationale due, the same denial counts as "don't ask again" and brings up a
        // settings AlertDialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        MainActivity activity = launch();
        activity.onRequestPermissionsResult(123, REQUESTED,
                new int[] {PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling is posted to the main looper; idle() runs it so the
        // settings intent is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // Opens this app's own details page in system settings.
        assertEquals(Uri.parse("package:com.pelneto.andorid.taoke1"), intent.getData());
        // The hand-off to the web screen still happens 1500 ms later, after settings were offered.
        idle(1500);
        assertOpensWebScreen(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneSignFallsBackToTheKeptUuid() {
        // READ_PHONE_STATE is not granted here, so the sign falls back to "aid" plus a UUID. The
        // UUID is created once, kept in the "uuid" preferences and returned unchanged on later
        // calls.
        String uuid = MainActivity.getUUID(app);
        assertEquals("aid" + uuid, MainActivity.getPhoneSign(app));
        assertEquals(uuid, MainActivity.getUUID(app));
        assertEquals(uuid, app.getSharedPreferences("uuid", 0).getString("uuid", null));
    }

    @Test
    public void phoneSignPrefersImeiThenSimSerial() {
        // With the phone permission granted, a SIM serial gives the "asn" prefix. Once a device id
        // is also set it wins, giving "aimei".
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimSerialNumber("8986");
        assertEquals("asn8986", MainActivity.getPhoneSign(app));
        telephony.setDeviceId("8613");
        assertEquals("aimei8613", MainActivity.getPhoneSign(app));
    }
}

/*
 * Robolectric tests for RunTimePermission, which checks, explains and requests runtime permissions
 * through an activity or a fragment and reports the outcome to a PermissionListener. The listener
 * appends one string per callback to reported, so each test compares the exact sequence of
 * outcomes. JUnit builds a new instance for every test, so each test gets a fresh set-up
 * FragmentActivity and an empty list.
 */
package com.pelneto.andorid.taoke1.base;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltelio.android.module.runtimepermissions.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RunTimePermissionTest {

    /**
     * Order matters: result arrays are index-aligned with it, so index 1 is READ_PHONE_STATE.
     */
    private static final String[] BOTH = {CAMERA, READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> reported = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted() {
            reported.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            // The list's toString is recorded, giving for example "denied
            // [android.permission.READ_PHONE_STATE]".
            reported.add("denied " + deniedPermissions);
        }
    };

    /**
     * Public and static with an implicit no-argument constructor, as the fragment manager
     * requires. It records the request code routed back to it.
     */
    public static class RecordingFragment extends Fragment {
        /**
         * -1 means no result has reached the fragment.
         */
        int resultCode = -1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            resultCode = requestCode;
        }
    }

    @Test
    public void grantedPermissionsReportAtOnceWithoutRequest() {
        shadowOf(app).grantPermissions(BOTH);
        // The string is the rationale note and 7 is the request code. Both permissions are already
        // granted, so onGranted fires synchronously.
        new RunTimePermission(activity).requestRuntimePermission(BOTH, listener, "note", 7);
        assertEquals(List.of("granted"), reported);
        // Null means no request reached the system.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void dueRationaleShowsNoteFirstAndItsOkRequestsOnlyTheUngranted() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // A rationale due for CAMERA makes the note appear before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        new RunTimePermission(activity).requestRuntimePermission(BOTH, listener, "note", 7);
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click is posted to the main looper, and idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // READ_PHONE_STATE is already granted, so only CAMERA is requested, under the caller's
        // code 7.
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
    }

    @Test
    public void resultsReportTheDeniedByIndexAndAnEmptyResultNothing() {
        RunTimePermission permission = new RunTimePermission(activity);
        permission.requestRuntimePermission(BOTH, listener, "note", 7);
        // One denial reports only the permission at the denied index. The empty result at 374
        // reports nothing, and the all-granted result at 375 reports granted.
        permission.onRequestPermissionsResult(7, BOTH, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        permission.onRequestPermissionsResult(7, BOTH, new int[0]);
        permission.onRequestPermissionsResult(7, BOTH, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(List.of("denied [" + READ_PHONE_STATE + "]", "granted"), reported);
    }

    @Test
    public void fragmentAsksThroughTheFragment() {
        RecordingFragment fragment = new RecordingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        new RunTimePermission(fragment).requestRuntimePermission(new String[] {CAMERA}, listener, "note", 9);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);

        // request.requestCode is what the activity actually issued on the fragment's behalf. The
        // activity routes the result back, and the fragment sees its own code 9.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PERMISSION_GRANTED});
        assertEquals(9, fragment.resultCode);
    }

    @Test
    public void onlyAnActivityOrFragmentCanAsk() {
        // A context that is neither an activity nor a fragment is refused with
        // IllegalAccessException.
        assertThrows(IllegalAccessException.class, () -> new RunTimePermission(app));
    }
}

/*
 * Checks what MainActivity_ does on create. It either asks for camera and storage permission at
 * once, or, when a rationale is due, first shows a reason dialog whose positive button asks. A
 * refusal shows that same message. A grant, whether answered in the test or granted beforehand,
 * leads to a server check of the device. That check opens LoginRegisterActivity_ for an unknown
 * device, or HomeActivity_ with the member tied to this device, and then finishes the activity.
 */
package com.drasazo.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;


import com.drasazo.android.Model.ProfilUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * assertArrayEquals compares in order, so this must list camera first, as the app requests.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void asksForPermissionsAndShowsMessageWhenRefused() throws Exception {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();

        // Robolectric records the request instead of showing a system dialog, so the test reads it
        // and answers by calling onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSON_REQ_CAMERA, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.message_permission_granted), latestDialogMessage());
        // The only start recorded is the system request-permissions intent; after the refusal
        // nothing else is started, as the null below checks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedBeforeShowsReasonThenAsksAgain() throws Exception {
        // With a rationale due for the camera, the activity explains first and does not ask during
        // create, as the null after setup checks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        assertEquals(activity.getString(R.string.message_permission_granted), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the button's posted click handling run before the new
        // request is read.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedNowChecksDeviceAndOpensChoiceForUnknownDevice() throws Exception {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Both permissions granted: the device check that follows goes to the server, hence
        // waitForStarted rather than an immediate read.
        activity.onRequestPermissionsResult(MainActivity.PERMISSON_REQ_CAMERA, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent started = waitForStarted(activity);
        // No member is registered under DEVICE_ID in this test, so the device is unknown to the
        // server.
        assertEquals(LoginRegisterActivity_.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void knownDeviceOpensHomeWithItsMember() throws Exception {
        // Registering under DEVICE_ID ties the member to this device. Granting permissions before
        // setup means create skips the request and goes straight to the device check.
        ProfilUser member = registerMember("Siti", "081200000001", "rahasia", DEVICE_ID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();

        Intent started = waitForStarted(activity);
        assertEquals(HomeActivity_.class.getName(), started.getComponent().getClassName());
        // Both the name and the number in the extra come from the server's record for this device.
        ProfilUser shown = (ProfilUser) started.getSerializableExtra("profilUser");
        assertEquals(member.no_anggota, shown.no_anggota);
        assertEquals("Siti", shown.nama);
        assertTrue(activity.isFinishing());
    }
}

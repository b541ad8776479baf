/*
 * Drives the login path under Robolectric. LoginRegisterActivity_ starts LoginActivity_ for a
 * result. The login form stores the member in Constants.PROFIL_USER once the server accepts the
 * number and password, and finishes with RESULT_OK. On that result the choice screen opens
 * HomeActivity_ with the member and finishes itself. The login result arrives later than the
 * click, so tests wait for isFinishing or a toast instead of asserting at once.
 * Constants.PROFIL_USER is static state shared with the app, which these tests both set and read.
 */
package com.drasazo.android;

import android.app.Activity;
import android.content.Intent;

import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Builds the activity through setup() so its views exist, then fills both fields and clicks
     * login. The intent may be null, as the form-check tests pass it, when no launching screen is
     * involved.
     */
    static LoginActivity_ login(Intent intent, String noHp, String password) {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        activity.noHpField.setText(noHp);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    /**
     * A startActivityForResult call is recorded twice by the shadow, once among plain starts and
     * once among for-result starts. The plain entry is drained first; otherwise the later
     * getNextStartedActivity in assertHomeWith would return this launch instead of the home
     * intent.
     */
    static IntentForResult click(Activity choice, int button) {
        choice.findViewById(button).performClick();
        shadowOf(choice).getNextStartedActivity(); // same start, listed apart
        return shadowOf(choice).getNextStartedActivityForResult();
    }

    /**
     * Reads the next plain start, so it only works after click has drained the earlier launch. It
     * checks the target class, the member number inside the serialized profilUser extra, and that
     * the choice screen finished.
     */
    static void assertHomeWith(String noAnggota, Activity choice) {
        Intent home = shadowOf(choice).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(noAnggota, ((ProfilUser) home.getSerializableExtra("profilUser")).no_anggota);
        assertTrue(choice.isFinishing());
    }

    @Test
    public void loginFromChoiceOpensHomeWithMember() throws Exception {
        ProfilUser member = registerMember("Siti", "081200000001", "rahasia", "other-device");
        LoginRegisterActivity_ choice = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        IntentForResult req = click(choice, R.id.buttonLogin);
        assertEquals(LoginActivity_.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.LOGIN_ACTIVITY_REQ, req.requestCode);

        final LoginActivity_ login = login(req.intent, "081200000001", "rahasia");
        // The activity finishes only after the server reply is handled, so the result code and
        // PROFIL_USER are read after this wait.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login keeps the typed password in the stored profile along with the member number
        // from the server.
        assertEquals(member.no_anggota, Constants.PROFIL_USER.no_anggota);
        assertEquals("rahasia", Constants.PROFIL_USER.password);

        // Separately built activities are not linked, so the RESULT_OK the login screen set is
        // delivered to the choice screen by hand.
        shadowOf(choice).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertHomeWith(member.no_anggota, choice);
    }

    @Test
    public void registerOpensRegistrationThenHomeOnOk() throws Exception {
        LoginRegisterActivity_ choice = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        IntentForResult req = click(choice, R.id.buttonRegister);
        assertEquals(RegisterActivity_.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.REGISTER_ACTIVITY_REQ, req.requestCode);
        // The default of true makes this fail when the extra is absent, so the intent must carry
        // isFromUpline set to false explicitly.
        assertFalse(req.intent.getBooleanExtra("isFromUpline", true));

        // A cancelled registration starts nothing and leaves the choice screen open.
        shadowOf(choice).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertFalse(choice.isFinishing());

        // The home intent is expected to carry the member found in Constants.PROFIL_USER, so the
        // test sets it before delivering RESULT_OK.
        Constants.PROFIL_USER = registerMember("Budi", "081200000002", "rahasia", DEVICE_ID);
        shadowOf(choice).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertHomeWith(Constants.PROFIL_USER.no_anggota, choice);
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        // With both fields empty, only the phone error appears. The check stops at the first empty
        // field, so the password error shows only once a number is typed.
        LoginActivity_ activity = login(null, "", "");
        assertEquals(activity.getString(R.string.error_no_empty), activity.tiNoHp.getError());
        assertNull(activity.tiPassword.getError());

        activity.noHpField.setText("081200000001");
        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals(activity.getString(R.string.error_password_empty), activity.tiPassword.getError());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsDialogAndStays() throws Exception {
        registerMember("Siti", "081200000001", "rahasia", "other-device");
        // A refused password shows as a dialog, the screen stays open and no profile is stored.
        LoginActivity_ activity = login(null, "081200000001", "salah");
        assertEquals(activity.getString(R.string.error_login), latestDialogMessage());
        assertFalse(activity.isFinishing());
        assertNull(Constants.PROFIL_USER);
    }

    @Test
    public void unreachableServerIsShown() throws Exception {
        // Stopping the server makes the connection fail. The toast then carries the error text,
        // which names the server's local address.
        server.stop();
        LoginActivity_ activity = login(null, "081200000001", "rahasia");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(activity.isFinishing());
    }
}

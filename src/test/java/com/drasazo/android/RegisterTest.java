/*
 * Drives RegisterActivity_'s four-page ViewPager under Robolectric. Helpers type into the page on
 * screen, pick spinner entries whose lists load from the server, set the birth date through the
 * DatePickerDialog, answer the photo chooser with a file, and press next. Each page checks its own
 * input before moving on. The identity page's next submits the registration, and the last page
 * shows the new member number. Results are checked on screen and in the data_api of a cek_device
 * or login reply.
 */
package com.drasazo.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.RegisterFragment.AlamatFragment;
import com.drasazo.android.RegisterFragment.IdentitasFragment;
import com.drasazo.android.RegisterFragment.IsiDataFragment;
import com.drasazo.android.RegisterFragment.NotifikasiFragment;
import com.drasazo.android.Utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /**
     * Indexed by viewPager.getCurrentItem(). view() uses it to find the fragment on screen, so the
     * order must match the pager's.
     */
    static final Class<?>[] PAGES = {IsiDataFragment.class, AlamatFragment.class, IdentitasFragment.class,
            NotifikasiFragment.class};

    RegisterActivity_ a;

    @Before
    public void resetUserData() {
        // userData is static, so without this it would keep the previous test's entries.
        RegisterActivity.userData = null;
    }

    @Test
    public void newMemberRegistersInFourSteps() throws Exception {
        open();
        // A step indicator is red only once that step is reached; right after opening, step two is
        // not.
        assertFalse(done(R.id.secondStep));
        // Month 2 means March because DatePicker months count from zero, which the stored
        // 05-03-1990 confirms.
        fill("Budi", "081300000001", "3273010503900001", 1990, 2, 5, false);
        // Index 3 is NotifikasiFragment, reached only after the server accepted the registration.
        waitFor(() -> a.viewPager.getCurrentItem() == 3);

        // A member registering alone becomes the signed-in user, whose number the last page shows.
        ProfilUser me = Constants.PROFIL_USER;
        assertTrue(done(R.id.forthStep));
        assertEquals("Budi", text(R.id.textNama));
        assertEquals("Nomor Anggota : " + me.no_anggota, text(R.id.textNoAnggota));
        view(R.id.doneButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // cek_device under DEVICE_ID now returns the new member, so the registration bound this
        // device. The birth date is stored as dd-MM-yyyy, and the KTP photo path is built from the
        // KTP number.
        assertStored(post("data", "cek_device", "device_id", DEVICE_ID), "no_anggota", me.no_anggota,
                "email", "Budi@desa.id", "organisasi", "Karang Taruna", "provinsi", "JAWA BARAT", "kota", "KOTA BANDUNG",
                "kecamatan", "SUKAJADI", "alamat", "Jl. Dago 5",
                "tanggal_lahir", "05-03-1990", "jenis_kelamin", "Pria", "foto_ktp", "uploads/3273010503900001_ktp.jpg");
    }

    @Test
    public void memberAddsFriendFromHome() throws Exception {
        // The upline is tied to DEVICE_ID and signed in, so the home screen opens for that member.
        ProfilUser upline = registerMember("Siti", "081200000001", "rahasia", DEVICE_ID);
        Constants.PROFIL_USER = upline;
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class,
                new Intent().putExtra("profilUser", upline)).setup().get();
        // The menu item starts RegisterActivity_; its recorded intent is used to build the
        // registration screen.
        shadowOf(home).clickMenuItem(R.id.main_menu_item);
        open(shadowOf(home).getNextStartedActivity());
        fill("Rina", "081300000002", "3273015708850002", 1985, 7, 17, true);
        waitFor(() -> a.viewPager.getCurrentItem() == 3);

        // The friend is checked by logging in with the new number and the password that data()
        // always types.
        String login = post("data", "login", "nomer_telp", "081300000002", "password", "rahasia");
        assertStored(login, "jenis_kelamin", "Wanita", "tanggal_lahir", "17-08-1985", "no_anggota_upline", upline.no_anggota);
        // Adding a friend does not replace the signed-in member: PROFIL_USER is still the same
        // upline object.
        assertSame(upline, Constants.PROFIL_USER);
        assertEquals("Rina", text(R.id.textNama));
        assertEquals("Nomor Anggota : " + ProfilUser.getProfilUserRaw(login).no_anggota, text(R.id.textNoAnggota));
        assertEquals("Nomor Anggota Pengajak : " + upline.no_anggota, text(R.id.textNoAnggotaUpline));
        // For a registration started from home, the line with the inviter's number is made
        // visible.
        assertEquals(View.VISIBLE, view(R.id.textNoAnggotaUpline).getVisibility());
    }

    @Test
    public void refusedRegistrationShowsServerTextAndCloses() throws Exception {
        registerMember("Siti", "081234567", "rahasia", "other-device");
        open();
        fill("Budi", "081300000001", "3201010503904567", 1990, 2, 5, false);

        // DatePickerDialog is a platform AlertDialog, not the support class checked here, so the
        // wait ends only when the refusal dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server's refusal text is shown unchanged.
        assertEquals("Nomor KTP sudah terdaftar.", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the refusal closes the registration screen.
        waitFor(a::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no picture, no bitmap
    public void eachStepCheckShowsItsMessage() throws Exception {
        open();
        // Next on an empty first page marks both the name and organisation fields at once. The
        // login form, by contrast, stops at the first empty field.
        next();
        assertEquals(a.getString(R.string.error_nama_empty), error(R.id.tiNama));
        assertEquals(a.getString(R.string.error_organisasi_empty), error(R.id.tiOrganisasi));
        // data() presses next itself, so the test is now on the address page with no street typed.
        data("Ani", "081300000003");
        next();
        assertEquals(a.getString(R.string.error_alamat_empty), error(R.id.tiAlamat));
        // address() fills the page and presses next, leaving the test on the identity page.
        address();

        // A 12-digit number fails the length check before the date is looked at.
        identityNext("327301050390");
        assertEquals(a.getString(R.string.error_ktp_count_empty), error(R.id.tiKtp));
        // Sixteen digits pass the length check, but no birth date is set, so a toast asks for it.
        identityNext("3273010503900001");
        assertEquals(a.getString(R.string.error_ttl_empty), ShadowToast.getTextOfLatestToast());
        date(1990, 2, 5);
        // The chosen date shows as day, Indonesian month name and year; month index 2 gives Maret.
        assertEquals("05 Maret 1990", text(R.id.textTTL));
        // Digits 7 to 12 of the KTP are checked as ddMMyy against the birth date, with 40 added to
        // the day for a woman. For 5 March 1990 a man needs 050390 and a woman 450390, so 45 fails
        // while male is still selected.
        identityNext("3273014503900001"); // day + 40 for a man
        assertEquals(a.getString(R.string.error_ktp_format), error(R.id.tiKtp));
        view(R.id.rb_female).performClick();
        identityNext("3273010503900001"); // plain day for a woman
        assertEquals(a.getString(R.string.error_ktp_format), error(R.id.tiKtp));
        // Female with 450390 passes the format, so the check moves on to the photos, none of which
        // is set yet.
        identityNext("3273014503900001");
        assertEquals(a.getString(R.string.error_data_ktp), ShadowToast.getTextOfLatestToast());
        // A file that is not an image: iconImageKTP stays visible when the pick decodes to
        // nothing, and is hidden once a real JPEG loads.
        File text = new File(a.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        photo(R.id.fotoKTPLayout, text);
        assertEquals(View.VISIBLE, view(R.id.iconImageKTP).getVisibility());
        photo(R.id.fotoKTPLayout);
        assertEquals(View.GONE, view(R.id.iconImageKTP).getVisibility());
        identityNext("3273014503900001");
        // The KTP photo is now set but the personal photo is not, so this check fails next.
        assertEquals(a.getString(R.string.error_data_diri), ShadowToast.getTextOfLatestToast());
        // Nothing was submitted: the device check still answers hasil 0.
        assertStored(post("data", "cek_device", "device_id", DEVICE_ID), "hasil", "0");
    }

    private void open(Intent intent) {
        a = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();
    }

    private void open() {
        // The launch intent carries isFromUpline false, as the choice screen sends it.
        open(RegisterActivity_.intent(RuntimeEnvironment.getApplication()).isFromUpline(false).get());
    }

    /**
     * The first two pages advance themselves. The identity page then gets the date, gender, both
     * photos and the KTP number before its next, which submits. Gender stays at the default male
     * unless woman is true.
     */
    private void fill(String nama, String hp, String ktp, int y, int m, int d, boolean woman) throws Exception {
        data(nama, hp);
        address();
        date(y, m, d);
        if (woman) {
            view(R.id.rb_female).performClick();
        }
        photo(R.id.fotoKTPLayout);
        photo(R.id.fotoDiriLayout);
        identityNext(ktp);
    }

    /**
     * The email is built from the name and the password is always rahasia, which
     * memberAddsFriendFromHome relies on when it logs in.
     */
    private void data(String nama, String hp) {
        type(R.id.namaField, nama);
        type(R.id.emailField, nama + "@desa.id");
        type(R.id.noHpField, hp);
        type(R.id.passwordField, "rahasia");
        type(R.id.organisasiField, "Karang Taruna");
        next();
    }

    /**
     * Each spinner's list loads from the server after the choice above it, so the test waits for
     * the expected entries before picking. Index 1 gives JAWA BARAT, then KOTA BANDUNG, then
     * SUKAJADI, the values asserted as stored.
     */
    private void address() throws Exception {
        Spinner kota = view(R.id.spinnerKota);
        Spinner kec = view(R.id.spinnerKec);
        pick(view(R.id.spinnerProv), 1);
        waitFor(() -> items(kota).equals("KABUPATEN BOGOR,KOTA BANDUNG,"));
        pick(kota, 1);
        waitFor(() -> items(kec).equals("COBLONG,SUKAJADI,CICENDO,"));
        pick(kec, 1);
        type(R.id.alamatField, "Jl. Dago 5");
        next();
    }

    /**
     * Sets the date on the dialog, confirms, and waits until the dismissal has run, so the date is
     * applied before the test goes on.
     */
    private void date(int y, int m, int d) throws Exception {
        view(R.id.textTTL).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    /**
     * Writes a real 40x30 JPEG each time so the page can decode it.
     */
    private void photo(int layout) throws Exception {
        File jpeg = new File(a.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        photo(layout, jpeg);
    }

    /**
     * The click opens a chooser for a result. The test answers with RESULT_OK and data holding the
     * file's Uri, the form a gallery pick takes.
     */
    private void photo(int layout, File file) {
        view(layout).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void next() {
        view(R.id.nextButton).performClick();
    }

    private void identityNext(String ktp) {
        type(R.id.ktpField, ktp);
        next();
    }

    private static void pick(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        // Callers still wait for the dependent list separately, since this wait only covers the
        // selection itself.
        waitFor(() -> !spinner.isLayoutRequested()); // listener runs on layout
    }

    /**
     * Appends each item followed by a comma, giving an empty string while the adapter is still
     * null, so the waits in address() can compare whole lists.
     */
    private static String items(Spinner spinner) {
        String items = "";
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items += spinner.getAdapter().getItem(i) + ",";
        }
        return items;
    }

    /**
     * fields are name and value pairs and must have an even count. optString turns a missing key
     * into an empty string, and each failure message is the field's name.
     */
    private static void assertStored(String reply, String... fields) throws Exception {
        JSONObject stored = new JSONObject(reply).getJSONObject("data_api");
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], stored.optString(fields[i]));
        }
    }

    private boolean done(int step) {
        // A step counts as done when its background was inflated from circle_red_bg.
        return shadowOf(a.findViewById(step).getBackground()).getCreatedFromResId() == R.drawable.circle_red_bg;
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) view(layout)).getError();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    // pages share ids: look in the current one
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The manager may hold every page the pager kept, so the class at the current index picks
        // the one on screen. The result is null if that page's fragment is not among them.
        for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
            if (PAGES[a.viewPager.getCurrentItem()].isInstance(fragment)) {
                return (T) fragment.getView().findViewById(id);
            }
        }
        return null;
    }
}

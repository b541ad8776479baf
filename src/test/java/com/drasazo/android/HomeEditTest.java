/*
 * Drives the home, video stream and edit screens through Robolectric against the test server.
 * Members are created by posting directly to api.php. They are then either handed to the home
 * activity through its generated intent builder, or logged in and stored in Constants.PROFIL_USER
 * before the edit activity is built. Tests click real views, read dialogs and toasts through
 * Robolectric shadows, and wait with waitFor for asynchronous replies to show up as a toast or a
 * drawable. choose and enter work the edit screen's dialogs by filling the spinner or text fields
 * and pressing the positive button.
 */
package com.drasazo.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeEditTest extends AppTestBase {

    HomeActivity_ home(ProfilUser member) {
        // HomeActivity_ and its intent builder come from AndroidAnnotations, and profilUser puts
        // the member into the intent. setup runs create, start and resume, so the views are ready
        // when this returns.
        Intent intent = HomeActivity_.intent(RuntimeEnvironment.getApplication()).profilUser(member).get();
        return Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
    }

    @Test
    public void homeShowsMemberCardWithRoundPhotoFromServer() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 6×4 JPEG written by ImageIO gives the server a real picture to store and serve back.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Registers directly at the server, sending the picture as base64 photo data. The reply is
        // turned into the member whose number the card must show.
        ProfilUser member = ProfilUser.getProfilUserRaw(post("data", "insert_user", "nama", "Siti", "no_ktp", "3201014503900001",
                "nomer_telp", "0812", "password", "rahasia", "foto_diri", Base64.getEncoder().encodeToString(jpeg.toByteArray()),
                "nama_foto_diri", "siti.jpg"));
        HomeActivity_ activity = home(member);

        assertEquals("Siti", ((TextView) activity.findViewById(R.id.namaProfil)).getText().toString());
        // The card prefixes the member number with "NA : ".
        assertEquals("NA : " + member.no_anggota, ((TextView) activity.findViewById(R.id.noIdProfil)).getText().toString());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_menu_item));
        // Each row pairs a button id with the mipmap icon it must show. titles holds the matching
        // captions in the same order, and the loop walks both together.
        int[][] buttons = {{R.id.appPPOBButton, R.mipmap.ic_menu_pembayaran}, {R.id.editProfilDesaButton, R.mipmap.ic_menu_edit},
                {R.id.tvDesaButton, R.mipmap.ic_menu_desa_institute}, {R.id.jurnalisButton, R.mipmap.ic_menu_jurnalis_warga},
                {R.id.aboutUsButton, R.mipmap.ic_menu_about}, {R.id.bisnisDesaButton, R.mipmap.ic_menu_desa}};
        String[] titles = {"PEMBAYARAN", "EDIT PROFIL", "DESA INSTITUTE", "BERITA DESA", "TENTANG KAMI", "BISNIS DESA"};
        for (int i = 0; i < 6; i++) {
            View button = activity.findViewById(buttons[i][0]);
            assertEquals(titles[i], ((TextView) button.findViewById(R.id.titleButton)).getText().toString());
            ImageView icon = button.findViewById(R.id.iconButton);
            // getCreatedFromResId reports which resource the drawable was loaded from, which
            // checks the icon without comparing pixels.
            assertEquals(buttons[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        ImageView photo = activity.findViewById(R.id.imageProfile);
        // The photo is fetched asynchronously, so the test waits until the image view holds a
        // bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        Bitmap round = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A 4×4 result matches CircleTransform's crop of the 6×4 picture to its shorter side, 4.
        assertEquals(4, round.getWidth());
        assertEquals(4, round.getHeight());
    }

    @Test
    public void homeButtonsOpenEditBrowserToastAndStream() throws Exception {
        // This member is registered with DEVICE_ID, the same id the device reports.
        HomeActivity_ activity = home(registerMember("Siti", "0812", "rahasia", DEVICE_ID));
        activity.findViewById(R.id.editProfilDesaButton).performClick();
        // getNextStartedActivity removes this intent, so the loop below sees only the intents its
        // own clicks start.
        assertEquals(EditActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // ids and urls are parallel: each click must start exactly one ACTION_VIEW intent whose
        // data string is the URL at the same index.
        int[] ids = {R.id.appPPOBButton, R.id.jurnalisButton, R.id.tvDesaButton, R.id.bisnisDesaButton,
                R.id.desaMerdekaButton, R.id.aboutUsButton, R.id.channelDesaButton};
        String[] urls = {"https://play.google.com/store/apps/details?id=com.example.payments", "http://site-one.example/",
                "http://site-two.example/", "http://site-three.example/", "http://site-four.example/",
                "http://site-five.example/", "rtmp://stream.example:1935/live/"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(urls[i], started.getDataString());
        }

        activity.findViewById(R.id.appTicketingButton).performClick();
        // Expects exactly this toast text from the ticketing button.
        assertEquals("Segera hadir.", ShadowToast.getTextOfLatestToast());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The rtmp click therefore takes the app's no-player path, and its toast is checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app plays rtmp here
        activity.findViewById(R.id.channelDesaButton).performClick();
        assertEquals("Tidak ada aplikasi untuk memutar siaran ini.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoStreamPlaysTheLiveAddress() {
        // Builds the stream activity on its own and inspects its VideoView through the shadow,
        // which records the URI and playback state instead of playing anything.
        VideoView video = (VideoView) Robolectric.buildActivity(ShowVideoStreamActivity_.class).setup().get().findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(ShowVideoStreamActivity.URL_VIDEO, shadow.getVideoURIString());
        // START shows the activity called start after setting the URI.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    ProfilUser login(String noHp, String password) throws Exception {
        // Logs in directly at the server with the fixed device id and turns the reply into a
        // ProfilUser, without going through the app's login screen.
        return ProfilUser.getProfilUserRaw(post("data", "login", "nomer_telp", noHp, "password", password, "device_id", DEVICE_ID));
    }

    EditActivity_ edit() throws Exception {
        registerMember("Siti", "0812", "rahasia", DEVICE_ID);
        // The member must exist at the server before this login, so registerMember runs first.
        Constants.PROFIL_USER = login("0812", "rahasia");
        // The password is put on the profile explicitly, so the edit screen has it without relying
        // on the login reply to carry it.
        Constants.PROFIL_USER.password = "rahasia";
        // The activity is built only after PROFIL_USER is set, so its setup shows this member.
        return Robolectric.buildActivity(EditActivity_.class).setup().get();
    }

    /**
     * Joins each view's text with a trailing '|'. For example, two views showing A and B give
     * "A|B|", so one assert covers several fields.
     */
    static String text(EditActivity_ activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    /** Picks the item in the spinner dialog that the button opens, and returns the items offered. */
    static List<String> choose(View button, String item) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The spinner is taken as the first child of the dialog's custom view area.
        Spinner spinner = (Spinner) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // Items are collected before selecting, so the caller can assert exactly which choices
        // were offered.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        spinner.setSelection(items.indexOf(item));
        // Idling after the selection lets posted selection callbacks run before OK is pressed;
        // idling after OK lets its handling finish before the next step.
        shadowOf(getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return items;
    }

    /**
     * ids and texts are parallel: text i goes into field i of the latest dialog, then OK is
     * pressed and the looper idled.
     */
    static void enter(int[] ids, String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void editShowsProfileAndUpdatesAfterAskingForPassword() throws Exception {
        EditActivity_ activity = edit();
        int[] shown = {R.id.textNomorAnggota, R.id.namaField, R.id.textTTL, R.id.textProvinsi, R.id.textKota, R.id.textKab, R.id.alamatText};
        // The birth date registered as 05-03-1990 must show in long Indonesian form. The other
        // fields come straight from what registerMember sent.
        assertEquals(Constants.PROFIL_USER.no_anggota + "|Siti|05 Maret 1990|JAWA BARAT|KOTA BANDUNG|COBLONG|Jl. Desa 1|", text(activity, shown));
        // registerMember sends Pria, which must check priaRadio.
        assertTrue(((RadioButton) activity.findViewById(R.id.priaRadio)).isChecked());

        ((TextView) activity.findViewById(R.id.alamatText)).setText("Jl. Baru 2");
        // The province is chosen first, because the regency and district lists are filtered by the
        // choices above them. The asserts check exactly which filtered items each dialog offers.
        choose(activity.findViewById(R.id.editProvButton), "JAWA TENGAH");
        assertEquals(Arrays.asList("KABUPATEN SEMARANG", "KOTA SURAKARTA"), choose(activity.findViewById(R.id.editKotaButton), "KOTA SURAKARTA"));
        assertEquals(Arrays.asList("LAWEYAN", "SERENGAN", "PASAR KLIWON"), choose(activity.findViewById(R.id.editKabButton), "SERENGAN"));
        // Pressing update opens a password dialog; only after the current password is entered does
        // the request go out.
        activity.findViewById(R.id.updateButton).performClick();
        enter(new int[]{R.id.passwordInput}, "rahasia");

        // Waits for the success toast produced by the server reply before checking the screen and
        // the server.
        waitFor(() -> "Update data berhasil.".equals(ShadowToast.getTextOfLatestToast()));
        String updated = "|JAWA TENGAH|KOTA SURAKARTA|SERENGAN|Jl. Baru 2|";
        assertTrue(text(activity, shown).endsWith(updated));
        // Checks both the in-memory profile and a fresh login, so the change must be applied
        // locally and also stored by the server.
        for (ProfilUser member : new ProfilUser[]{Constants.PROFIL_USER, login("0812", "rahasia")}) {
            assertEquals(updated, "|" + member.provinsi + "|" + member.kota + "|" + member.kecamatan + "|" + member.alamat + "|");
        }
    }

    @Test
    public void passwordChangeRefusedForWrongOldPasswordThenSignsInWithNewOne() throws Exception {
        EditActivity_ activity = edit();
        int[] fields = {R.id.oldPassEdit, R.id.newPassEdit};
        activity.findViewById(R.id.gantiPasswordButton).performClick();
        // A wrong old password comes first, and the update must end with the failure toast.
        enter(fields, "salah", "baru123");
        activity.findViewById(R.id.updateButton).performClick();
        waitFor(() -> "Update data gagal, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.gantiPasswordButton).performClick();
        enter(fields, "rahasia", "baru123");
        activity.findViewById(R.id.updateButton).performClick();
        waitFor(() -> "Update data berhasil.".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must not be left showing once the update succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A fresh login with the new password must return a member number, proving the server
        // stored the change.
        assertNotNull(login("0812", "baru123").no_anggota);

        // The expected text equals the previous toast, so the count is taken first; waiting for it
        // to rise proves a new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        // A further update after the password change must still succeed.
        activity.findViewById(R.id.updateButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Update data berhasil.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no picture, no bitmap
    public void editTakesNewPhotoButNotAFileThatIsNoPicture() throws Exception {
        EditActivity_ activity = edit();
        File text = new File(activity.getCacheDir(), "note.txt");
        // A text file with no image data is fed in first, then a real 40×30 JPEG.
        Files.write(text.toPath(), "no picture".getBytes());
        File jpeg = new File(activity.getCacheDir(), "gallery.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        for (File file : new File[]{text, jpeg}) {
            activity.findViewById(R.id.fotoDiriLayout).performClick();
            // The photo layout starts a chooser for a result, and the test answers it with
            // RESULT_OK and a file URI, as a gallery pick would.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // isDoneTakeDiri must be false after the text file and true after the JPEG, so only a
            // file that decodes to a bitmap counts as a taken photo.
            assertEquals(file == jpeg, activity.isDoneTakeDiri);
        }
    }
}

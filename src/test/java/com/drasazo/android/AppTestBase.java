/*
 * A Robolectric base for tests that run the app against a local HTTP backend. Before each test it
 * starts a new server, points Constants.BASE_URL at it, clears the stored profile and fixes the
 * device id; after each test it stops the server. Helpers pump the main looper until a condition
 * holds, fetch the next component activity or the latest visible dialog, and post form requests
 * straight to api.php over HttpURLConnection, bypassing the app's Retrofit code.
 */
package com.drasazo.android;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;


import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.Constants;
import com.drasazo.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server that Constants.BASE_URL points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Written into ANDROID_ID so Utils.getDevId returns it, and tests can send the same id
     * directly to the server.
     */
    static final String DEVICE_ID = "device-under-test";

    BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer, keeps one test's registered members
        // out of the next.
        server = BackendServer.start(0);
        Constants.BASE_URL = server.getBaseUrl();
        // Static state outlives the activities a test builds, so a profile set by an earlier test
        // is cleared here.
        Constants.PROFIL_USER = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 10 ms, which runs posted main-thread work such as
        // network callbacks. It then sleeps 10 ms of real time so background request threads can
        // make progress.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            // The check runs after each looper advance, so even a condition that already holds
            // costs one 10 ms step.
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable, which can only capture effectively
        // final locals, hand the found intent back out.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the permission dialog is started as an activity too; it has no component
                do {
                    // getNextStartedActivity removes each intent it returns, so skipped
                    // component-less intents are gone for later calls too.
                    started[0] = shadowOf(activity).getNextStartedActivity();
                } while (started[0] != null && started[0].getComponent() == null);
                return started[0] != null;
            }
        });
        return started[0];
    }

    static String latestDialogMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: a dismissed earlier dialog stays the latest until a new
                // one is shown.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's standard message view.
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** Registers a man born 05-03-1990 straight at the server, as insert_user does; his KTP ends with the phone's last four digits. */
    ProfilUser registerMember(String nama, String noHp, String password, String deviceId) throws Exception {
        // The KTP is the fixed prefix plus the phone's last four characters; for example, phone
        // 0812 gives 3201010503900812. noHp needs at least four characters, or substring throws.
        return ProfilUser.getProfilUserRaw(post("data", "insert_user", "nama", nama, "no_ktp", "320101050390" + noHp.substring(noHp.length() - 4),
                "tanggal_lahir", "05-03-1990", "email", nama + "@desa.id", "jenis_kelamin", "Pria", "alamat", "Jl. Desa 1",
                "provinsi", "JAWA BARAT", "kota", "KOTA BANDUNG", "kecamatan", "COBLONG", "nomer_telp", noHp,
                "foto_diri", "/9j/AAAA", "nama_foto_diri", noHp + "_diri.jpg", "password", password, "device_id", deviceId));
    }

    String post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments alternate name, value. Only values are URL-encoded, so names must already be
        // form-safe; for example, ("data", "login", "nama", "A B") becomes data=login&nama=A+B. An
        // odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Posts to api.php under the server's base address, the same path the Retrofit interfaces
        // use.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "api.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection.getInputStream throws for an HTTP error status, so a failing server
        // reply fails the calling test here.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        // Reads one byte per call until end of stream, then decodes the whole body at once as
        // UTF-8.
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        return bytes.toString("UTF-8");
    }
}

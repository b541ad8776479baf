/*
 * Static helpers shared across screens: a log tag, toasts and dialogs, opening a URI, a birth-date
 * picker, the device id, reading streams as text, saving an object to private storage, scaling
 * bitmaps and random names. Both text readers go through readString, which drains a stream and
 * decodes it as UTF-8. Each turns a read error into an empty string, so callers get "" rather than
 * an exception.
 */
package com.drasazo.android.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import com.drasazo.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import retrofit.client.Response;

public class Utils {

    public static final String TAG = "drasazo";

    public interface OnDateUpdate {
        void onDateUpdate(int year, int month, int day);
    }

    public static void showLog(String message) {
        Log.i(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * setCancelable(false) means back and outside taps do nothing, so the dialog closes only
     * through OK.
     */
    public static void showSimpleDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", onClickListener)
                .show();
    }

    public static void showBrowser(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app can open the URI,
        // so callers have to handle that case.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showDatePickerDob(Context context, final OnDateUpdate onDateUpdate) {
        // The picker opens on today's date in the Indonesian locale. The month passed on is
        // zero-based as in Calendar, so March arrives as 2.
        Calendar calendar = Calendar.getInstance(getIdLocale());
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                onDateUpdate.onDateUpdate(year, month, day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static Locale getIdLocale() {
        // Language id, country ID: the Indonesian locale used for the picker calendar.
        return new Locale("id", "ID");
    }

    public static String getDevId(Context context) {
        // Returns the ANDROID_ID secure setting; the tests write a fixed value there before each
        // run.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The whole body of a Retrofit response as text. RestClient logs bodies in full, which keeps
     * them in memory, so this can be read more than once.
     */
    public static String getRawResponse(Response response) {
        try {
            return readString(response.getBody().in());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The address list that ships with the app, as JSON {"data":[{"prov","kab","kec"}, ...]}.
     */
    public static String getAddressRawString(Context context) {
        try {
            return readString(context.getResources().openRawResource(R.raw.address));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks and copies only the count bytes each read actually filled,
        // since the last read usually fills the buffer only partly.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
        // chunks still comes out whole.
        return out.toString("UTF-8");
    }

    public static void saveObjToFile(Context context, Object object, String fileName) {
        try {
            // MODE_PRIVATE replaces any earlier file of the same name. The object and everything
            // it references must be Serializable, otherwise writeObject throws an IOException,
            // which is only printed here.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, float scale) {
        // Each side is scaled, rounded and kept at least 1 pixel. For example, 100×3 at 0.1 gives
        // 10×1 instead of 10×0, a size createScaledBitmap would refuse.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static String getRandomString() {
        // Produces 32 hex characters: a random UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

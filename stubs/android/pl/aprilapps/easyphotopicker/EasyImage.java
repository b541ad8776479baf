/*
 * Stand-in for the EasyImage photo picker library, which no registry here serves: a small working
 * replacement. openChooserWithGallery starts a chooser for a gallery pick or a camera capture into
 * a file; handleActivityResult turns the result into a File for the callback. The camera gets a
 * file:// Uri, which the Robolectric host takes; a device would want a FileProvider instead.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Only chooser opening is offered here, while the real EasyImage also has openGallery and
 * openCamera. Its handleActivityResult accepts any EasyImage.Callbacks rather than only
 * DefaultCallback.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    static final int REQ_SOURCE_CHOOSER = 0x3474;
    static final String PREFS = "easyimage", KEY_PHOTO = "last_photo", KEY_TYPE = "type";

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(createChooserIntent(activity, chooserTitle, type), REQ_SOURCE_CHOOSER);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(createChooserIntent(fragment.getActivity(), chooserTitle, type), REQ_SOURCE_CHOOSER);
    }

    static Intent createChooserIntent(Context context, String chooserTitle, int type) {
        File photo = new File(context.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        prefs(context).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /**
     * A result with data is a gallery pick, copied into a file; a result without is the camera's
     * photo in the file it was given.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if ((requestCode & 0xffff) != REQ_SOURCE_CHOOSER) {
            return;
        }
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        ImageSource source = data != null && data.getData() != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = source == ImageSource.GALLERY ? copyToCache(activity, data.getData()) : lastPhoto(activity);
            if (file == null || !file.exists()) {
                throw new IOException("No photo was taken");
            }
            callbacks.onImagePicked(file, source, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        File photo = lastPhoto(context);
        prefs(context).edit().remove(KEY_PHOTO).apply();
        return photo != null && photo.exists() ? photo : null;
    }

    static File lastPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        return path == null ? null : new File(path);
    }

    static File copyToCache(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        out.close();
        return file;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

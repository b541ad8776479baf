/*
 * Part of the EasyImage stand-in (see EasyImage.java): what the picker reports back.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Unlike the library's class, this implements no EasyImage.Callbacks interface.
 */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}

/*
 * Registration page for identity data: the KTP number, gender, birth date, and two photos, one of
 * the KTP card and one of the user. Tapping a photo area sets takeForKTP and opens the EasyImage
 * chooser. The result returns through onActivityResult, where editImageOrientation rotates,
 * shrinks and Base64-encodes the image into RegisterActivity.userData, and the preview is then
 * decoded back from that string. The next button runs isValid, writes number, date and gender into
 * userData, and calls loadInsert on the host activity, which therefore has to be a
 * RegisterActivity.
 */
package com.drasazo.android.RegisterFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasazo.android.R;
import com.drasazo.android.RegisterActivity;
import com.drasazo.android.Utils.OnNextSlidePager;
import com.drasazo.android.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

@EFragment(R.layout.fragment_identitas)
public class IdentitasFragment extends Fragment{

    @ViewById
    TextInputEditText ktpField;
    @ViewById
    TextInputLayout tiKtp;

    OnNextSlidePager onNextSlidePager;

    @ViewById
    TextView textTTL;

    /**
     * Null until a date is picked through textTTL or restored from userData in afterViews.
     */
    Date dob = null;

    @ViewById
    ImageView iconImageKTP;

    @ViewById
    ImageView imageRealKtp;

    @ViewById
    ImageView icPhotoDiri;

    @ViewById
    ImageView imageRealDiri;

    /**
     * Follows the rb_male radio button and is true by default, so a user who never touches the
     * buttons is stored as Pria and checked against the male date rule.
     */
    boolean isPria = true;

    /**
     * Set only by editImageOrientation once an encoded photo is stored. isValid refuses to proceed
     * until both are true.
     */
    boolean isDoneTakeKtp = false, isDoneTakeDiri = false;

    /**
     * Set by the tapped photo area before the chooser opens and read again when the picked image
     * returns, so it decides which userData field and which preview receive the image.
     */
    boolean takeForKTP = true;

    @CheckedChange(R.id.rb_male)
    void onPriaChecked(CompoundButton cb, boolean isChecked){
        isPria = isChecked;
    }

    @Click
    void nextButton(){
        if(isValid()){
            RegisterActivity.userData.setNoKTP(ktpField.getText().toString());
            RegisterActivity.userData.setDate(dob);
            if(isPria){
                RegisterActivity.userData.setGender("Pria");
            }else{
                RegisterActivity.userData.setGender("Wanita");
            }
            ((RegisterActivity)getActivity()).loadInsert();
        }
    }

    @Click
    void fotoKTPLayout(){
        takeForKTP = true;
        takePicture();
    }

    @Click
    void fotoDiriLayout(){
        takeForKTP = false;
        takePicture();
    }


    @Click
    void textTTL(){
        Utils.showDatePickerDob(getActivity(), new  Utils.OnDateUpdate() {
            @Override
            public void onDateUpdate(int year, int month, int day) {
                // Hour, minute and second keep the current time. Only the date part matters,
                // because both formats used below stop at the day.
                Calendar calendar = Calendar.getInstance(Utils.getIdLocale());
                calendar.set(year,month,day);
                dob = calendar.getTime();
                setTanggalLahirText();
            }
        });
    }

    @AfterViews
    void afterViews(){
        // Shows a date stored earlier in userData again when this view is rebuilt.
        if(RegisterActivity.userData.getDate() != null){
            dob = RegisterActivity.userData.getDate();
            setTanggalLahirText();
        }
        ktpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tiKtp.setError(null);
                tiKtp.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }



    public void setOnNextSlidePager(OnNextSlidePager onNextSlidePager) {
        this.onNextSlidePager = onNextSlidePager;
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty number, length
     * other than 16, no birth date text, birth date not matching the number, missing KTP photo,
     * missing self photo. The length check has to come before isValidDateKTP, which reads
     * characters 6 to 11 of the number.
     */
    boolean isValid(){
        boolean isValid = false;

        if(ktpField.getText() == null || ktpField.getText().toString().isEmpty()){
            tiKtp.setErrorEnabled(true);
            tiKtp.setError(getString(R.string.error_ktp_empty));
        }else if(ktpField.getText().length() != 16){
            tiKtp.setErrorEnabled(true);
            tiKtp.setError(getString(R.string.error_ktp_count_empty));

        }else if(textTTL.getText() == null || textTTL.getText().toString().isEmpty()){
            showToast(getActivity().getString(R.string.error_ttl_empty));
        }else if(isValidDateKTP() == 0){
            tiKtp.setErrorEnabled(true);
            tiKtp.setError(getString(R.string.error_ktp_format));
        } else if(!isDoneTakeKtp){
            showToast(getActivity().getString(R.string.error_data_ktp));
        } else if(!isDoneTakeDiri){
            showToast(getActivity().getString(R.string.error_data_diri));
        }else {
            isValid = true;
        }

        return isValid;
    }
    void showToast(String message){
        Utils.showToast(getActivity(), message);
    }

    void setTanggalLahirText(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Utils.getIdLocale());
        textTTL.setText(simpleDateFormat.format(dob));
    }

    // validation DOB
    int isValidDateKTP(){
        // Returns 1 when the six characters at positions 6 to 11 of the KTP number equal the birth
        // date as ddMMyy, with 40 added to the day for women, and 0 otherwise. Example: a birth on
        // 5 March 1990 gives 050390; for a woman the day 05 becomes 45, giving 450390.
        int isValid = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy");
        String dateFromDob = simpleDateFormat.format(dob);

        Utils.showLog("date of birth : " + dateFromDob);

        if(!isPria){
            String dateTemp = dateFromDob.substring(0,2);
            String monthAndYearTemp = dateFromDob.substring(2, dateFromDob.length());
            // parseInt drops the leading zero, but days run from 01 to 31, so the sum is always
            // two digits, 41 to 71, and the string stays six characters long.
            int dateTempInt = Integer.parseInt(dateTemp) + 40;
            dateFromDob = dateTempInt + monthAndYearTemp;
            Utils.showLog("date of birth female: " + dateFromDob);
        }

        String dateFromIdCard = ktpField.getText().toString().substring(6,12);
        Utils.showLog("date of birth ktp: " + dateFromIdCard);


        if(dateFromDob.equals(dateFromIdCard)){
            isValid = 1;
        }

        return isValid;
    }

    /**
     * Reads the image back from the Base64 string that editImageOrientation stored, so the preview
     * shows exactly the bytes held in userData, then hides the placeholder icon.
     */
    void setImageKtp(){
        byte[] decodeByte = Base64.decode(RegisterActivity.userData.getEncodeImageKtpFile(), Base64.DEFAULT);
        Bitmap bitmapDecode = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        imageRealKtp.setImageBitmap(bitmapDecode);
        iconImageKTP.setVisibility(View.GONE);
    }

    void setImageDiri(){
        byte[] decodeByte = Base64.decode(RegisterActivity.userData.getEncodeImageDiriFile(), Base64.DEFAULT);
        Bitmap bitmapDecode = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        imageRealDiri.setImageBitmap(bitmapDecode);
        icPhotoDiri.setVisibility(View.GONE);
    }

    private void takePicture(){
        EasyImage.openChooserWithGallery(this, "Ambil Gambar", 7460);
    }

    /**
     * Returns null if the file can't be decoded or its EXIF data can't be read. In that case it
     * stores nothing and leaves the done flags unchanged.
     */
    Bitmap editImageOrientation(File file){
        Bitmap resizedBitmap = null;
        try {
            ExifInterface exifInterface = new ExifInterface(file.getPath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            // Only the three rotation values are handled. Any other orientation leaves the matrix
            // as identity, so the image is copied without rotation.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
            }

            Bitmap realBitmap = BitmapFactory.decodeFile(file.getPath());
            if (realBitmap == null) return null;
            Bitmap rotatedBitmap = Bitmap.createBitmap(realBitmap, 0, 0, realBitmap.getWidth(), realBitmap.getHeight(), matrix,true);
            // Utils.getResizedBitmap scales the rotated bitmap with factor 0.2. The result is then
            // JPEG-compressed at quality 100 and Base64-encoded.
            resizedBitmap = Utils.getResizedBitmap(rotatedBitmap, 0.2f);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();

            // takeForKTP still holds the value set by the tapped photo area, which picks the
            // target field and the flag that isValid checks.
            if(takeForKTP){
                RegisterActivity.userData.setEncodeImageKtpFile(Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
                isDoneTakeKtp = true;
            }else{
                RegisterActivity.userData.setEncodeImageDiriFile(Base64.encodeToString(b, 0, b.length, Base64.DEFAULT));
                isDoneTakeDiri = true;
            }
            realBitmap.recycle();
            rotatedBitmap.recycle();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return resizedBitmap;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to EasyImage, which reports a picked file, an error or a
        // cancel through these callbacks.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                if(source == EasyImage.ImageSource.CAMERA){
                    Utils.showLog("file camera : " + imageFile.getAbsolutePath());
                }else if(source == EasyImage.ImageSource.GALLERY){
                    Utils.showLog("file galery : " + imageFile.getAbsolutePath());
                }else{
                    Utils.showLog("file from other place : " + imageFile.getAbsolutePath());
                }

                // A null result means nothing was stored, so the previous preview stays as it is.
                if (editImageOrientation(imageFile) == null) return;
                if(takeForKTP){
                    setImageKtp();
                }else{
                    setImageDiri();
                }

            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                showToast("error : " + e.getMessage());
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture can leave a photo file behind, which is deleted here.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                    if (photoFile != null) photoFile.delete();
                }
            }
        });



    }
}

/*
 * Lets a signed-in member edit their profile. The form is filled from the shared
 * Constants.PROFIL_USER, then edited through text fields, radio buttons, spinner dialogs, a date
 * picker and a photo chooser. Everything is posted in a single editUser request. Picked photos are
 * rotated by their EXIF tag, shrunk and JPEG-encoded, then held as Base64 strings until that
 * request sends them. A successful update is followed by a fresh login with the phone number and
 * newPassword, whose profile replaces Constants.PROFIL_USER and is redrawn through updateDataView.
 * The province, city and district dialogs feed each other through provChoice and kotaChoice, so
 * the lists shown depend on the order in which they are edited.
 */
package com.drasazo.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drasazo.android.Model.Address;
import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.AddressUtils;
import com.drasazo.android.Utils.ConnectionInterface.LoginInterface;
import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.RestClient;
import com.drasazo.android.Utils.Utils;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.RetrofitError;

@EActivity(R.layout.activity_edit_profil)
public class EditActivity extends AppCompatActivity {

    /**
     * One progress dialog shared by updateData and doLogin; it stays visible across both network
     * calls and is dismissed on each of their exit paths.
     */
    ProgressDialog progressDialog;
    @StringArrayRes(R.array.profesi) String[] profesiList;

    @ViewById
    TextInputEditText namaField, noHpField, emailField, ktpField, alamatText;

    @ViewById
    TextView textTTL, textProfesi, textProvinsi, textKota, textKab, textNomorAnggota;

    @ViewById
    Toolbar toolbarEditProfil;

    @ViewById
    ImageView imageRealDiri, imageRealKtp, icPhotoDiri, iconImageKTP;

    @ViewById
    RadioButton priaRadio, wanitaRadio;

    /**
     * Base64 JPEG strings built by editImageOrientation; they stay null until a photo is picked on
     * this screen, and updateData sends them as they are.
     */
    String ktpBase64, imgDiriBase64, jenisKelamin, profesi;

    Date dob;

    /**
     * takeForKTP decides whether the next picked photo fills the KTP fields or the personal photo
     * fields; each done flag is set once its encoding finishes.
     */
    boolean isDoneTakeKtp = false, isDoneTakeDiri = false, takeForKTP = true;

    /**
     * Current address selection; seeded from the profile, overwritten by each spinner selection in
     * the dialogs, and sent as is by updateData.
     */
    String kotaChoice, provChoice, kecChoice;

    /**
     * Passwords sent with the update; a null oldPassword means none has been entered yet, which
     * makes updateButton ask for one first.
     */
    String noAnggota, oldPassword, newPassword;

    String tanggalLahir;

    /**
     * Source for the province, city and district lists; starts as the shared AddressUtils list and
     * is replaced in onStart.
     */
    ArrayList<Address> addresses;

    /**
     * Runs once the layout views are bound, before onStart, so until loadAddress runs the dialogs
     * would read the shared address list.
     */
    @AfterViews void afterViews(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        addresses = AddressUtils.addresses;
        toolbarEditProfil.setTitle("Edit Profil");
        setSupportActionBar(toolbarEditProfil);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateDataView();
    }


    /**
     * Copies the shared profile into the views and into the fields updateData sends, so values the
     * user leaves alone are resent as stored. Without a profile it returns at once and leaves the
     * form empty.
     */
    void updateDataView(){

        if (Constants.PROFIL_USER == null){
            return;
        }

        ProfilUser profilUser = Constants.PROFIL_USER;

        noAnggota = profilUser.no_anggota;
        textNomorAnggota.setText(noAnggota);
        // The profile stores dates as day-month-year with dashes, the same pattern getDobString
        // writes back, e.g. "05-03-1990".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dob = sdf.parse(profilUser.tanggal_lahir);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTanggalLahirText();
        namaField.setText(profilUser.nama);
        noHpField.setText(profilUser.nomer_telp);
        emailField.setText(profilUser.email);
        ktpField.setText(profilUser.no_ktp);

        jenisKelamin = profilUser.jenis_kelamin;
        // Any gender text other than "pria", in any letter case, checks the wanita button.
        if (profilUser.jenis_kelamin.toLowerCase().equals("pria")){
            priaRadio.setChecked(true);
        } else {
            wanitaRadio.setChecked(true);
        }

        // Photo paths from the profile are relative, so BASE_URL is prefixed; the placeholder icon
        // is hidden only when a path exists.
        if (profilUser.foto_diri != null){
            icPhotoDiri.setVisibility(View.GONE);
            Picasso.with(this)
                    .load(Constants.BASE_URL+profilUser.foto_diri)
                    .into(imageRealDiri);
        }

        if (profilUser.foto_ktp != null){
            iconImageKTP.setVisibility(View.GONE);
            Picasso.with(this).load(Constants.BASE_URL+profilUser.foto_ktp).into(imageRealKtp);
        }

        provChoice = profilUser.provinsi;
        kotaChoice = profilUser.kota;
        kecChoice = profilUser.kecamatan;
        profesi = profilUser.profesi;

        textProvinsi.setText(profilUser.provinsi);
        textKota.setText(profilUser.kota);
        textKab.setText(profilUser.kecamatan);
        alamatText.setText(profilUser.alamat);
        textProfesi.setText(profesi);

        tanggalLahir = profilUser.tanggal_lahir;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen rebuilds the address list from the
        // raw data.
        loadAddress();
    }

    /**
     * Only stores the two entries; nothing is sent here. The next updateButton click skips the
     * password prompt because oldPassword is no longer null, and sends both values.
     */
    @Click void gantiPasswordButton(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ganti Password");
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.change_password_layout, null);
        final TextInputEditText oldpassText = view.findViewById(R.id.oldPassEdit);
        final TextInputEditText newpassText = view.findViewById(R.id.newPassEdit);
        builder.setView(view);
        builder.setPositiveButton("Ganti", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                oldPassword = oldpassText.getText().toString();
                newPassword = newpassText.getText().toString();

                Log.i("desamyid", "onClick: password entered");

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Listens only to priaRadio, and fires on unchecking too, so selecting wanitaRadio, which
     * unchecks pria when both share a group, records "Wanita".
     */
    @CheckedChange(R.id.priaRadio) void priaChecked(CompoundButton view, boolean isChecked){
        if (isChecked){
            jenisKelamin = "Pria";
        } else {
            jenisKelamin = "Wanita";
        }
    }

    /**
     * Asks for the current password when none has been entered; the same text goes into both
     * oldPassword and newPassword, so the update leaves the password as it is and doLogin can log
     * in with it.
     */
    void showEnterPasswordDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Password");

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.input_password_layout, null);

        builder.setView(view);

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextInputEditText passInput = view.findViewById(R.id.passwordInput);
                oldPassword = newPassword = passInput.getText().toString();
                Log.i("desa", "onClick: password entered");
                updateData();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
    @Click void editProvButton(){
        showDialogEditProvinsi();
    }

    @Click void editKotaButton(){
        showDialogEditKota();
    }

    @Click void editKabButton(){
        showDialogEditKec();
    }

    @Click void editProfesiButton(){
        showDialogEditProfesi();
    }

    /**
     * takeForKTP is read only when the chooser result reaches onActivityResult, so setting it
     * after opening the chooser still takes effect.
     */
    @Click void fotoDiriLayout(){
        takePicture();
        takeForKTP = false;
    }

    @Click void fotoKTPLayout(){
        takePicture();
        takeForKTP = true;
    }

    /**
     * With no password entered yet, the update waits for the prompt, whose Update button calls
     * updateData itself.
     */
    @Click void updateButton(){
        if (oldPassword == null){
            showEnterPasswordDialog();
        } else {
            updateData();
        }
    }

    /**
     * Calendar.set takes a zero-based month, so the callback must supply it that way, e.g. 2 for
     * March; the time of day is left at the current moment.
     */
    @Click void textTTL(){
        Utils.showDatePickerDob(this, new Utils.OnDateUpdate() {
            @Override
            public void onDateUpdate(int year, int month, int day) {
                Calendar c = Calendar.getInstance(Utils.getIdLocale());
                c.set(year, month, day);
                dob = c.getTime();
                setTanggalLahirText();
            }
        });
    }

    /**
     * The spinner writes provChoice on every selection; OK only copies that value to the label, so
     * after Cancel provChoice still holds the last selected item.
     */
    void showDialogEditProvinsi(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Provinsi");
        Spinner spinnerProv = new Spinner(this);

        spinnerProv.setPadding(16, 0, 16, 0);

        // Provinces come from the current addresses list. Choosing one here leaves kotaChoice and
        // kecChoice unchanged; they change only through their own dialogs.
        final ArrayAdapter<String> provSpinnerAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, AddressUtils.getProvList(addresses));
        spinnerProv.setAdapter(provSpinnerAdapter);
        spinnerProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                provChoice = provSpinnerAdapter.getItem(position);
                Utils.showLog("prov : " + provChoice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alert.setView(spinnerProv);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                textProvinsi.setText(provChoice);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    void showDialogEditKota(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Kota");
        Spinner spinnerKota = new Spinner(this);

        spinnerKota.setPadding(16, 0, 16, 0);

        // Cities are filtered by provChoice, so this list follows the province last selected in
        // its dialog or loaded from the profile.
        final ArrayAdapter<String> kotaSpinnerAdapter = new ArrayAdapter<>(
                this,
                R.layout.support_simple_spinner_dropdown_item, AddressUtils.getKabList(addresses, provChoice));
        spinnerKota.setAdapter(kotaSpinnerAdapter);
        spinnerKota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kotaChoice = kotaSpinnerAdapter.getItem(position);
                Utils.showLog("kota : " + kotaChoice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alert.setView(spinnerKota);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                textKota.setText(kotaChoice);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    void showDialogEditKec(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Kota");
        Spinner spinnerKec = new Spinner(this);

        spinnerKec.setPadding(16, 0, 16, 0);

        // Districts are filtered by both provChoice and kotaChoice, so the two earlier dialogs
        // decide what appears here.
        final ArrayAdapter<String> kecSpinnerAdapter = new ArrayAdapter<>(
                this,
                R.layout.support_simple_spinner_dropdown_item, AddressUtils.getKec(addresses, provChoice, kotaChoice));
        spinnerKec.setAdapter(kecSpinnerAdapter);
        spinnerKec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                kecChoice = kecSpinnerAdapter.getItem(position);
                Utils.showLog("kec : " + kecChoice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alert.setView(spinnerKec);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                textKab.setText(kecChoice);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    void showDialogEditProfesi(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Profesi");
        Spinner spinnerProfesi = new Spinner(this);

        spinnerProfesi.setPadding(16, 0, 16, 0);

        // Professions come from the string array resource, not from the address data.
        final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item, profesiList);
        spinnerProfesi.setAdapter(stringArrayAdapter);
        spinnerProfesi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                profesi = stringArrayAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alert.setView(spinnerProfesi);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                textProfesi.setText(profesi);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * The toolbar up arrow behaves like the system back button.
     */
    @OptionsItem(android.R.id.home) void backButton(){
        onBackPressed();
    }

    /**
     * Formats dob in the form the server stores, e.g. 5 March 1990 becomes "05-03-1990".
     */
    String getDobString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(dob);
    }

    void setTanggalLahirText(){
        // Display format with the full month name in the locale from Utils.getIdLocale, so the day
        // and year stay numeric and the month is written out.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Utils.getIdLocale());
        textTTL.setText(simpleDateFormat.format(dob));
    }

    /**
     * Parses the raw address data, replaces addresses and writes the list to "address_file"; on a
     * JSON error the previous list stays in use.
     */
    public void loadAddress(){
        try {
            addresses = Address.getAllAddressData(Utils.getAddressRawString(this));
            Utils.saveObjToFile(this, addresses, "address_file");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stored Base64 string back into a bitmap, so the preview shows the same
     * compressed image that updateData will send.
     */
    void setImageKtp(){
        byte[] decodeByte = Base64.decode(ktpBase64, Base64.DEFAULT);
        Bitmap bitmapDecode = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        imageRealKtp.setImageBitmap(bitmapDecode);
        iconImageKTP.setVisibility(View.GONE);
    }

    /**
     * Same as setImageKtp, for the personal photo string and its view.
     */
    void setImageDiri(){
        byte[] decodeByte = Base64.decode(imgDiriBase64, Base64.DEFAULT);
        Bitmap bitmapDecode = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
        imageRealDiri.setImageBitmap(bitmapDecode);
        icPhotoDiri.setVisibility(View.GONE);
    }

    private void takePicture() {
        // Opens a chooser that offers both camera and gallery; the picked file comes back through
        // onActivityResult.
        EasyImage.openChooserWithGallery(this, "Ambil Gambar", 7460);
    }

    /**
     * Turns a picked file into the upload image: it reads the EXIF orientation, rotates the
     * decoded bitmap to match, scales it down, compresses it to JPEG and stores the Base64 text in
     * the field selected by takeForKTP. The bitmap it returns only signals success to the caller.
     */
    Bitmap editImageOrientation(File photoFile){
        Bitmap result = null;
        try {
            ExifInterface exif = new ExifInterface(photoFile.getPath());
            // A missing tag reads as undefined; that value, normal and the mirrored orientations
            // all fall through the switch and leave the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                // E.g. a 4000x3000 photo tagged ROTATE_90 comes out of createBitmap as 3000x4000.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;

            }

            Bitmap realBitmap = BitmapFactory.decodeFile(photoFile.getPath());
            // A file that cannot be decoded returns null before any field changes, and
            // onImagePicked then stops without touching the preview.
            if (realBitmap == null) return null;

            Bitmap rotatedBitmap = Bitmap.createBitmap(realBitmap, 0, 0, realBitmap.getWidth(), realBitmap.getHeight(), matrix, true);
            // Utils.getResizedBitmap does the shrinking with a factor of 0.2f; the JPEG step uses
            // the highest quality setting.
            result = Utils.getResizedBitmap(rotatedBitmap, 0.2f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            if (takeForKTP){
                ktpBase64 = Base64.encodeToString(b, 0, b.length, Base64.DEFAULT);
                isDoneTakeKtp = true;
            } else {
                imgDiriBase64 = Base64.encodeToString(b, 0, b.length, Base64.DEFAULT);
                isDoneTakeDiri = true;
            }

            // Both intermediate bitmaps are recycled once the encoded bytes exist; result is
            // returned and left intact.
            realBitmap.recycle();
            rotatedBitmap.recycle();
        } catch (IOException ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Sends every field in one call with the action "edit_user"; each image gets a fresh random
     * name ending in _diri.jpg or _ktp.jpg. On success the progress dialog stays open and doLogin
     * takes over.
     */
    void updateData(){
        progressDialog.show();
        RestClient.getUpdateDataInterface().editUser(noAnggota, "edit_user", "API_KEY_PLACEHOLDER",
                namaField.getText().toString(),
                ktpField.getText().toString(),
                getDobString(),
                emailField.getText().toString(),
                jenisKelamin,
                alamatText.getText().toString(),
                kecChoice,
                kotaChoice,
                provChoice,
                noHpField.getText().toString(),
                imgDiriBase64,
                Utils.getRandomString()+"_diri.jpg",
                ktpBase64,
                Utils.getRandomString()+"_ktp.jpg",
                oldPassword,
                newPassword,
                profesi, new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, retrofit.client.Response response2) {
                        try {
                            String rawResponse = Utils.getRawResponse(response2);

                            Log.i("desamyid", "success: "+rawResponse);

                            JSONObject jsonObject = new JSONObject(rawResponse);

                            // The server signals success with data_api.hasil equal to "1"; any
                            // other value shows a failure toast and ends the flow.
                            if (jsonObject.getJSONObject("data_api").getString("hasil").equals("1")){
                                doLogin();
                            } else {
                                Toast.makeText(EditActivity.this, "Update data gagal, silahkan coba lagi", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } catch (NullPointerException e){
                            progressDialog.dismiss();
                            Toast.makeText(EditActivity.this, "Mohon maaf saat ini terjadi kesalahan, silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        // The concatenation turns a null error message into the text "null", so
                        // makeText always gets a string.
                        Toast.makeText(EditActivity.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Logs in again with the phone field and newPassword. After a password change, newPassword
     * holds the new password; otherwise it holds the one typed into the prompt.
     */
    void doLogin(){
        RestClient.getRestAdapter().create(LoginInterface.class).login("", noHpField.getText().toString(),
                Utils.getDevId(this),
                newPassword,
                "API_KEY_PLACEHOLDER",
                "login", new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, retrofit.client.Response response2) {
                        Utils.showLog("response login : "+Utils.getRawResponse(response2));
                        try {
                            // The same hasil check as in updateData. On success the fresh profile
                            // replaces Constants.PROFIL_USER, oldPassword catches up with
                            // newPassword, and updateDataView redraws the form from the new data.
                            if (new JSONObject(Utils.getRawResponse(response2)).getJSONObject("data_api").getString("hasil").equals("1")){
                                ProfilUser profilUser = ProfilUser.getProfilUserRaw(Utils.getRawResponse(response2));
                                Constants.PROFIL_USER = profilUser;
                                oldPassword = newPassword;

                                Toast.makeText(EditActivity.this, "Update data berhasil.", Toast.LENGTH_SHORT).show();
                                updateDataView();
                            } else {
                                // A refused login shows a dialog, but the update already sent
                                // stays in effect.
                                Utils.showSimpleDialog(EditActivity.this, getString(R.string.error_login), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, refusal and a JSON error alike, so the dialog
                        // opened in updateData always closes here.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.showLog("error : " + error.getMessage());
                        progressDialog.dismiss();
                        Toast.makeText(EditActivity.this, ""+error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reports RESULT_OK to the starting activity and closes this screen.
     */
    void finishLoad(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage matches the result to the chooser it opened and reports it through the
        // callback below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                if (source == EasyImage.ImageSource.CAMERA) {
                    Utils.showLog("file camera : " + imageFile.getAbsolutePath());
                } else if (source == EasyImage.ImageSource.GALLERY) {
                    Utils.showLog("file galery : " + imageFile.getAbsolutePath());
                } else {
                    Utils.showLog("file from other place : " + imageFile.getAbsolutePath());
                }
                // editImageOrientation has already stored the Base64 string in the field picked by
                // takeForKTP; a null result leaves the preview as it was.
                if (editImageOrientation(imageFile) == null) return;
                if (takeForKTP){
                    setImageKtp();
                } else {
                    setImageDiri();
                }
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                // A picker error shows its message; no stored image changes.
                Toast.makeText(EditActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // Remove the photo left behind by a cancelled camera capture
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(EditActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }
}

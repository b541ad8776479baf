/*
 * Runs a four-page sign-up wizard: personal data, address, identity, then a notification page. The
 * first three fragments fill the shared static userData and move forward through
 * OnNextSlidePager.nextPage, and the step indicator follows the pager position. loadInsert submits
 * the data in one of two ways. A self registration stores the returned profile in
 * Constants.PROFIL_USER. When isFromUpline is true, a friend registration tagged with the current
 * member's number stores the reply in profilUserDownline instead. A successful submit moves to the
 * notification page, which is filled from whichever profile was stored. doneRegister returns
 * RESULT_OK to a caller that asked for a result.
 */
package com.drasazo.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.drasazo.android.CustomView.NoSlideViewPager;
import com.drasazo.android.Model.Address;
import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.RegisterFragment.AlamatFragment;
import com.drasazo.android.RegisterFragment.AlamatFragment_;
import com.drasazo.android.RegisterFragment.IdentitasFragment;
import com.drasazo.android.RegisterFragment.IdentitasFragment_;
import com.drasazo.android.RegisterFragment.IsiDataFragment;
import com.drasazo.android.RegisterFragment.IsiDataFragment_;
import com.drasazo.android.RegisterFragment.Models.UserData;
import com.drasazo.android.RegisterFragment.NotifikasiFragment;
import com.drasazo.android.Utils.AddressUtils;
import com.drasazo.android.Utils.ConnectionInterface.RegisterDataInterface;
import com.drasazo.android.Utils.ConnectionInterface.RegisterDownlineInterface;
import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.OnNextSlidePager;
import com.drasazo.android.Utils.RestClient;
import com.drasazo.android.Utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends AppCompatActivity implements OnNextSlidePager {


    @ViewById
    NoSlideViewPager viewPager;

    @ViewById
    StepRegisterLayout stepRegisterLayout;

    /**
     * Set only by a successful downline insert, and read when nextPage reaches STEP_4 in upline
     * mode.
     */
    ProfilUser profilUserDownline;

    FragmentAdapter adapter;
    /**
     * Created once in afterViews. The adapter returns this same instance for position 3, so
     * nextPage updates the page the pager actually shows.
     */
    NotifikasiFragment notifikasiFragment;
    ProgressDialog progressDialog;
    /**
     * Tracks the pager index. nextPage increments it and onPageSelected resyncs it.
     */
    int currentPosition = 0;

    Fragment currentFragment;

    /**
     * Static, so it outlives this activity and is shared with the step fragments. It is only
     * created when null, so a later registration in the same process reuses the earlier object.
     */
    public static UserData userData;

    @Extra
    boolean isFromUpline;

    @AfterViews
    void afterViews() {

        notifikasiFragment = new NotifikasiFragment();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The dialog is reused if one already exists, and its message is reset each time.
        progressDialog.setMessage("Proses input data..");

        setupViewPager();

        if (userData == null) {
            userData = new UserData();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so the address list is re-parsed and rewritten to "address_file"
        // whenever the screen returns.
        loadAddress();
    }

    void setupViewPager() {
        adapter = new FragmentAdapter(getSupportFragmentManager());
        // Set by hand because onPageSelected does not fire for the initial page.
        stepRegisterLayout.updateStepStatus(StepRegisterLayout.STEP_1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions go straight to updateStepStatus, and nextPage compares
                // currentPosition with STEP_4, so the STEP constants serve as page indices.
                stepRegisterLayout.updateStepStatus(position);
                currentPosition = position;
                // getItem builds a new fragment for positions 0 to 2, not the one currently on
                // screen.
                currentFragment = adapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void nextPage() {

        currentPosition += 1;
        // Advances exactly one page from the tracked position, whichever step called it.
        viewPager.setCurrentItem(currentPosition);

        if (currentPosition == StepRegisterLayout.STEP_4) {
            if (!isFromUpline) {
                notifikasiFragment.updateData();
            } else {
                // Needs both profilUserDownline and Constants.PROFIL_USER. They are set by the
                // time a downline insert has succeeded and a HomeActivity session exists.
                notifikasiFragment.updateDataFromUpline(profilUserDownline.no_anggota, profilUserDownline.nama, Constants.PROFIL_USER.no_anggota);
            }
        }

    }

    public void loadAddress() {

        try {
            // If parsing throws, the assignment is skipped, nothing is saved, and
            // AddressUtils.addresses keeps its previous value.
            AddressUtils.addresses = Address.getAllAddressData(Utils.getAddressRawString(this));
            Utils.saveObjToFile(this, AddressUtils.addresses, "address_file");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Single submit point: isFromUpline chooses between self and friend registration.
     */
    public void loadInsert() {

        if (isFromUpline) {
            loadInsertDataDownline();
        } else {
            loadInsertData();
        }
    }

    void loadInsertData() {
        progressDialog.show();

        final UserData data = userData;

        RegisterDataInterface restInterface = RestClient.getRestAdapter().create(RegisterDataInterface.class);
        // The argument order must match RegisterDataInterface.insertData. Image file names come
        // from the KTP number, so KTP 123 gives "123_diri.jpg" and "123_ktp.jpg".
        restInterface.insertData(data.getNama(),
                "APP_ID_PLACEHOLDER", "insert_user", data.getNoKTP(),
                getDobString(), data.getEmail(),
                data.getGender(), data.getAlamat(),
                data.getKecamatan(), data.getKota(), data.getProvinsi(),
                data.getNohp(), data.getEncodeImageDiriFile(),
                data.getNoKTP() + "_diri.jpg",
                data.getEncodeImageKtpFile(), data.getNoKTP() + "_ktp.jpg",
                data.getPassword(), Utils.getDevId(this), data.getOrganisasi(), new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, retrofit.client.Response response2) {
                        Utils.showLog("response register : " + Utils.getRawResponse(response2));

                        try {
                            JSONObject responseJson = new JSONObject(Utils.getRawResponse(response2));
                            JSONObject data_api = responseJson.getJSONObject("data_api");
                            String hasil = data_api.getString("hasil");

                            // Any value other than "1" is shown as the dialog text itself. Closing
                            // that dialog finishes without setResult, so the caller sees a cancel.
                            if (hasil.equals("1")) {

                                Utils.showLog("hasil insert data : " + hasil);
                                Constants.PROFIL_USER = ProfilUser.getProfilUserRaw(Utils.getRawResponse(response2));
                                Utils.showLog("profil obj : " + new Gson().toJson(Constants.PROFIL_USER));
                                nextPage();
                            } else {
                                Utils.showSimpleDialog(RegisterActivity.this, hasil, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(RegisterActivity.this, "Mohon maaf saat ini terjadi kesalahan, silahkan coba lagi");
                        }


                        // Reached on every success-callback outcome, including JSON errors,
                        // because the catch falls through.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.showLog("response register error : " + error.getMessage());
                        progressDialog.dismiss();
                        Utils.showToast(RegisterActivity.this, ""+error.getMessage());
                    }
                });
    }

    void loadInsertDataDownline() {
        progressDialog.show();

        final UserData data = userData;

        RegisterDownlineInterface restInterface = RestClient.getRestAdapter().create(RegisterDownlineInterface.class);
        // Same fields as self registration, plus the current member's number as referrer. The
        // organisation comes before the password and no device id is sent. The order must match
        // RegisterDownlineInterface.insertData.
        restInterface.insertData(data.getNama(),
                "APP_ID_PLACEHOLDER", "tambah_teman", data.getNoKTP(),
                getDobString(), data.getEmail(),
                data.getGender(), data.getAlamat(),
                data.getKecamatan(), data.getKota(), data.getProvinsi(),
                data.getNohp(), data.getEncodeImageDiriFile(),
                data.getNoKTP() + "_diri.jpg",
                data.getEncodeImageKtpFile(), data.getNoKTP() + "_ktp.jpg",
                Constants.PROFIL_USER.no_anggota, data.getOrganisasi(),
                data.getPassword(), new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, retrofit.client.Response response2) {
                        Utils.showLog("response register : " + Utils.getRawResponse(response2));

                        try {
                            JSONObject responseJson = new JSONObject(Utils.getRawResponse(response2));
                            JSONObject data_api = responseJson.getJSONObject("data_api");
                            String hasil = data_api.getString("hasil");

                            if (hasil.equals("1")) {

                                Utils.showLog("hasil insert data : " + hasil);
                                profilUserDownline = ProfilUser.getProfilUserRaw(Utils.getRawResponse(response2));
                                nextPage();
                            } else {
                                // Unlike self registration, this listener does nothing and the
                                // activity is not finished, so the user stays on the current page.
                                Utils.showSimpleDialog(RegisterActivity.this, hasil, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(RegisterActivity.this, "Mohon maaf saat ini terjadi kesalahan, silahkan coba lagi");
                        }


                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.showLog("response register error : " + error.getMessage());
                        progressDialog.dismiss();
                        Utils.showToast(RegisterActivity.this, ""+error.getMessage());
                    }
                });
    }

    /**
     * Builds fresh fragments for positions 0 to 2 on each call, each wired to this activity for
     * nextPage, while position 3 always returns the shared notifikasiFragment. The pager never
     * asks for positions past getCount, so the default branch is not reached.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    IsiDataFragment isiDataFragment = IsiDataFragment_.builder().build();
                    isiDataFragment.setOnNextSlidePager(RegisterActivity.this);
                    fragment = isiDataFragment;
                    break;
                case 1:
                    AlamatFragment alamatFragment = AlamatFragment_.builder().build();
                    alamatFragment.setOnNextSlidePager(RegisterActivity.this);
                    fragment = alamatFragment;
                    break;
                case 2:
                    IdentitasFragment identitasFragment = IdentitasFragment_.builder().build();
                    identitasFragment.setOnNextSlidePager(RegisterActivity.this);
                    fragment = identitasFragment;
                    break;
                case 3:
                    fragment = notifikasiFragment;
                    break;
                default:
                    fragment = IsiDataFragment_.builder().build();
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    String getDobString() {
        // Formats the birth date as day-month-year, so 5 March 1990 becomes "05-03-1990".
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        return myFormat.format(userData.getDate());
    }

    /**
     * LoginRegisterActivity receives this RESULT_OK and opens the home screen. HomeActivity starts
     * this screen with start(), so in upline mode it receives no result.
     */
    public void doneRegister(){
        setResult(Activity.RESULT_OK);
        finish();
    }
}

/*
 * Takes a phone number and password, checks that neither is empty, and sends them with the device
 * id to the login endpoint through Retrofit. A response whose data_api.hasil equals "1" is parsed
 * into a profile. The typed password is added to it, it is stored in Constants.PROFIL_USER, and
 * the activity finishes with RESULT_OK. LoginRegisterActivity reads that result to open the home
 * screen. Any other hasil shows an error dialog and leaves this screen open for another try.
 */
package com.drasazo.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;

import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.ConnectionInterface.LoginInterface;
import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.RestClient;
import com.drasazo.android.Utils.Utils;
import com.squareup.okhttp.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity{

    @ViewById
    TextInputEditText noHpField, passwordField;

    @ViewById
    TextInputLayout tiNoHp, tiPassword;

    @AfterViews
    void afterViews(){
        // Clears the phone error as soon as the field is edited. The password field has no such
        // watcher, so its error stays until the next validation.
        noHpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tiNoHp.setErrorEnabled(false);
                tiNoHp.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Click
    void buttonLogin(){

        if (isValid()){
            doLogin();
        }

    }

    /**
     * The password is only checked when the phone is filled in, so at most one error shows per
     * tap. For example, if both are empty, only the phone error appears.
     */
    boolean isValid(){
        boolean isValid = true;
        if (noHpField.getText() == null || noHpField.getText().toString().isEmpty()){
            tiNoHp.setErrorEnabled(true);
            tiNoHp.setError(getString(R.string.error_no_empty));
            isValid = false;
        }else{
            if (passwordField.getText() == null || passwordField.getText().toString().isEmpty()){
                tiPassword.setErrorEnabled(true);
                tiPassword.setError(getString(R.string.error_password_empty));
                isValid = false;
            }
        }

        return isValid;
    }

    void doLogin(){

        LoginInterface restInterface = RestClient.getRestAdapter().create(LoginInterface.class);

        // The argument order must match LoginInterface.login's parameters. Retrofit 1 runs the
        // callback on the main thread, so the views below can be touched directly.
        restInterface.login("", noHpField.getText().toString(), Utils.getDevId(this), passwordField.getText().toString(), "APP_ID_PLACEHOLDER",
                "login", new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, retrofit.client.Response response2) {

                        Utils.showLog("response login : "+Utils.getRawResponse(response2));

                        try {
                            // The status sits inside the data_api object. A missing object or
                            // hasil key throws JSONException and lands in the catch below.
                            JSONObject resp = new JSONObject(Utils.getRawResponse(response2)).getJSONObject("data_api");

                            if (resp.getString("hasil").equals("1")){

                                // The profile is parsed from the whole raw body, not only from
                                // data_api.
                                ProfilUser profil = ProfilUser.getProfilUserRaw(Utils.getRawResponse(response2));
                                profil.password = passwordField.getText().toString();
                                // Published here, where LoginRegisterActivity reads it after the
                                // result arrives.
                                Constants.PROFIL_USER = profil;

                                finishLoad();
                            }else {

                                Utils.showSimpleDialog(LoginActivity.this, getString(R.string.error_login), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A malformed reply only logs and toasts, and the activity stays open
                            // without a result.
                            e.printStackTrace();
                            Utils.showToast(LoginActivity.this, "Mohon maaf saat ini terjadi kesalahan, silahkan coba lagi");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.showLog("error : "+error.getMessage());
                        // Prefixing with "" turns a null message into the text "null" instead of
                        // passing null to the toast.
                        Utils.showToast(LoginActivity.this, ""+error.getMessage());
                    }
                });

    }

    void finishLoad(){
        // The result must be set before finish so the caller's onActivityResult sees RESULT_OK
        // rather than a cancel.
        LoginActivity.this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}

/*
 * Entry screen for a device that is not yet registered, offering registration or login. Both start
 * for a result. On RESULT_OK this screen closes and opens HomeActivity with the profile the child
 * activity left in Constants.PROFIL_USER. A cancel or back press keeps the user here.
 */
package com.drasazo.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

@EActivity(R.layout.activity_login_register)
public class LoginRegisterActivity extends AppCompatActivity {

    /**
     * These request codes only need to differ so each result reaches its own handler below.
     */
    public static final int REGISTER_ACTIVITY_REQ = 50;
    public static final int LOGIN_ACTIVITY_REQ = 51;

    @AfterViews
    void afterViews(){

    }

    @Click
    void buttonRegister(){
        // false selects self-registration, so a success stores the new profile globally.
        RegisterActivity_.intent(this).isFromUpline(false).startForResult(REGISTER_ACTIVITY_REQ);
    }

    @Click
    void buttonLogin(){

        LoginActivity_.intent(this).startForResult(LOGIN_ACTIVITY_REQ);
    }

    void showToast(String message){
        Utils.showToast(this, message);
    }

    @OnActivityResult(REGISTER_ACTIVITY_REQ)
    void onRegisterDone(int result, Intent data){
        if(result == Activity.RESULT_OK){
            this.finish();
            // Constants.PROFIL_USER must already be set by the finished child, or HomeActivity
            // gets a null extra.
            HomeActivity_.intent(LoginRegisterActivity.this).profilUser(Constants.PROFIL_USER).start();
        }
    }

    @OnActivityResult(LOGIN_ACTIVITY_REQ)
    void onLoginDone(int result, Intent data){
        if (result == Activity.RESULT_OK){
            this.finish();
            HomeActivity_.intent(LoginRegisterActivity.this).profilUser(Constants.PROFIL_USER).start();
        }
    }

}

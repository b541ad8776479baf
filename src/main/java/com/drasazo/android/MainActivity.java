/*
 * Launch screen that decides where the user goes next. It first makes sure the camera permission
 * is held, asking for camera and storage together. It then calls the device-check endpoint with
 * the device id. hasil "1" means the device is tied to an account: the returned profile goes into
 * Constants.PROFIL_USER and HomeActivity opens. Otherwise LoginRegisterActivity opens. The
 * isPermissionGranted flag links the permission callbacks to checkingDevice, which only reaches
 * the network once the flag is true.
 */
package com.drasazo.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.drasazo.android.Model.CheckDeviceResponse;
import com.drasazo.android.Model.ProfilUser;
import com.drasazo.android.Utils.ConnectionInterface.RestInterface;
import com.drasazo.android.Utils.Constants;
import com.drasazo.android.Utils.RestClient;
import com.drasazo.android.Utils.Utils;
import com.squareup.okhttp.Response;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

@EActivity(value = R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    public static final int PERMISSON_REQ_CAMERA = 20;
    /**
     * isDeviceIdRegistered is set from each device-check reply before it is read.
     */
    boolean isDeviceIdRegistered, isPermissionGranted = false;
    public static String NOT_REGISTERED_CODE = "0";

    CheckDeviceResponse checkDeviceResponse;

    @AfterViews
    void afterViews() {
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fabric.with runs on every resume, not only once at creation.
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Without permission the explanation dialog is shown instead, and the device check waits for a
     * later grant.
     */
    private void checkingDevice() {
        if (isPermissionGranted) {
            loadCheckDevice();
        } else {
            showDialogPermission();
        }
    }

    void loadCheckDevice() {

        RestInterface restInterface = RestClient.getRestAdapter().create(RestInterface.class);
        // The argument order must match RestInterface.cek_device.
        restInterface.cek_device(Utils.getDevId(this), "APP_ID_PLACEHOLDER", "cek_device", new retrofit.Callback<Response>() {
            @Override
            public void success(Response response, retrofit.client.Response response2) {
                try {
                    JSONObject resp = new JSONObject(Utils.getRawResponse(response2)).getJSONObject("data_api");

                    if (resp.getString("hasil").equals("1")) {
                        Constants.PROFIL_USER = ProfilUser.getProfilUserRaw(Utils.getRawResponse(response2));
                        isDeviceIdRegistered = true;
                    } else {
                        isDeviceIdRegistered = false;
                    }
                    // The activity is only marked finishing, so the next screen still launches,
                    // and back will not return here.
                    finish();

                    if (isDeviceIdRegistered) {
                        HomeActivity_.intent(MainActivity.this).profilUser(Constants.PROFIL_USER).start();
                    } else {
                        LoginRegisterActivity_.intent(MainActivity.this).start();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("failure", error.getMessage());
                // Prefixing with "" keeps a null message from reaching the toast as null.
                Utils.showToast(MainActivity.this, ""+error.getMessage());
            }
        });
    }

    void checkPermission() {

        // Only the CAMERA state picks the branch, while storage is requested in the same call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // True when the user denied camera earlier without choosing not to be asked again, so
            // an explanation is shown before asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                Utils.showLog("show dialog");
                showDialogPermission();
            }  else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSON_REQ_CAMERA);
                Utils.showLog("show dialog permission");
            }
        } else {
            isPermissionGranted = true;
            checkingDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // grantResults[0] is the CAMERA answer because CAMERA comes first in the requested
            // array. Either way checkingDevice runs: a grant goes to the network, and a denial
            // shows the dialog.
            case PERMISSON_REQ_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Utils.showLog("permission granted");
                    isPermissionGranted = true;


                } else {
                    Utils.showLog("permission not granted");
                    isPermissionGranted = false;
                }

                checkingDevice();
                break;
        }
    }

    void showDialogPermission() {
        // The button asks again only while a rationale still applies. After the user chose not to
        // be asked again, dismissing just closes the dialog and the app stays on this screen.
        Utils.showSimpleDialog(this, getResources().getString(R.string.message_permission_granted), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSON_REQ_CAMERA);
                }
            }
        });
    }


}

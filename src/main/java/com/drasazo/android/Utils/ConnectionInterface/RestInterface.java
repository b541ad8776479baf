/*
 * Declares the device check: it posts only the device id and the apps_type and data selectors to
 * api.php, and the reply comes back through the callback.
 */
package com.drasazo.android.Utils.ConnectionInterface;

import com.squareup.okhttp.Response;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RestInterface {

    @FormUrlEncoded
    @POST("/api.php")
    void cek_device(@Field("device_id") String device_id, @Field("apps_type") String apps_type,
                    @Field("data") String data, Callback<Response> callback);
}

/*
 * Describes the login call for Retrofit: a single form-encoded POST to api.php carrying email,
 * phone, device id, password and the apps_type and data selectors. The reply arrives
 * asynchronously through the callback.
 */
package com.drasazo.android.Utils.ConnectionInterface;

import com.squareup.okhttp.Response;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginInterface {

    @FormUrlEncoded
    @POST("/api.php")
    void login(@Field("email") String email, @Field("nomer_telp") String nomer_telp,
               @Field("device_id") String device_id, @Field("password") String password,
               @Field("apps_type") String apps_type, @Field("data") String data, Callback<Response> callback);
}

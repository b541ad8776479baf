/*
 * Describes the profile edit request that RestClient.getUpdateDataInterface builds. It names the
 * member by no_anggota and posts the whole profile, both photos with their file names, the old and
 * new passwords, and profesi to api.php, with the reply arriving through the callback.
 */
package com.drasazo.android.Utils.ConnectionInterface;

import com.squareup.okhttp.Response;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateDataInterface {

    /**
     * This long list is purely positional and every parameter is a String, so the compiler cannot
     * catch swapped arguments. Callers must follow this exact order, which differs from the
     * register interfaces.
     */
    @FormUrlEncoded
    @POST("/api.php")
    void editUser(@Field("no_anggota") String no_anggota, @Field("data") String data,
                  @Field("apps_type") String apps_type, @Field("nama") String nama,
                  @Field("no_ktp") String no_ktp, @Field("tanggal_lahir") String tanggal_lahir,
                  @Field("email") String email, @Field("jenis_kelamin") String jenis_kelamin,
                  @Field("alamat") String alamat, @Field("kecamatan") String kecamatan,
                  @Field("kota") String kota, @Field("provinsi") String provinsi,
                  @Field("nomer_telp") String nomer_telp, @Field("foto_diri") String foto_diri,
                  @Field("nama_foto_diri") String nama_foto_diri, @Field("foto_ktp") String foto_ktp,
                  @Field("nama_foto_ktp") String nama_foto_ktp, @Field("password_lama") String password_lama,
                  @Field("password_baru") String password_baru, @Field("profesi") String profesi,
                  Callback<Response> callback);
}

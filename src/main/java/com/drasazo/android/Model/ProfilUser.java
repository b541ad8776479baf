/*
 * Builds a ProfilUser from a raw JSON reply: the "data_api" object is serialised again and Gson
 * fills the public string fields whose names match its keys.
 */
package com.drasazo.android.Model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilUser implements Serializable{

    private static final long serialVersionUID = -21861319480523399L;


    public String nama, email, alamat, id_user,
            provinsi, kota, kecamatan, no_ktp, no_anggota,
            device_id, jenis_kelamin, tanggal_lahir, nomer_telp,
            foto_diri, foto_ktp,
            password;

    /**
     * Gson creates the object through the implicit no-argument constructor, so this empty string
     * survives when the reply has no profesi key.
     */
    public String profesi = "";


    public static ProfilUser getProfilUserRaw(String raw) throws JSONException {
        String rawData = new JSONObject(raw).getJSONObject("data_api").toString();
        return new Gson().fromJson(rawData, ProfilUser.class);
    }

}

/*
 * Builds a CheckDeviceResponse from a raw JSON reply by taking its "data_api" object and letting
 * Gson copy each key into the public string field of the same name.
 */
package com.drasazo.android.Model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceResponse implements Serializable {


    private static final long serialVersionUID = 1198925968824056681L;
    public  String hasil, id_user, device_id, nama,no_anggota,no_ktp,email,tanggal_lahir,
            provinsi,kota,kecamatan,alamat,nomer_telp, foto_diri, foto_ktp;

    /**
     * Throws JSONException if "data_api" is absent. Gson drops keys that have no matching field,
     * and fields that have no key stay null.
     */
    public static CheckDeviceResponse getCheckDeviceResponse(String raw) throws JSONException {
        JSONObject jsonObject = new JSONObject(raw).getJSONObject("data_api");
        return new Gson().fromJson(jsonObject.toString(), CheckDeviceResponse.class);
    }

}

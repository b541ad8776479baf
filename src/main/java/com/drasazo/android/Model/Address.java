/*
 * Turns a JSON response into Address objects, one for each element of its "data" array, each
 * holding that element's prov, kab and kec strings.
 */
package com.drasazo.android.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable{

    private static final long serialVersionUID = 5025166667534047403L;

    String prov, kab, kec;

    /**
     * Throws JSONException when the response isn't a JSON object or has no "data" array. An empty
     * array gives an empty list, and the list keeps the array's order. optString turns a missing
     * prov, kab or kec key into an empty string, not null.
     */
    public static ArrayList<Address> getAllAddressData(String response) throws JSONException {
        JSONArray datas = new JSONObject(response).getJSONArray("data");
        ArrayList<Address> addresses = new ArrayList<>();
        for (int i = 0; i < datas.length(); i++) {
            Address address = new Address();

            JSONObject dataAddress = datas.getJSONObject(i);

            address.setProv(dataAddress.optString("prov"));
            address.setKab(dataAddress.optString("kab"));
            address.setKec(dataAddress.optString("kec"));

            addresses.add(address);
        }
        return addresses;
    }




    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getKab() {
        return kab;
    }

    public void setKab(String kab) {
        this.kab = kab;
    }

    public String getKec() {
        return kec;
    }

    public void setKec(String kec) {
        this.kec = kec;
    }
}

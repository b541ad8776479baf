/*
 * Builds cascading choice lists from a flat list of address rows: provinces, then the regencies of
 * one province, then the districts of one regency within that province. Each step scans every row,
 * keeps those matching the names chosen above, and drops repeats while keeping first-seen order.
 */
package com.drasazo.android.Utils;

import com.drasazo.android.Model.Address;

import java.util.ArrayList;

public class AddressUtils {

    /**
     * A shared static slot for loaded address rows; nothing in this class fills it.
     */
    public static ArrayList<Address> addresses;

    /**
     * Each list holds the distinct names in the order the address data gives them.
     */
    public static ArrayList<String> getProvList(ArrayList<Address> list) {
        ArrayList<String> result = new ArrayList<>();
        for (Address address : list) {
            addDistinct(result, address.getProv());
        }
        return result;
    }

    public static ArrayList<String> getKabList(ArrayList<Address> list, String prov) {
        ArrayList<String> result = new ArrayList<>();
        for (Address address : list) {
            if (address.getProv().equals(prov)) {
                addDistinct(result, address.getKab());
            }
        }
        return result;
    }

    public static ArrayList<String> getKec(ArrayList<Address> list, String prov, String kab) {
        ArrayList<String> result = new ArrayList<>();
        for (Address address : list) {
            // Both names are compared, so the same regency name listed under two provinces yields
            // only the districts of the chosen pair.
            if (address.getProv().equals(prov) && address.getKab().equals(kab)) {
                addDistinct(result, address.getKec());
            }
        }
        return result;
    }

    /**
     * Each add costs a linear contains scan. For example, rows with names A, B, A give the list
     * [A, B].
     */
    static void addDistinct(ArrayList<String> list, String name) {
        if (!list.contains(name)) {
            list.add(name);
        }
    }
}

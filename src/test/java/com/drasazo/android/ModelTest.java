/*
 * Checks the static JSON parsers of Address, ProfilUser and CheckDeviceResponse on literal
 * strings: which object holds the fields, what a missing key becomes, and that a wrong shape
 * throws JSONException.
 */
package com.drasazo.android;

import com.drasazo.android.Model.Address;
import com.drasazo.android.Model.CheckDeviceResponse;
import com.drasazo.android.Model.ProfilUser;

import org.json.JSONException;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class ModelTest {

    @Test
    public void addressDataInOrderWithMissingKeysEmpty() throws Exception {
        // Entries come from the array under data, in order. Keys absent from an entry read as
        // empty strings, not null, as the second entry shows.
        List<Address> list = Address.getAllAddressData(
                "{\"data\":[{\"prov\":\"JAWA BARAT\",\"kab\":\"KOTA BANDUNG\",\"kec\":\"COBLONG\"},{\"prov\":\"BALI\"}]}");
        assertEquals(2, list.size());
        assertEquals("JAWA BARAT", list.get(0).getProv());
        assertEquals("KOTA BANDUNG", list.get(0).getKab());
        assertEquals("COBLONG", list.get(0).getKec());
        assertEquals("BALI", list.get(1).getProv());
        assertEquals("", list.get(1).getKab());
        assertEquals("", list.get(1).getKec());
        // A missing data key, or data given as an object instead of an array, throws rather than
        // giving an empty list.
        assertThrows(JSONException.class, () -> Address.getAllAddressData("{}"));
        assertThrows(JSONException.class, () -> Address.getAllAddressData("{\"data\":{}}"));
    }

    @Test
    public void profilUserFromDataApiKeepsProfesiEmpty() throws Exception {
        // Fields are read from data_api, not the top level. An absent profesi gives an empty
        // string while an absent email stays null, so the two fields are read differently.
        ProfilUser user = ProfilUser.getProfilUserRaw(
                "{\"data_api\":{\"nama\":\"Siti\",\"no_anggota\":\"100001\",\"organisasi\":\"PKK\"}}");
        assertEquals("Siti", user.nama);
        assertEquals("100001", user.no_anggota);
        assertEquals("", user.profesi);
        assertNull(user.email);
        assertEquals("Guru", ProfilUser.getProfilUserRaw("{\"data_api\":{\"profesi\":\"Guru\"}}").profesi);
        // Without data_api the parse throws, even though nama sits at the top level.
        assertThrows(JSONException.class, () -> ProfilUser.getProfilUserRaw("{\"nama\":\"Siti\"}"));
    }

    @Test
    public void checkDeviceResponseFromDataApi() throws Exception {
        // Both levels carry hasil; the parser takes the data_api value "1", not the outer "0".
        CheckDeviceResponse r = CheckDeviceResponse.getCheckDeviceResponse(
                "{\"hasil\":\"0\",\"data_api\":{\"hasil\":\"1\",\"nama\":\"Siti\",\"profesi\":\"Guru\"}}");
        assertEquals("1", r.hasil);
        assertEquals("Siti", r.nama);
        assertNull(r.no_anggota);
        assertThrows(JSONException.class, () -> CheckDeviceResponse.getCheckDeviceResponse("{\"hasil\":\"1\"}"));
    }
}

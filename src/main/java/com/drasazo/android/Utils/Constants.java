/*
 * Process-wide mutable statics: the API base address and the current member's profile, which stays
 * null until some code assigns it.
 */
package com.drasazo.android.Utils;

import com.drasazo.android.Model.ProfilUser;

public class Constants {

    /**
     * The API's address. RestClient and the photo URLs read it; runs and tests point it at the
     * stand-in server before the first call.
     */
    public static String BASE_URL = "http://203.0.113.10/api_mobile/";

    public static ProfilUser PROFIL_USER;
}

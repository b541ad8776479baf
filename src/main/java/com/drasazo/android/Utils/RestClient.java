/*
 * Builds a fresh Retrofit RestAdapter on every call and reads Constants.BASE_URL each time. A base
 * address changed after startup therefore applies from the next call on.
 */
package com.drasazo.android.Utils;

import com.drasazo.android.Utils.ConnectionInterface.UpdateDataInterface;

import retrofit.RestAdapter;

public class RestClient {

    /**
     * Full logging also keeps each response body in memory, so the callers can read it through
     * Utils.getRawResponse after Retrofit has converted it.
     */
    public static RestAdapter getRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
    }

    /**
     * Each call creates a new adapter and a new proxy; nothing is cached between calls.
     */
    public static UpdateDataInterface getUpdateDataInterface() {
        return getRestAdapter().create(UpdateDataInterface.class);
    }
}

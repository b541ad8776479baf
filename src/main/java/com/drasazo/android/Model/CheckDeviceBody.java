/*
 * Holds the three strings device_id, apps_type and data with plain getters and setters and no
 * logic of its own.
 */
package com.drasazo.android.Model;

public class CheckDeviceBody {

    String device_id, apps_type, data;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApps_type() {
        return apps_type;
    }

    public void setApps_type(String apps_type) {
        this.apps_type = apps_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

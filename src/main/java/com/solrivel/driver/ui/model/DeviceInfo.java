/*
 * Collects device and SIM details through setters and turns them into JSON, with each
 * @SerializedName fixing the key its value takes. There are no getters, so toString is the only
 * reader of the fields, and the string form of the object is its JSON.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    @SerializedName("DeviceVersion")
    private String deviceVersion;

    @SerializedName("IMEINumber")
    private String imeiNumber;

    @SerializedName("NetworkCountryISO")
    private String networkCountryIso;

    @SerializedName("SIMCountryISO")
    private String simCountryIso;

    @SerializedName("SIMSerialID")
    private String simSerialId;

    @SerializedName("SIMState")
    private String simState;

    @SerializedName("UUIDNumber")
    private String uuidNumber;

    @SerializedName("DeviceManufacturer")
    private String deviceManufacturer;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("DeviceOS")
    private String deviceOs;

    @SerializedName("BuildVersion")
    private String buildVersion;

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimSerialId(String simSerialId) {
        this.simSerialId = simSerialId;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setUuidNumber(String uuidNumber) {
        this.uuidNumber = uuidNumber;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call. Under Gson's defaults, fields never set stay null and
        // are left out, so an object on which only setDeviceOs was called becomes a one-key object
        // under "DeviceOS".
        return (new GsonBuilder()).create().toJson(this);
    }
}

/*
 * Holds, as plain strings, what a device registration sends: the phone or tablet and its system,
 * the app and its mode, the controller and project of the home, and where the home is. It is a
 * bare data holder, with a getter and a setter for each field and no logic of its own.
 */
package com.galdetix.director.webservice.data;

/**
 * What a device registration reports: this phone or tablet, the app, and the home's controller
 * and project.
 */
public class DeviceData {
    /**
     * Every field is null until its setter is called, and nothing here checks, trims or converts a
     * value.
     */
    private String manufacturer;
    private String model;
    private String osVersion;
    private String udid;
    private String locale;
    private String appVersion;
    private String appMode;
    private String controllerUuid;
    private String directorVersion;
    private String projectName;
    private String zipcode;
    /**
     * Latitude and longitude are kept as strings exactly as given, with no range or number format
     * checked.
     */
    private String latitude;
    private String longitude;

    /**
     * Each getter returns the stored value as it is, null included.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppMode() {
        return appMode;
    }

    public void setAppMode(String appMode) {
        this.appMode = appMode;
    }

    public String getControllerUuid() {
        return controllerUuid;
    }

    public void setControllerUuid(String controllerUuid) {
        this.controllerUuid = controllerUuid;
    }

    public String getDirectorVersion() {
        return directorVersion;
    }

    public void setDirectorVersion(String directorVersion) {
        this.directorVersion = directorVersion;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

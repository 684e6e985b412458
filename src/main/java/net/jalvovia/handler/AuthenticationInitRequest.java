/*
 * Builds the JSON body for a controller login that starts an authentication exchange. The setters
 * store controller credentials and device details, and build assembles them into one nested
 * object. The getters return the stored values unchanged. build can be called at any time and
 * reflects whatever the setters last set.
 */
package net.jalvovia.handler;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

public class AuthenticationInitRequest extends ApiRequest {
    private static final String TAG = "AuthenticationInitRequest";
    
    public static final String COMMON_NAME = "commonName";
    public static final String PASSWORD = "password";
    public static final String APPLICATION_KEY = "applicationKey";
    
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_UUID = "deviceUUID";
    public static final String MAKE = "make";
    public static final String MODEL = "model";
    public static final String OS = "os";
    public static final String OS_VERSION = "osVersion";
    public static final String OAUTH_VERSION = "oauthVersion";
    
    /**
     * INIT_INFO, CONTROLLER_INFO and DEVICE name the nesting levels and are used only inside
     * build.
     */
    private static final String INIT_INFO = "initInfo";
    private static final String CONTROLLER_INFO = "controllerInfo";
    private static final String DEVICE = "device";
    
    /**
     * Because every field starts as an empty string, build sends each key with "" when its setter
     * was never called.
     */
    private String commonName = "";
    private String password = "";
    private String deviceUuid = "";
    private String applicationKey = "";
    
    private String deviceName = "";
    private String make = "";
    private String model = "";
    private String os = "";
    private String osVersion = "";
    
    public void setCommonName(String name) {
        commonName = name;
    }
    
    public String getCommonName() {
        return commonName;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setDeviceUuid(String uuid) {
        deviceUuid = uuid;
    }
    
    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setApplicationKey(String key) {
        applicationKey = key;
    }
    
    public String getApplicationKey() {
        return applicationKey;
    }
    
    public void setDeviceName(String name) {
        deviceName = name;
    }
    
    public String getDeviceName() {
        return deviceName;
    }
    
    public void setMake(String make) {
        this.make = make;
    }
    
    public String getMake() {
        return make;
    }

    public void setModel(String model) {
        this.model = model;
    }
    
    public String getModel() {
        return model;
    }

    public void setOs(String os) {
        this.os = os;
    }
    
    public String getOs() {
        return os;
    }

    public void setOsVersion(String os) {
        this.osVersion = os;
    }
    
    public String getOsVersion() {
        return osVersion;
    }
    
    /**
     * Produces {"initInfo":{"oauthVersion":"2","device":{deviceName, deviceUUID, make, model, os,
     * osVersion},"controllerInfo":{password, commonName, applicationKey}}}, each inner key holding
     * the matching field; oauthVersion is always the string "2", not a number.
     */
    @Override
    public String build() throws RequestException {
       JSONObject j = new JSONObject();
       
       try {
         JSONObject info = new JSONObject();
         info.put(OAUTH_VERSION, "2");
         
         JSONObject device = new JSONObject();
         device.put(DEVICE_NAME, deviceName);
         device.put(DEVICE_UUID, deviceUuid);
         device.put(MAKE, make);
         device.put(MODEL, model);
         device.put(OS, os);
         device.put(OS_VERSION, osVersion);
         
         info.put(DEVICE, device);
         
         JSONObject controllerInfo = new JSONObject();
         // A setter given null makes that key vanish from the output, since JSONObject.put removes
         // a mapping whose value is null.
         controllerInfo.put(PASSWORD, password);
         controllerInfo.put(COMMON_NAME, commonName);
         controllerInfo.put(APPLICATION_KEY, applicationKey);
         
         info.put(CONTROLLER_INFO, controllerInfo);
    
         j.put(INIT_INFO, info);
       }
       catch(JSONException e) {
           throw new RequestException("Malformed JSON", e);
       }
 
       return j.toString();
    }
}

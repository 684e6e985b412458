/*
 * Builds the JSON body for a user login request. The setters record the user's credentials,
 * application key and device details, each defaulting to the empty string. build nests them under
 * clientInfo, and the getters return the stored values unchanged. Nothing is sent here: the caller
 * takes the string from build.
 */
package net.jalvovia.handler;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

public class AuthenticationRequest extends ApiRequest {
    private static final String TAG = "AuthenticationRequest";

    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String APPLICATION_KEY = "applicationKey";
    
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_UUID = "deviceUUID";
    public static final String MAKE = "make";
    public static final String MODEL = "model";
    public static final String OS = "os";
    public static final String OS_VERSION = "osVersion";
    
    /**
     * CLIENT_INFO, USER_INFO and DEVICE only name the nesting levels and are used nowhere but
     * build.
     */
    private static final String CLIENT_INFO = "clientInfo";
    private static final String USER_INFO = "userInfo";
    private static final String DEVICE = "device";
    
    /**
     * Unset fields stay as empty strings, so build emits every key even when its setter was never
     * called.
     */
    private String userName = "";
    private String password = "";
    private String deviceUuid = "";
    private String applicationKey = "";
    
    private String deviceName = "";
    private String make = "";
    private String model = "";
    private String os = "";
    private String osVersion = "";
    
    public void setUserName(String name) {
        this.userName = name;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setDeviceUuid(String uuid) {
        this.deviceUuid = uuid;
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
        return this.make;
    }

    public void setModel(String model) {
        this.model = model;
    }
    
    public String getModel() {
        return this.model;
    }

    public void setOs(String os) {
        this.os = os;
    }
    
    public String getOs() {
        return this.os;
    }

    /**
     * Takes the OS version despite the parameter name os; it writes osVersion, not os.
     */
    public void setOsVersion(String os) {
        this.osVersion = os;
    }
    
    public String getOsVersion() {
        return osVersion;
    }
    
    /**
     * Produces {"clientInfo":{"userInfo":{password, userName,
     * applicationKey},"device":{deviceName, deviceUUID, make, model, os, osVersion}}}; unlike
     * AuthenticationInitRequest, there is no oauthVersion entry.
     */
    @Override
    public String build() throws RequestException {
       JSONObject j = new JSONObject();
       
       try {
         JSONObject clientInfo = new JSONObject();
         JSONObject userInfo = new JSONObject();
         
         // Passing null to a setter drops that key from the output, because JSONObject.put removes
         // a mapping whose value is null.
         userInfo.put(PASSWORD, password);
         userInfo.put(USER_NAME, userName);
         userInfo.put(APPLICATION_KEY, applicationKey);
         
         clientInfo.put(USER_INFO, userInfo);

         JSONObject device = new JSONObject();
         device.put(DEVICE_NAME, deviceName);
         device.put(DEVICE_UUID, deviceUuid);
         device.put(MAKE, make);
         device.put(MODEL, model);
         device.put(OS, os);
         device.put(OS_VERSION, osVersion);
         
         clientInfo.put(DEVICE, device);
         
         j.put(CLIENT_INFO, clientInfo);
       }
       catch(JSONException e) {
           throw new RequestException("Malformed JSON", e);
       }
 
       return j.toString();
    }
}

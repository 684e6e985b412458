/*
 * Describes a disconnect call for an HTTP camera controller. buildUrl yields
 * base/controllers/{id}/bye, and build emits the same disconnect body shape as ByeRequest. The
 * setters store the endpoint parts and the to, from, display name and device UUID values, and the
 * getters return them unchanged.
 */
package net.jalvovia.handler;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.ApiRequest;
import net.jalvovia.RequestException;

public class HttpCameraByeRequest extends ApiRequest {
   private static final String TAG = "HttpCameraByeRequest";

   public static final String DISCONNECT = "disconnect";
   public static final String TO = "to";
   public static final String FROM = "from";
   public static final String DISPLAY_NAME = "displayName";
   public static final String DEVICE_UUID = "deviceUUID";

   private String baseUrl;
   private String to = "";
   private String from = "";
   private String displayName = "";
   private String deviceUuid = "";
   /**
    * controllerId starts empty, so skipping setControllerId produces a URL with an empty path
    * segment, for example B/controllers//bye.
    */
   private String controllerId = "";


   public String buildUrl() {
     return baseUrl + "/controllers/"+controllerId+"/bye";
   }
   
   public void setBaseUrl(String url) {
     baseUrl = url;
   }

   public void setControllerId(String id) {
       controllerId = id;   
   }
   
   public void setTo(String to) {
           this.to = to;
   }

   public String getTo() {
           return to;
   }

   public void setFrom(String from) {
           this.from = from;
   }

   public String getFrom() {
           return from;
   }

   public void setDisplayName(String displayName) {
           this.displayName = displayName;
   }

   public String getDisplayName() {
           return displayName;
   }

   public void setDeviceUuid(String uuid) {
           deviceUuid = uuid;
   }

   public String getDeviceUuid() {
           return deviceUuid;
   }

   @Override
   public String build() throws RequestException {
      JSONObject j = new JSONObject();

      try {
         JSONObject d = new JSONObject();
         d.put(TO, to);
         d.put(FROM, from);
         d.put(DISPLAY_NAME, displayName);
         d.put(DEVICE_UUID, deviceUuid);
         j.put(DISCONNECT, d);
      } catch(JSONException e) {
         throw new RequestException("Malformed JSON", e);
      }

      return j.toString();
   }

}

package com.galdetix.net.service;

/**
 * For the WebServices to notify the listener on the response type. 
 */

public interface WebServiceListener {

    /**
     * Every callback gets the requestId given to the WebService, so one listener can tell requests
     * apart.
     */
    public void onSuccess(String requestId);
    
    /**
     * 
     * @param requestId
     * @param httpcode = network http code. 
     * @param code = C4 Specific error code. 
     */
    public void onHttpError(String requestId, int httpcode, int code);
    
    public void onFailure(String requestId);
}

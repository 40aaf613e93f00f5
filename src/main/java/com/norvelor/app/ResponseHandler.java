/*
 * Declares one callback method that takes a callback id string and an untyped data object.
 */
package com.norvelor.app;

public interface ResponseHandler {
    public void handleResponse(String callbackid, Object data);
}

package com.norvelor.app.redirection.Entities;

import com.norvelor.app.redirection.Contracts.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class RedirectResponse: the gateway's reply to a RedirectRequest. A reply that is not the
 * gateway's JSON reads as status FAILED with the reply itself as the message.
 */
public class RedirectResponse extends Entity
{

    //
    // Fields
    //

    private String status;
    private String message;
    private String requestId;
    private String processUrl;

    //
    // Constructors
    //
    public RedirectResponse (String reply)
    {
        try {
            JSONObject json = new JSONObject(reply);
            JSONObject jsonStatus = json.getJSONObject("status");
            status = jsonStatus.getString("status");
            message = jsonStatus.optString("message");
            requestId = json.optString("requestId");
            processUrl = json.optString("processUrl");
        } catch (JSONException e) {
            status = "FAILED";
            message = reply;
        }
    }

    //
    // Getters
    //
    public String getstatus ()
    {
        return status;
    }
    public String getmessage ()
    {
        return message;
    }
    public String getrequestId ()
    {
        return requestId;
    }
    public String getprocessUrl ()
    {
        return processUrl;
    }

}

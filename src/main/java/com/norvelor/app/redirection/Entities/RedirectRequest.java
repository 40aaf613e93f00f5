/*
 * Holds one payment's fields, set by chained setters that each return this, and toMap nests them
 * into the layout that the gateway session call sends as JSON.
 */
package com.norvelor.app.redirection.Entities;

import com.norvelor.app.redirection.Contracts.Entity;
import com.norvelor.app.redirection.Contracts.Mappable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class RedirectRequest: the payment that opens a gateway session.
 */
public class RedirectRequest extends Entity implements Mappable
{

    //
    // Fields
    //

    private String reference;
    private String description;
    private String currency;
    /**
     * A Double, so it goes into the JSON as a number rather than as text.
     */
    private Double total;
    private taxes taxes;
    private String returnUrl;
    private String ipAddress;
    private String userAgent;
    /**
     * Stored and sent exactly as the caller formatted it; nothing here checks the format.
     */
    private String expiration;

    //
    // Setters
    //
    public RedirectRequest setreference (String pReference)
    {
        reference = pReference;
        return this;
    }
    public RedirectRequest setdescription (String pDescription)
    {
        description = pDescription;
        return this;
    }
    public RedirectRequest setcurrency (String pCurrency)
    {
        currency = pCurrency;
        return this;
    }
    public RedirectRequest settotal (Double pTotal)
    {
        total = pTotal;
        return this;
    }
    public RedirectRequest settaxes (taxes pTaxes)
    {
        taxes = pTaxes;
        return this;
    }
    public RedirectRequest setreturnUrl (String pReturnUrl)
    {
        returnUrl = pReturnUrl;
        return this;
    }
    public RedirectRequest setipAddress (String pIpAddress)
    {
        ipAddress = pIpAddress;
        return this;
    }
    public RedirectRequest setuserAgent (String pUserAgent)
    {
        userAgent = pUserAgent;
        return this;
    }
    public RedirectRequest setexpiration (String pExpiration)
    {
        expiration = pExpiration;
        return this;
    }

    //
    // Methods
    //

    /**
     * @return Map<String,Object>
     */
    public Map<String,Object> toMap ()
    {
        // settaxes must have been called first, since taxes.toMap() is called here with no null
        // check; the list always holds exactly that one entry.
        List<Map<String,Object>> taxesList = new ArrayList<>();
        taxesList.add(this.taxes.toMap());

        Map<String,Object> amount = new HashMap<>();
        amount.put("currency", this.currency);
        amount.put("total", this.total);
        amount.put("taxes", taxesList);

        // The result has the shape {payment: {reference, description, amount: {currency, total,
        // taxes: [...]}}, expiration, returnUrl, ipAddress, userAgent}.
        Map<String,Object> payment = new HashMap<>();
        payment.put("reference", this.reference);
        payment.put("description", this.description);
        payment.put("amount", amount);

        // A new mutable HashMap on each call, so RedirectClient can add its "auth" key without
        // touching this object.
        Map<String,Object> map = new HashMap<>();
        map.put("payment", payment);
        map.put("expiration", this.expiration);
        map.put("returnUrl", this.returnUrl);
        map.put("ipAddress", this.ipAddress);
        map.put("userAgent", this.userAgent);
        return map;
    }

}

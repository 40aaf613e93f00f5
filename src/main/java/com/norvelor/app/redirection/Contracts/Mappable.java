package com.norvelor.app.redirection.Contracts;

import java.util.Map;

/**
 * Mappable Interface
 */
public interface Mappable
{

    //
    // Methods
    //

    /**
     * @return Map<String,Object>
     */
    public Map<String,Object> toMap ();

}

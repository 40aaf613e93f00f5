/*
 * Keeps one lazily created shared instance that stores a PlacetopayApi, so code can set it once
 * and read it elsewhere.
 */
package com.norvelor.app.container;

import com.norvelor.app.redirection.PlacetopayApi;

public class IoCWrapper {
    
    private static IoCWrapper instance;
    private PlacetopayApi placetopayApi;

    private IoCWrapper(){}

    public static IoCWrapper getInstance(){
        if (instance == null){
            instance = new IoCWrapper();
        }
        return instance;
    }

    public void setPlacetopayApi(PlacetopayApi placetopayApi) {
        this.placetopayApi = placetopayApi;
    }

    public PlacetopayApi getPlacetopayApi() {
        // Null until setPlacetopayApi has run.
        return this.placetopayApi;
    }
}

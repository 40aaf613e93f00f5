package com.norvelor.app;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context context;

    public WebAppInterface (Context c){
        context = c;
    }

    /**
     * Once added to a WebView, page JavaScript can call this method.
     */
    @JavascriptInterface
    public void closeView(){

    }
}

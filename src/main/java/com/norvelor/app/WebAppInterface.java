package com.norvelor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context context;

    public WebAppInterface (Context c){
        context = c;
    }

    /**
     * Once added to a WebView, page JavaScript can call this method. It opens ConsultarTransaccion
     * for this payment and closes the payment screen.
     */
    @JavascriptInterface
    public void closeView(){
        Intent intent = new Intent(context, ConsultarTransaccion.class);
        intent.putExtra("ref", MyApplication2.get_referencia());
        intent.putExtra("request_id", MyApplication2.get_request_id());
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}

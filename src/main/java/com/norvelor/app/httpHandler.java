/*
 * Sends the checkout held in MyApplication to the given URL as a URL-encoded form POST and returns
 * the response body, or the string "error" if any step throws. The form has fixed fields for
 * reference, request id, client, student, total and item count, followed by three fields per item.
 * The call blocks until the server answers.
 */
package com.norvelor.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class httpHandler {

    public httpHandler(){

    }

    public String post(String posturl){
        String result = "";

        try{
            Log.d("httphandler0", "antes de crear el objecto http client");
            HttpClient httpclient = new DefaultHttpClient();
            Log.d("httphandler1", "http client");
            HttpPost httppost = new HttpPost(posturl);
            Log.d("httphandler2","http post");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ref", MyApplication.get_referencia()));
            params.add(new BasicNameValuePair("request_id", MyApplication.get_request_id()));
            params.add(new BasicNameValuePair("cliente_id", MyApplication.getUser_id()));

            params.add(new BasicNameValuePair("estudiante_id", MyApplication.get_estudiante_id()));
            params.add(new BasicNameValuePair("valor",MyApplication.getValor_total().toString()));
            params.add(new BasicNameValuePair("total_items",MyApplication.getNumero_items().toString()));

            // total_items drives the loop, so each of the three product arrays must hold at least
            // that many entries.
            int total_items = MyApplication.getNumero_items();



            // Item fields are numbered from zero: the first item sends codigo0, nombre0 and
            // valor0, the second codigo1 and so on, in the order the product arrays give.
            for (int i=0;i<total_items;i++){
                params.add(new BasicNameValuePair("codigo"+i,MyApplication.getProductos_id()[i]));
                params.add(new BasicNameValuePair("nombre"+i,MyApplication.getProductos_name()[i]));
                params.add(new BasicNameValuePair("valor"+i,MyApplication.getProductos_valor()[i].toString()));
            }


            Log.d("httphandler3","despues de los parametros");

            httppost.setEntity(new UrlEncodedFormEntity(params));
            Log.d("httpHandler4","entity");
            HttpResponse resp = httpclient.execute(httppost);
            HttpEntity ent = resp.getEntity();
            Log.d("httpHandler5","get entity");
            String text = EntityUtils.toString(ent);
            Log.d("httpHandler6","text: "+text);
            result = text;
        }catch(Exception e){
            result = "error";
        }

        return result;
    }
}

/*
 * Posts the checkout held in MyApplication2 as a URL-encoded form and returns the response body,
 * or "error" on any exception. Fixed fields carry the reference, request id, client, student,
 * formatted total and item count. Each plan and service then adds three numbered fields, and all
 * lunches travel together as one JSON field.
 */
package com.norvelor.app;

import android.os.StrictMode;

import com.google.gson.Gson;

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

public class httpHandler2 {

    public httpHandler2(){

    }

    public String post(String posturl){
        String result = "";

        try{
            // Lifts all StrictMode thread checks for the calling thread, so the blocking network
            // call runs even on the main thread; the relaxed policy stays in force on that thread
            // after post returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(posturl);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ref", MyApplication2.get_referencia()));
            params.add(new BasicNameValuePair("request_id", MyApplication2.get_request_id()));
            params.add(new BasicNameValuePair("cliente_id", MyApplication2.getUser_id()));

            params.add(new BasicNameValuePair("estudiante_id", MyApplication2.getId_estudiante()));
            params.add(new BasicNameValuePair("valor", MyApplication2.getTotal()));
            params.add(new BasicNameValuePair("total_items", MyApplication2.getNumero_items()));

            String total_items = MyApplication2.getNumero_items();



            // Covers plans and services only, plans first: with one plan and two services, codigo0
            // is the plan and codigo1 and codigo2 are the services. Each getter call rebuilds its
            // list, so the three stay in step as long as the cart does not change during the loop.
            for (int i=0;i<Integer.parseInt(total_items);i++){
                params.add(new BasicNameValuePair("codigo"+i,MyApplication2.getProductosIds().get(i)));
                params.add(new BasicNameValuePair("nombre"+i,MyApplication2.getProductosNombres().get(i)));
                params.add(new BasicNameValuePair("valor"+i,MyApplication2.getProductosValor().get(i)));
            }

            //añadir parametros almuerzo
            String json = new Gson().toJson(MyApplication2.almuerzo_contratar);
            // Lunches are not in the numbered fields; Gson serializes the whole list, giving "[]"
            // when it is empty.
            params.add(new BasicNameValuePair("almuerzos",json));

            httppost.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse resp = httpclient.execute(httppost);
            HttpEntity ent = resp.getEntity();
            String text = EntityUtils.toString(ent);
            result = text;
        }catch(Exception e){
            result = "error";
        }

        return result;
    }
}

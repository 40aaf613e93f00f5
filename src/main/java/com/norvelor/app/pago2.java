/*
 * Drives one payment from onCreate. It installs a gateway client in IoCWrapper, then
 * BackgroundPago, off the main thread, fills a RedirectRequest from MyApplication2's cart data,
 * sends it and posts the registration to the school server. Its result picks onPostExecute's
 * branch: a message opens an alert, while null loads processUrl, which doInBackground stored, into
 * the WebView.
 */
package com.norvelor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norvelor.app.container.IoCWrapper;
import com.norvelor.app.redirection.PlacetopayApi;
import com.norvelor.app.redirection.Entities.RedirectRequest;
import com.norvelor.app.redirection.Entities.RedirectResponse;
import com.norvelor.app.redirection.Entities.taxes;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pays the cart: opens a gateway session for its total, registers the payment on the school
 * server and shows the gateway's checkout page, whose closeView() leads to ConsultarTransaccion.
 */
public class pago2 extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    String userAgent;
    String processUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        userAgent = webView.getSettings().getUserAgentString();

        // Must come before the task starts, because doInBackground reads the client back from the
        // same IoCWrapper instance.
        IoCWrapper.getInstance().setPlacetopayApi(new PlacetopayApi(MyApplication2.getEndpoint(), MyApplication2.getLogin(), MyApplication2.getSecret()));

        pago2.BackgroundPago backgroundPago = new pago2.BackgroundPago(this);
        backgroundPago.execute();
    }

    /**
     * Returns null once the session is open and the payment registered, else the message to show.
     */
    public class BackgroundPago extends AsyncTask<String, Void, String> {
        Context context;
        BackgroundPago(Context ctx){
            context = ctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The millisecond timestamp becomes the payment reference and also goes into
                // returnUrl's ref parameter, so it is set before the request is built.
                MyApplication2.set_referencia(String.valueOf(System.currentTimeMillis()));
                Double total = Double.valueOf(MyApplication2.getTotal());
                // MyApplication holds the 12% tax split of the total.
                MyApplication.setValor_total(total);

                // The literal 'Z' is right only because the next line sets the zone to UTC; the
                // expiration is 30 * 60 * 1000 = 1,800,000 ms, thirty minutes, after now.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                String expiration = iso.format(new Date(System.currentTimeMillis() + 30 * 60 * 1000));

                // InetAddress.getLocalHost() can throw UnknownHostException, an IOException, which
                // ends in the catch below.
                RedirectRequest request = new RedirectRequest()
                        .setreference(MyApplication2.get_referencia())
                        .setdescription("Pago de " + MyApplication2.getNombre_estudiante())
                        .setcurrency("USD")
                        .settotal(total)
                        .settaxes(new taxes().setbase(MyApplication.get_Base()).setamount(MyApplication.get_Amount()))
                        .setreturnUrl(MyApplication2.servidor("https://pagos-escolares.example/ws/consultar_transaccion.php?ref=" + MyApplication2.get_referencia()))
                        .setipAddress(InetAddress.getLocalHost().getHostAddress())
                        .setuserAgent(userAgent)
                        .setexpiration(expiration);

                RedirectResponse response = IoCWrapper.getInstance().getPlacetopayApi().request(request);
                // status is never null here: a reply that is not the gateway's JSON reads as
                // FAILED, so that reply text, or the exception text, comes back as the message.
                if (!response.getstatus().equals("OK")) {
                    return response.getmessage();
                }

                MyApplication2.set_request_id(response.getrequestId());
                // Only the exact reply "ok" counts as registered; any other text from the server
                // is shown to the user as it is.
                String registro = new httpHandler2().post(MyApplication2.servidor("https://pagos-escolares.example/ws/registrar_pago_app.php"));
                Log.d("REGISTRO PAGO", registro);
                if (!registro.equals("ok")) {
                    return registro;
                }

                // Kept in the field for onPostExecute, which reads it after this method returns
                // null.
                processUrl = response.getprocessUrl();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String mensaje) {
            // Hidden on both branches, so the spinner stops whether the alert or the checkout page
            // comes next.
            progressBar.setVisibility(View.GONE);
            if (mensaje != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Atención");
                alertDialog.setMessage(mensaje);
                alertDialog.show();
            } else {
                // JavaScript and the "Android" bridge let the checkout page call WebAppInterface's
                // methods; the plain WebViewClient keeps the page's navigation inside this WebView
                // instead of handing links to a browser.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new WebAppInterface(pago2.this), "Android");
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(processUrl);
            }
        }
    }
}

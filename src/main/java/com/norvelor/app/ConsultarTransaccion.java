/*
 * Asks the server for the state of a payment transaction and shows the outcome. onCreate reads the
 * "ref" and "request_id" extras, hides the result panel behind a spinner, and starts
 * BackgroundTransaccion. The task posts both values as form fields and returns the raw reply.
 * onPostExecute parses a JSON object with error and estado, then maps estado to one of the t_
 * helpers, which fill the panel's status text, message and icon. The return button always opens
 * principal and finishes this screen.
 */
package com.norvelor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultarTransaccion extends AppCompatActivity {
    Button btn_regresar;
    ImageView imageT;
    TextView tv_status;
    TextView tv_mensaje;
    ProgressBar progressBar;

    ConstraintLayout viewTransaccion;

    /**
     * Both values come from the launching intent and are handed to the task as its two parameters.
     */
    String ref;
    String request_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar_transaccion);

        imageT = findViewById(R.id.imageT); //image

        tv_status = findViewById(R.id.tv_status); //status

        tv_mensaje = findViewById(R.id.tv_mensaje); //mensaje

        progressBar = findViewById(R.id.progressBar); //progress

        viewTransaccion = findViewById(R.id.viewTransaccion);

        btn_regresar = findViewById(R.id.btn_regresar);
        btn_regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConsultarTransaccion.this, principal.class));
                finish();
            }
        });

        // Only the spinner shows until the server answers.
        progressBar.setVisibility(View.VISIBLE);
        viewTransaccion.setVisibility(View.GONE);

        // Callers must supply both extras. Without any extras, getExtras returns null and the next
        // line throws. A missing key yields null, which URLEncoder.encode rejects with a
        // NullPointerException in doInBackground.
        Bundle bundle = getIntent().getExtras();
        ref = bundle.getString("ref");
        request_id = bundle.getString("request_id");

        ConsultarTransaccion.BackgroundTransaccion backgroundTransaccion = new ConsultarTransaccion.BackgroundTransaccion(this);
        // Order matters: doInBackground reads ref as strings[0] and request_id as strings[1].
        backgroundTransaccion.execute(ref,request_id);
    }

    /**
     * Each panel helper reveals viewTransaccion and sets status, message and icon. None of them
     * touches the spinner, so the caller hides it first.
     */
    private void t_ok(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Listo");
        tv_mensaje.setText("Su petición ha sido procesada correctamente");
        imageT.setImageResource(R.drawable.check);

    }

    private void t_fallida(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Error");
        tv_mensaje.setText("Hubo un error al realizar la transacción");
        imageT.setImageResource(R.drawable.warning);
    }

    private void t_aprobada(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Listo!");
        tv_mensaje.setText("Su transacción ha sido aprobada");
        imageT.setImageResource(R.drawable.check);
    }

    /**
     * A partial approval shows exactly the same texts and icon as a full approval.
     */
    private void t_aprobada_parcial(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Listo!");
        tv_mensaje.setText("Su transacción ha sido aprobada");
        imageT.setImageResource(R.drawable.check);
    }

    /**
     * Unlike the other outcomes, a rejection reveals no panel and opens principal without calling
     * finish, so this screen remains on the back stack.
     */
    private void t_rechazada(){
        Intent intent = new Intent(this, principal.class);
        startActivity(intent);
    }

    /**
     * Plain pending uses the check icon, while pending validation below uses the warning icon.
     */
    private void t_pendiente(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Listo!");
        tv_mensaje.setText("Su transacción está pendiente");
        imageT.setImageResource(R.drawable.check);
    }

    private void t_pendiente_validacion(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Transacción Pendiente!");
        tv_mensaje.setText("Su transacción está pendiente de validación");
        imageT.setImageResource(R.drawable.warning);
    }

    private void t_reembolso(){
        viewTransaccion.setVisibility(View.VISIBLE);
        tv_status.setText("Error");
        tv_mensaje.setText("Su transacción ha sido reembolsada");
        imageT.setImageResource(R.drawable.warning);
    }


    public class BackgroundTransaccion extends AsyncTask<String, Void, String> {
        AlertDialog alertDialog;
        Context context;
        BackgroundTransaccion(Context ctx){
            context = ctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            String ref = strings[0];
            String request_id = strings[1];

            // Unlike the student list request, nothing goes in the query string; both values
            // travel in the POST body.
            String lista_url = "https://pagos-escolares.example/ws/consultar_transaccion.php";

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(MyApplication2.servidor(lista_url));

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));


                // For ref "A1" and request_id "99" the body is "ref=A1&request_id=99". Encoding
                // escapes any & or = inside a value, so the fields cannot run together.
                String post_data = URLEncoder.encode("ref","utf8") + "=" + URLEncoder.encode(ref,"utf8") + "&" + URLEncoder.encode("request_id","utf8") + "=" + URLEncoder.encode(request_id,"utf8");


                Log.d("INFO ENVIADA: ",post_data);

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                // A network failure or HTTP error status throws IOException here. The task then
                // returns null, and onPostExecute hides the spinner and reports it.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                String result = "";
                String line = "";
                // Lines are concatenated without separators, so line breaks in the reply are
                // dropped before JSON parsing.
                while((line = bufferedReader.readLine())!=null){
                    result+= line;
                }

                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This runs on every path, including after the explicit disconnect on success.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Null tells onPostExecute that the request could not be made or read.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the request starts, so the parse-error
            // and no-connection branches can both show it.
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Atención");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("RESULTADO LOGIN", result);
                try {
                    // Both "error" and "estado" must be present even on error replies, or the
                    // JSONException is reported. Android's getString also turns a numeric 0 into
                    // "0".
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    String estado = jsonObject.getString("estado");

                    Log.d("error",error);
                    Log.d("estado",estado);

                    // Only error "0" shows the estado. Any other value shows the failed
                    // transaction panel.
                    if (error.equals("0")) {
                        progressBar.setVisibility(View.GONE);

                        // Comparisons are exact and case-sensitive. An estado outside this list is
                        // only logged, leaving the spinner gone and the panel hidden.
                        if (estado.equals("OK")) {

                            t_ok();

                        } else if (estado.equals("FAILED")) {

                            t_fallida();

                        } else if (estado.equals("APPROVED")) {

                            t_aprobada();

                        } else if (estado.equals("APPROVED_PARTIAL")) {

                            t_aprobada_parcial();

                        } else if (estado.equals("REJECTED")) {

                            // A rejection leaves the panel hidden and opens principal.
                            t_rechazada();

                        } else if (estado.equals("PENDING")) {

                            t_pendiente();

                        } else if (estado.equals("PENDING_VALIDATION")) {

                            t_pendiente_validacion();

                        } else if (estado.equals("REFUNDED")) {

                            t_reembolso();

                        } else {
                            Log.d("estado", estado);

                        }
                    } else if(error.equals("1")){
                        Log.d("error",error);
                        progressBar.setVisibility(View.GONE);
                        t_fallida();
                    } else {
                        Log.d("error",error);
                        progressBar.setVisibility(View.GONE);
                        t_fallida();
                    }
                } catch (JSONException je){
                    je.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    alertDialog.setMessage("Respuesta no válida del servidor");
                    alertDialog.show();
                }
            }else{
                Log.d("NO HAY", "RESULTADO");
                progressBar.setVisibility(View.GONE);
                alertDialog.setMessage("No se pudo conectar con el servidor");
                alertDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // No progress is ever published, so this only defers to the default implementation.
            super.onProgressUpdate(values);
        }
    }
}

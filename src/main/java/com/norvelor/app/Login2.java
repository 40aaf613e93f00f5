/*
 * Login screen that fetches app settings and checks a user's credentials against a server.
 * onCreate writes the footer text and starts BackgroundInfo, which POSTs a fixed form body and
 * stores url, login and secret from the first row of the reply through MyApplication2 setters. The
 * button calls login, which checks the two fields and starts BackgroundLogin. A reply of exactly
 * "ok" stores the typed user name and moves to Alumnos2 through siguiente; any other reply is
 * shown in a dialog. Both tasks are started with execute, so their background work runs in turn on
 * AsyncTask's shared serial executor, and a quick login waits behind the settings request.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login2 extends AppCompatActivity {
    EditText et_usuario;
    EditText et_clave;
    Button ingresar_btn;
    TextView tv_year;
    ProgressBar progressBar;
    /**
     * Build version name, read once in onCreate and shown in the footer.
     */
    String VERSION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        VERSION = BuildConfig.VERSION_NAME;

        // The quoted ' ' is a literal space, so the formatted text is a space followed by the
        // current year in four digits.
        SimpleDateFormat sdf = new SimpleDateFormat("' 'yyyy", Locale.getDefault());
        String year = sdf.format(new Date());

        et_usuario = findViewById(R.id.etusuario);
        et_clave = findViewById(R.id.etclave);
        ingresar_btn = findViewById(R.id.btningresar);
        tv_year = findViewById(R.id.tvyear);
        progressBar = findViewById(R.id.progressBar);

        tv_year.setText("Acme Group © " + year + " - v" + VERSION);

        ingresar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // The settings request starts as soon as the screen is built, with no parameters; nothing
        // in the UI waits for it or reports when it fails.
        BackgroundInfo backgroundInfo = new BackgroundInfo(this);
        backgroundInfo.execute();

    }

    /**
     * Checks the user name before the password, so only the first empty field is reported. Fields
     * are not trimmed, so a value of only spaces counts as filled and is sent.
     */
    public void login() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        String usuario = et_usuario.getText().toString();
        String clave = et_clave.getText().toString();

        if(usuario.isEmpty())  {
            alertDialog.setTitle("Atención");
            alertDialog.setMessage("Escriba su usuario");
            alertDialog.show();
        } else if(clave.isEmpty()) {
            alertDialog.setTitle("Atención");
            alertDialog.setMessage("Escriba su clave");
            alertDialog.show();
        } else {
            // The progress bar stays visible until BackgroundLogin's onPostExecute hides it on
            // failure; on success the activity finishes instead.
            progressBar.setVisibility(View.VISIBLE);
            BackgroundLogin backgroundLogin = new BackgroundLogin(this);
            // usuario and clave become params[0] and params[1] in doInBackground, in that order.
            backgroundLogin.execute(usuario, clave);
        }

    }

    /**
     * finish() takes the login screen off the back stack, so pressing back does not bring it back.
     */
    public void siguiente()  {
        Intent ir = new Intent(Login2.this, Alumnos2.class);
        startActivity(ir);
        finish();
    }

    public class BackgroundInfo extends AsyncTask<String, Void, String> {
        AlertDialog alertDialog;

        Context context;

        BackgroundInfo(Context ctx) {
            context = ctx;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String lista_url = "https://www.api.example/ws/get_datos_app.php?id=0";

            HttpURLConnection httpURLConnection = null;
            try {
                URL lista = new URL(MyApplication2.servidor(lista_url));

                httpURLConnection = (HttpURLConnection) lista.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // The form carries a single usuario field with the fixed value "test", encoded as
                // "usuario=test"; the address also carries id=0 in its query string.
                String data_post = URLEncoder.encode("usuario", "utf8")+"="+URLEncoder.encode("test","utf8");
                Log.d("INFO ENVIADA: ", data_post);
                bufferedWriter.write(data_post);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                // The reply is decoded as ISO-8859-1, one character per byte, while the request
                // body is written as UTF-8.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                String linea = "";
                while((linea = bufferedReader.readLine()) != null) {
                    result += linea;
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
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Atención");
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject row = jsonArray.getJSONObject(0);
                    String url = row.getString("url");
                    String login = row.getString("login");
                    String secret = row.getString("secret");
                    MyApplication2.setEndpoint(url);
                    MyApplication2.setLogin(login);
                    MyApplication2.setSecret(secret);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("NO HAY", "RESULTADO");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    public class BackgroundLogin extends AsyncTask<String, Void, String> {
        AlertDialog alertDialog;

        Context context;

        BackgroundLogin(Context ctx) {
            context = ctx;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String usuario = params[0];
            String clave = params[1];
            String lista_url = "https://api.example/ws/login_app.php";

            HttpURLConnection httpURLConnection = null;
            try {
                URL lista = new URL(MyApplication2.servidor(lista_url));

                httpURLConnection = (HttpURLConnection) lista.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Joins two form fields with "&", encoding each part separately, so a clave of
                // "a&b" is sent as "clave=a%26b" and cannot split the form.
                String data_post = URLEncoder.encode("usuario", "utf8")+"="+URLEncoder.encode(usuario,"utf8")+"&"+
                        URLEncoder.encode("clave", "utf8")+"="+URLEncoder.encode(clave,"utf8");
                bufferedWriter.write(data_post);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                // Line breaks are dropped while joining, so a reply of "ok" followed by a newline
                // still equals "ok" below.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                String linea = "";
                while((linea = bufferedReader.readLine()) != null) {
                    result += linea;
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
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Atención");
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null) {
                Log.d("RESULTADO LOGIN", result);
                // The match is exact and case-sensitive; any other text, including "OK" or "ok "
                // with a trailing space, is shown to the user as the message.
                if (result.equals("ok")) {
                    // The user id is read from the text field when the reply arrives, not taken
                    // from the value that was sent.
                    MyApplication2.setUser_id(et_usuario.getText().toString());
                    siguiente();
                } else {
                    progressBar.setVisibility(View.GONE);
                    alertDialog.setMessage(result);
                    alertDialog.show();

                }
            } else {
                Log.d("NO HAY", "RESULTADO");
                progressBar.setVisibility(View.GONE);
                // Null means the request could not be made or its reply could not be read.
                alertDialog.setMessage("No se pudo conectar con el servidor");
                alertDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


}

/*
 * Shows a student's lunch options in three vertical lists loaded from a server. onCreate shows a
 * blocking progress dialog and starts BackgroundAlmuerzos with the student id from MyApplication2.
 * Its doInBackground POSTs the id and returns the raw body, or null on failure. Its onPostExecute
 * runs back on the main thread: it parses three arrays into AlmuerzoModel lists, binds one adapter
 * per RecyclerView, toggles each empty-state label and hides the dialog. Tapping a row calls
 * irItem, which puts the chosen model in MyApplication2.almuerzo_tmp and opens AlmuerzoActivity.
 * The alert field is shared by onCreate and the task, so the dialog must exist before the task
 * starts.
 */
package com.norvelor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaAlmuerzosActivity extends AppCompatActivity {

    /**
     * Each RecyclerView is paired by its number with one empty label and one JSON array: 1 with
     * "sencillos", 2 with "medianos", 3 with "completos".
     */
    RecyclerView recycler_1;
    RecyclerView recycler_2;
    RecyclerView recycler_3;
    TextView empty_1;
    TextView empty_2;
    TextView empty_3;
    ImageButton btn_atras;
    /**
     * Created and shown in onCreate, then hidden by each branch of
     * BackgroundAlmuerzos.onPostExecute; it is hidden rather than dismissed.
     */
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_almuerzos);

        recycler_1 = findViewById(R.id.recycler_1);
        recycler_2 = findViewById(R.id.recycler_2);
        recycler_3 = findViewById(R.id.recycler_3);
        empty_1 = findViewById(R.id.empty_1);
        empty_2 = findViewById(R.id.empty_2);
        empty_3 = findViewById(R.id.empty_3);
        btn_atras = findViewById(R.id.btn_atras);

        // PBAR
        AlertDialog.Builder builder = new AlertDialog.Builder(ListaAlmuerzosActivity.this);
        LinearLayout linearLayout = new LinearLayout(ListaAlmuerzosActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(ListaAlmuerzosActivity.this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams1);
        linearLayout.addView(progressBar);
        builder.setView(linearLayout);
        // Not cancelable, so the back key and outside taps cannot close it; only the response
        // handling below removes it.
        builder.setCancelable(false);
        alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        // LISTENERS
        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the request last, after the views are bound and the dialog is showing, because
        // onPostExecute uses both. The student id becomes params[0] in doInBackground.
        BackgroundAlmuerzos backgroundAlmuerzos = new BackgroundAlmuerzos(ListaAlmuerzosActivity.this);
        backgroundAlmuerzos.execute(MyApplication2.getId_estudiante());

    }

    /**
     * A non-static inner task, so its callbacks can reach the activity's recyclers, empty labels
     * and alert directly.
     */
    public class BackgroundAlmuerzos extends AsyncTask<String, Void, String> {
        Context ctx;
        public BackgroundAlmuerzos(Context context) {
            ctx = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String url = "https://api.example/ws/get_almuerzos.php";

            HttpURLConnection httpURLConnection = null;
            try {
                // The fixed address is passed through MyApplication2.servidor, and the string it
                // returns is the address that gets opened.
                URL lista = new URL(MyApplication2.servidor(url));

                httpURLConnection = (HttpURLConnection) lista.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                // Builds a form-encoded body with one field; an id of "12 3" gives "id=12+3".
                String post_data = URLEncoder.encode("id", "utf8")+"="+URLEncoder.encode(params[0], "utf8");
                bufferedWriter.write(post_data);
                // The body must be written and its stream closed before getInputStream, which
                // sends the request and waits for the reply.
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.flush();
                outputStream.close();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // readLine drops line breaks, so the lines are joined with nothing between them; a
                // JSON body still parses, since breaks outside strings are only whitespace there.
                while((line = bufferedReader.readLine()) != null) {
                    result = result + line;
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
        protected void onPostExecute(String result) {
            if(result != null) {
                Log.d("RESULTADO", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // All three keys are required: if any one is missing, nothing is shown, even
                    // when the other two arrays are present.
                    JSONArray arr_sencillos = jsonObject.getJSONArray("sencillos");
                    JSONArray arr_medianos = jsonObject.getJSONArray("medianos");
                    JSONArray arr_completos = jsonObject.getJSONArray("completos");

                    ArrayList<AlmuerzoModel> sencillos = new ArrayList<AlmuerzoModel>();

                    // Each of the three loops applies the same conversion to its own array, so a
                    // change to the item format must be made in all three.
                    for(int i = 0; i<arr_sencillos.length(); i++) {
                        JSONObject item = arr_sencillos.getJSONObject(i);
                        // Copies the day strings one by one, in server order, into a new list that
                        // the model keeps.
                        JSONArray dias_json = item.getJSONArray("dias");
                        ArrayList<String> dias = new ArrayList<>();
                        for(int j = 0; j<dias_json.length(); j++) {
                            String dia = dias_json.getString(j);
                            dias.add(dia);
                        }
                        // valor is read as a string and parsed, so "3.50" becomes 3.5.
                        AlmuerzoModel almuerzoModel = new AlmuerzoModel(
                                item.getString("id"),
                                item.getString("nombre"),
                                Double.parseDouble(item.getString("valor")),
                                item.getString("tipo"),
                                dias
                        );
                        sencillos.add(almuerzoModel);

                    }

                    ArrayList<AlmuerzoModel> medianos = new ArrayList<AlmuerzoModel>();

                    for(int i = 0; i<arr_medianos.length(); i++) {
                        JSONObject item = arr_medianos.getJSONObject(i);
                        JSONArray dias_json = item.getJSONArray("dias");
                        ArrayList<String> dias = new ArrayList<>();
                        for(int j = 0; j<dias_json.length(); j++) {
                            String dia = dias_json.getString(j);
                            dias.add(dia);
                        }
                        AlmuerzoModel almuerzoModel = new AlmuerzoModel(
                                item.getString("id"),
                                item.getString("nombre"),
                                Double.parseDouble(item.getString("valor")),
                                item.getString("tipo"),
                                dias
                        );
                        medianos.add(almuerzoModel);

                    }

                    ArrayList<AlmuerzoModel> completos = new ArrayList<AlmuerzoModel>();

                    for(int i = 0; i<arr_completos.length(); i++) {
                        JSONObject item = arr_completos.getJSONObject(i);
                        JSONArray dias_json = item.getJSONArray("dias");
                        ArrayList<String> dias = new ArrayList<>();
                        for(int j = 0; j<dias_json.length(); j++) {
                            String dia = dias_json.getString(j);
                            dias.add(dia);
                        }
                        AlmuerzoModel almuerzoModel = new AlmuerzoModel(
                                item.getString("id"),
                                item.getString("nombre"),
                                Double.parseDouble(item.getString("valor")),
                                item.getString("tipo"),
                                dias
                        );
                        completos.add(almuerzoModel);

                    }

                    // Each click listener indexes the same list that was given to its adapter, so
                    // a position reported by the adapter maps straight to the tapped model.
                    AlmuerzosAdapter almuerzosAdapter1 = new AlmuerzosAdapter(ListaAlmuerzosActivity.this, sencillos, new AlmuerzosAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            irItem(sencillos.get(position));
                        }
                    });
                    AlmuerzosAdapter almuerzosAdapter2 = new AlmuerzosAdapter(ListaAlmuerzosActivity.this, medianos, new AlmuerzosAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            irItem(medianos.get(position));
                        }
                    });
                    AlmuerzosAdapter almuerzosAdapter3 = new AlmuerzosAdapter(ListaAlmuerzosActivity.this, completos, new AlmuerzosAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            irItem(completos.get(position));
                        }
                    });
                    // A LinearLayoutManager can be attached to only one RecyclerView at a time, so
                    // each list gets its own.
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(ListaAlmuerzosActivity.this);
                    layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(ListaAlmuerzosActivity.this);
                    layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(ListaAlmuerzosActivity.this);
                    layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                    // setHasFixedSize(true) tells the RecyclerView that adapter changes do not
                    // alter its own size, so it can skip relaying out itself.
                    recycler_1.setHasFixedSize(true);
                    recycler_1.setLayoutManager(layoutManager1);
                    recycler_1.setAdapter(almuerzosAdapter1);

                    recycler_2.setHasFixedSize(true);
                    recycler_2.setLayoutManager(layoutManager2);
                    recycler_2.setAdapter(almuerzosAdapter2);

                    recycler_3.setHasFixedSize(true);
                    recycler_3.setLayoutManager(layoutManager3);
                    recycler_3.setAdapter(almuerzosAdapter3);

                    // An empty array still gets an adapter; its label is shown in place of a blank
                    // list and is hidden otherwise.
                    if(sencillos.size() == 0) {
                        empty_1.setVisibility(View.VISIBLE);
                    } else {
                        empty_1.setVisibility(View.GONE);
                    }
                    if(medianos.size() == 0) {
                        empty_2.setVisibility(View.VISIBLE);
                    } else {
                        empty_2.setVisibility(View.GONE);
                    }
                    if(completos.size() == 0) {
                        empty_3.setVisibility(View.VISIBLE);
                    } else {
                        empty_3.setVisibility(View.GONE);
                    }
                    // Hidden only after all three lists are bound, so the spinner covers the
                    // screen until the content is ready.
                    alert.hide();

                } catch (JSONException e) {
                    e.printStackTrace();
                    alert.hide();
                    Toast.makeText(ListaAlmuerzosActivity.this, "Respuesta no válida del servidor", Toast.LENGTH_LONG).show();
                }
            } else {
                // Null means doInBackground could not connect or read the reply.
                alert.hide();
                Toast.makeText(ListaAlmuerzosActivity.this, "No se pudo conectar con el servidor", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Passes the tapped model through the static MyApplication2.almuerzo_tmp rather than Intent
     * extras; the field is set before startActivity, so it is in place when AlmuerzoActivity
     * starts.
     */
    public void irItem(AlmuerzoModel almuerzo) {
        Intent ir = new Intent(ListaAlmuerzosActivity.this, AlmuerzoActivity.class);
        MyApplication2.almuerzo_tmp = almuerzo;
        startActivity(ir);
    }
}

/*
 * When created, shows the picked child's name and code from MyApplication2 and starts
 * BackgroundServicios with the child's id. That task posts the id to the server and hands the JSON
 * reply to onPostExecute, which calls mostrar once for the servicios list and once for the planes
 * list. mostrar builds the row texts and parallel arrays for one list and wires taps to
 * MyApplication2's cart methods. The two buttons only open other activities and leave this one
 * open, so back returns here.
 */
package com.norvelor.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home for the picked child: lists its servicios and planes from the server, and a tap puts one
 * in the cart. From here the user goes to the lunches or to the cart.
 */
public class principal extends AppCompatActivity {
    TextView tv_nombre;
    TextView tv_codigo;
    ListView listViewServicios;
    ListView listViewPlanes;
    TextView empty1;
    TextView empty2;
    Button btn_almuerzos;
    Button btn_carrito;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        tv_nombre = findViewById(R.id.tv_nombre);
        tv_codigo = findViewById(R.id.tv_codigo);
        listViewServicios = findViewById(R.id.lviewservicios);
        listViewPlanes = findViewById(R.id.lviewplanes);
        empty1 = findViewById(R.id.empty_1);
        empty2 = findViewById(R.id.empty_2);
        btn_almuerzos = findViewById(R.id.btn_almuerzos);
        btn_carrito = findViewById(R.id.btn_carrito);

        tv_nombre.setText(MyApplication2.getNombre_estudiante());
        tv_codigo.setText(MyApplication2.getCodigo_estudiante());

        btn_almuerzos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(principal.this, ListaAlmuerzosActivity.class));
            }
        });

        btn_carrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(principal.this, resumen_pago2.class));
            }
        });

        // The id is read once, here; the lists show what the server returns for the child picked
        // when this screen opened.
        principal.BackgroundServicios backgroundServicios = new principal.BackgroundServicios(this);
        backgroundServicios.execute(MyApplication2.getId_estudiante());
    }

    /**
     * Fills one list with items of id, nombre and valor; a tap adds that item to the cart as a plan
     * or as a servicio.
     */
    public void mostrar(ListView listView, TextView empty, JSONArray items, final boolean plan) throws JSONException {
        // Parallel arrays indexed by list position: the adapter keeps the items' order, so pos in
        // the click listener picks the same item's id, name and value.
        final String[] ids = new String[items.length()];
        final String[] nombres = new String[items.length()];
        final String[] valores = new String[items.length()];
        String[] filas = new String[items.length()];

        for (int i = 0; i < items.length(); i++) {
            // Each item needs id, nombre and valor; a missing key throws JSONException before
            // setAdapter, so this list stays unfilled and any later mostrar call is skipped.
            JSONObject item = items.getJSONObject(i);
            ids[i] = item.getString("id");
            nombres[i] = item.getString("nombre");
            valores[i] = item.getString("valor");
            // For {"id": "7", "nombre": "Transporte", "valor": "35"} the row reads "Transporte - $
            // 35.00"; String.format uses the device's default locale for the decimal mark.
            filas[i] = nombres[i] + " - $ " + String.format("%.2f", Double.parseDouble(valores[i]));
        }

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Each tap makes its own call, so tapping the same row twice calls addPlan or
                // addServicio twice.
                if (plan) {
                    MyApplication2.addPlan(nombres[pos], valores[pos], ids[pos]);
                } else {
                    MyApplication2.addServicio(nombres[pos], valores[pos], ids[pos]);
                }
                Toast.makeText(principal.this, nombres[pos] + " se agregó al carrito", Toast.LENGTH_SHORT).show();
            }
        });

        // The empty message shows only when the server sent no items for this list, and is hidden
        // otherwise.
        empty.setVisibility(items.length() == 0 ? View.VISIBLE : View.GONE);
    }

    public class BackgroundServicios extends AsyncTask<String, Void, String> {
        Context context;
        BackgroundServicios(Context ctx){
            context = ctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            String lista_url = "https://pagos-escolares.example/ws/get_servicios_app.php";

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(MyApplication2.servidor(lista_url));

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Sends the form body id=<student id>, URL-encoded; strings[0] must not be null,
                // because URLEncoder.encode does not accept null.
                String post_data = URLEncoder.encode("id","utf8")+"="+URLEncoder.encode(strings[0],"utf8");
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String result = "";
                String line = "";
                // Lines are joined without separators, which leaves JSON intact, since line breaks
                // in JSON are only whitespace between tokens.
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
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Reached only after an exception; null tells onPostExecute that there is no reply.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("RESULTADO SERVICIOS", result);
                try {
                    // The reply must be an object with both "servicios" and "planes" arrays; if
                    // servicios is missing or malformed, the JSONException skips the planes list
                    // too.
                    JSONObject jsonObject = new JSONObject(result);
                    mostrar(listViewServicios, empty1, jsonObject.getJSONArray("servicios"), false);
                    mostrar(listViewPlanes, empty2, jsonObject.getJSONArray("planes"), true);
                } catch (JSONException je){
                    je.printStackTrace();
                }
            } else {
                // On a failed request neither list gets an adapter and both empty texts keep the
                // visibility they have in the layout.
                Log.d("NO HAY", "RESULTADO");
            }
        }
    }
}

/*
 * Shows the students linked to the logged-in user and lets the user pick one before moving on.
 * onCreate wires button2 back to Login2, shows the spinner and starts BackgroundAlumnos with the
 * user id held by MyApplication2. The task posts to the list service off the main thread.
 * onPostExecute then either shows a dialog that returns to login when the reply is "false", or
 * parses a JSON array into parallel arrays that feed CustomListView. Tapping a row stores that
 * student's id, name and code in MyApplication2 and opens principal.
 */
package com.norvelor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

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

public class Alumnos2 extends AppCompatActivity {
    ListView listView;
    /**
     * profileNames, cursos, codigos, estudiantes_ids and imagesPaths are parallel: entry i of each
     * describes row i of the list. All five are filled together in onPostExecute and stay null
     * until a parsable reply arrives.
     */
    String[] profileNames;
    String[] cursos;
    String[] codigos;
    String[] estudiantes_ids;
    String[] imagesPaths;
    ProgressBar progressBar;

    Button cerrar_sesion_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alumnos);

        listView = findViewById(R.id.lview);
        // button2 leaves this screen through atras, which returns to Login2.
        cerrar_sesion_btn = findViewById(R.id.button2);
        progressBar = findViewById(R.id.progressBarAlumnos);

        cerrar_sesion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atras();
            }
        });

        // It stays visible until the list is built, or until a failed or unparsable response is
        // reported.
        progressBar.setVisibility(View.VISIBLE);

        // The activity is passed as the Context for the task's dialog, and the user id becomes
        // strings[0] in doInBackground.
        Alumnos2.BackgroundAlumnos backgroundAlumnos = new Alumnos2.BackgroundAlumnos(this);
        backgroundAlumnos.execute(MyApplication2.getUser_id());
    }

    /**
     * Finishing after starting Login2 removes this screen from the back stack, so Back does not
     * return to it.
     */
    public void atras(){
        Intent intent = new Intent(this, Login2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called only from the row click, after MyApplication2 already holds the selected student.
     */
    public void siguiente(){
        Intent intent = new Intent(this, principal.class);
        startActivity(intent);
        finish();
    }


    /**
     * The class is inner rather than static, so onPostExecute can read the activity's views and
     * arrays and call atras and siguiente directly.
     */
    public class BackgroundAlumnos extends AsyncTask<String, Void, String> {
        AlertDialog alertDialog;
        Context context;
        BackgroundAlumnos(Context ctx){
            context = ctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The task must be executed with at least one argument, or this index throws.
            String usuario_id = strings[0];

            // The user id travels in the query string, while the POST body carries only the fixed
            // usuario field.
            String lista_url = "https://www.pagos-escolares.example/ws/lista_estudiantes_app.php?id="+usuario_id;

            HttpURLConnection httpURLConnection = null;
            try {
                // The address goes through MyApplication2.servidor first. If the result is not a
                // well-formed URL, the MalformedURLException path returns null.
                URL url = new URL(MyApplication2.servidor(lista_url));

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String post_data = URLEncoder.encode("usuario","utf8")+"="+URLEncoder.encode("test","utf8");
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                String result = "";
                String line = "";
                // Lines are joined without separators, so a reply split as "[" and "{...}]" still
                // parses as "[{...}]".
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
            // Null is the single failure signal that onPostExecute checks for.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on the UI thread before the request, so both failure branches in
            // onPostExecute can reuse it.
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Atención");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d("RESULTADO LOGIN", result);

                // Only the exact text "false" takes this branch. "FALSE" or a padded value goes to
                // JSONArray, which throws and reports an invalid reply.
                if(result.equals("false")){
                    androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(Alumnos2.this);
                    adb.setTitle("Atención");
                    adb.setMessage("No tiene hijos registrados en el sistema");
                    adb.setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            atras();
                        }
                    });
                    adb.show();
                }else{
                    try {
                        // Anything else must be a JSON array of objects with nombre, curso,
                        // paralelo, codigo, id and image. A missing key throws JSONException,
                        // which is reported, and the list stays empty.
                        JSONArray ja = new JSONArray(result);
                        // The arrays are sized once from ja.length(). For "[]" they have length
                        // zero, the spinner is hidden and the list shows no rows.
                        profileNames = new String[ja.length()];
                        cursos = new String[ja.length()];
                        codigos = new String[ja.length()];
                        imagesPaths = new String[ja.length()];
                        estudiantes_ids = new String[ja.length()];

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);

                            profileNames[i] = jo.getString("nombre");
                            // For example, curso "3" and paralelo "B" produce "Curso: 3 Paralelo:
                            // B".
                            cursos[i] = "Curso: " + jo.getString("curso") + " Paralelo: "+ jo.getString("paralelo");
                            codigos[i] = jo.getString("codigo");
                            estudiantes_ids[i] = jo.getString("id");
                            imagesPaths[i] = jo.getString("image");
                        }

                        progressBar.setVisibility(View.GONE);
                        // The adapter receives four of the arrays; estudiantes_ids is kept only
                        // for the click handler.
                        ListAdapter adapter = new CustomListView(Alumnos2.this, codigos, profileNames, cursos, imagesPaths);
                        listView.setAdapter(adapter);
                        listView.setClickable(true);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                Log.d("test","alumnos");

                                progressBar.setVisibility(View.VISIBLE);
                                // pos indexes the parallel arrays directly, which holds because
                                // the adapter was built from the same arrays.
                                String estudiante_nombre = profileNames[pos];
                                String estudiante_id = estudiantes_ids[pos];
                                String estudiante_codigo = codigos[pos];

                                // The selection is stored before siguiente, so it is already set
                                // when principal starts.
                                MyApplication2.setId_estudiante(estudiante_id);
                                MyApplication2.setNombre_estudiante(estudiante_nombre);
                                MyApplication2.setCodigo_estudiante(estudiante_codigo);

                                progressBar.setVisibility(View.GONE);

                                Log.d("nombre",MyApplication2.getNombre_estudiante());
                                Log.d("codigo",MyApplication2.getCodigo_estudiante());

                                siguiente();
                            }
                        });
                    }catch (JSONException je){
                        je.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        alertDialog.setMessage("Respuesta no válida del servidor");
                        alertDialog.show();
                    }
                }
            } else {
                // A null result means the URL could not be built or an IOException occurred while
                // sending or reading.
                progressBar.setVisibility(View.GONE);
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

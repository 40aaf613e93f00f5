/*
 * Turns parallel per-row arrays into list rows and fetches each row's photo with a BackgroundFoto
 * task. fotos and pedidas, one slot per row, are shared by getView and those tasks, and a finished
 * task's notifyDataSetChanged makes getView run again and find the stored bitmap.
 */
package com.norvelor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Alumnos2's rows: one per child, in the arrays' order, with name, curso line, code and photo.
 * Each photo is loaded once in the background from its URL; until it arrives, or when it fails,
 * the row shows the placeholder.
 */
public class CustomListView extends ArrayAdapter<String> {
    String[] codigos;
    String[] profileNames;
    String[] cursos;
    String[] imagesPaths;
    Bitmap[] fotos;
    boolean[] pedidas;

    public CustomListView(Context context, String[] codigos, String[] profileNames, String[] cursos, String[] imagesPaths) {
        // The adapter's count comes from profileNames, so codigos, cursos and imagesPaths need at
        // least as many entries, with each index describing the same child.
        super(context, R.layout.item_alumno, profileNames);
        this.codigos = codigos;
        this.profileNames = profileNames;
        this.cursos = cursos;
        this.imagesPaths = imagesPaths;
        this.fotos = new Bitmap[profileNames.length];
        this.pedidas = new boolean[profileNames.length];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so a row whose bitmap is still null shows the
        // layout's placeholder.
        View fila = LayoutInflater.from(getContext()).inflate(R.layout.item_alumno, parent, false);
        ((TextView) fila.findViewById(R.id.tvnombre)).setText(profileNames[position]);
        ((TextView) fila.findViewById(R.id.tvcurso)).setText(cursos[position]);
        ((TextView) fila.findViewById(R.id.tvcodigo)).setText(codigos[position]);

        if (fotos[position] != null) {
            ((ImageView) fila.findViewById(R.id.ivfoto)).setImageBitmap(fotos[position]);
        } else if (!pedidas[position]) {
            // Set before the task starts so that redraws during the download don't start a second
            // one; a failed load leaves it true, so that row is not requested again.
            pedidas[position] = true;
            new BackgroundFoto(position).execute(imagesPaths[position]);
        }
        return fila;
    }

    public class BackgroundFoto extends AsyncTask<String, Void, Bitmap> {
        int position;

        BackgroundFoto(int position) {
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                InputStream inputStream = new URL(urls[0]).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // Runs on the main thread, so writing the slot and redrawing here happen between
                // getView calls, never during one.
                fotos[position] = bitmap;
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * Runs Alumnos2 under Robolectric, as a PruebaConServidor, for four cases: a parent with two
 * children, a user with none, no server at all, and the logout button. Each test picks the user
 * through abrir, then checks the rows, dialogs, stored choice and which activity comes next.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlumnosTest extends PruebaConServidor {

    private Alumnos2 abrir(String usuario) {
        // Set before buildActivity, because setup() creates, starts and resumes the activity at
        // once.
        MyApplication2.setUser_id(usuario);
        return Robolectric.buildActivity(Alumnos2.class).setup().get();
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraLosHijosYGuardaElElegido() throws Exception {
        Alumnos2 alumnos = abrir("padre");
        ListView lista = alumnos.findViewById(R.id.lview);
        esperar(() -> lista.getAdapter() != null);
        // The list only makes child rows once it is measured and laid out, so getChildCount would
        // be 0 without these two calls.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);

        assertEquals(2, lista.getChildCount());
        View primera = lista.getChildAt(0);
        View segunda = lista.getChildAt(1);
        assertEquals("Ana Perez", texto(primera, R.id.tvnombre));
        assertEquals("Curso: 3 Paralelo: A", texto(primera, R.id.tvcurso));
        assertEquals("A-101", texto(primera, R.id.tvcodigo));
        assertEquals("Luis Perez", texto(segunda, R.id.tvnombre));
        assertEquals("Curso: 5 Paralelo: B", texto(segunda, R.id.tvcurso));
        assertEquals("B-102", texto(segunda, R.id.tvcodigo));
        // The stubs/ photos are 48 px wide, the placeholder 64.
        esperar(() -> ((BitmapDrawable) ((ImageView) lista.getChildAt(1).findViewById(R.id.ivfoto)).getDrawable()).getBitmap().getWidth() == 48);
        // Fetched again because CustomListView inflates a new row on every getView call, so the
        // row shown after the photo arrived is a different View.
        segunda = lista.getChildAt(1);

        // Position 1 and id 1 pick Luis, so his id "102", name and code are expected in
        // MyApplication2, with principal started next.
        lista.performItemClick(segunda, 1, 1);
        assertEquals("102", MyApplication2.getId_estudiante());
        assertEquals("Luis Perez", MyApplication2.getNombre_estudiante());
        assertEquals("B-102", MyApplication2.getCodigo_estudiante());
        assertEquals(principal.class.getName(), siguiente(alumnos));
        assertTrue(alumnos.isFinishing());
    }

    @Test
    public void sinHijosAvisaYVuelveAlLogin() throws Exception {
        Alumnos2 alumnos = abrir("sinhijos");
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("No tiene hijos registrados en el sistema",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing follows the dialog's button, so the test waits for it before checking which
        // activity comes next.
        esperar(alumnos::isFinishing);
        assertEquals(Login2.class.getName(), siguiente(alumnos));
    }

    @Test
    public void sinServidorAvisaYQuitaLaEspera() throws Exception {
        // Called before abrir, so the very first request already fails.
        sinServidor();
        Alumnos2 alumnos = abrir("padre");
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No se pudo conectar con el servidor",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, alumnos.findViewById(R.id.progressBarAlumnos).getVisibility());
    }

    @Test
    public void cerrarSesionVuelveAlLogin() {
        Alumnos2 alumnos = abrir("padre");
        // Asserted with no wait, so the logout click must start Login2 at once.
        alumnos.findViewById(R.id.button2).performClick();
        assertEquals(Login2.class.getName(), siguiente(alumnos));
    }
}

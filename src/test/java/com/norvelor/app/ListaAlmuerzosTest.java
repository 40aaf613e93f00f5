/*
 * Checks the lunch list for one student. The server's lunches fill three RecyclerViews by kind,
 * and each list with no rows shows its empty marker. Tapping a row stores that lunch in
 * MyApplication2.almuerzo_tmp and starts AlmuerzoActivity. The second test covers a failed
 * connection and a non-JSON reply, each of which must close the wait dialog and show a toast.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListaAlmuerzosTest extends PruebaConServidor {

    @Test
    public void muestraLosAlmuerzosDelHijoYAbreElElegido() throws Exception {
        MyApplication2.setId_estudiante("101");
        ListaAlmuerzosActivity lista = Robolectric.buildActivity(ListaAlmuerzosActivity.class).setup().get();
        RecyclerView sencillos = lista.findViewById(R.id.recycler_1);
        RecyclerView completos = lista.findViewById(R.id.recycler_3);
        // Waits for the completos adapter, then lays the screen out again so rows from adapters
        // set after setup() exist as child views.
        esperar(() -> completos.getAdapter() != null);
        maquetar(lista);

        assertEquals(1, sencillos.getChildCount());
        assertEquals("Almuerzo sencillo", ((TextView) sencillos.getChildAt(0).findViewById(R.id.tv_nombre)).getText().toString());
        assertEquals("$ 2.50", ((TextView) sencillos.getChildAt(0).findViewById(R.id.tv_valor)).getText().toString());
        assertEquals(View.GONE, lista.findViewById(R.id.empty_1).getVisibility());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.empty_2).getVisibility());
        assertEquals(View.GONE, lista.findViewById(R.id.empty_3).getVisibility());

        completos.getChildAt(0).performClick();
        assertEquals(AlmuerzoActivity.class.getName(), siguiente(lista));
        assertEquals("A3", MyApplication2.almuerzo_tmp.id);
        assertEquals(4.75, MyApplication2.almuerzo_tmp.valor, 0.001);
        // The server sends every weekday from tomorrow through 40 days ahead, which is 28 to 30
        // dates, so more than 20 shows the dates came with the lunch.
        assertTrue(MyApplication2.almuerzo_tmp.dias.size() > 20);

        lista.findViewById(R.id.btn_atras).performClick();
        assertTrue(lista.isFinishing());
    }

    @Test
    public void sinServidorORespuestaInvalidaQuitaLaEsperaYAvisa() throws Exception {
        sinServidor();
        MyApplication2.setId_estudiante("101");
        ListaAlmuerzosActivity lista = Robolectric.buildActivity(ListaAlmuerzosActivity.class).setup().get();
        esperar(() -> !lista.alert.isShowing());
        assertEquals("No se pudo conectar con el servidor", ShadowToast.getTextOfLatestToast());

        lista.alert.show();
        // Calls onPostExecute directly with an HTML body to reach the invalid-reply case without
        // the network; the alert is shown again first so its closing can be checked.
        lista.new BackgroundAlmuerzos(lista).onPostExecute("<html>Error</html>");
        assertFalse(lista.alert.isShowing());
        assertEquals("Respuesta no válida del servidor", ShadowToast.getTextOfLatestToast());
    }
}

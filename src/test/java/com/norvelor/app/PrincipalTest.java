/*
 * Checks the main screen for a chosen student. It shows the name and code, lists services and
 * plans with prices from the server, adds a tapped item to MyApplication2's cart lists, and opens
 * the lunch list and the cart. It ends by opening the cart summary to see both added items listed
 * and summed.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest extends PruebaConServidor {

    private static String texto(ListView lista, int fila) {
        // fila is a child index, which only exists once maquetar has laid the list out.
        return ((TextView) lista.getChildAt(fila)).getText().toString();
    }

    @Test
    public void listaServiciosYPlanesYLosPoneEnElCarrito() throws Exception {
        MyApplication2.setId_estudiante("101");
        MyApplication2.setNombre_estudiante("Ana Perez");
        MyApplication2.setCodigo_estudiante("A-101");
        principal inicio = Robolectric.buildActivity(principal.class).setup().get();
        assertEquals("Ana Perez", ((TextView) inicio.findViewById(R.id.tv_nombre)).getText().toString());
        assertEquals("A-101", ((TextView) inicio.findViewById(R.id.tv_codigo)).getText().toString());

        ListView servicios = inicio.findViewById(R.id.lviewservicios);
        ListView planes = inicio.findViewById(R.id.lviewplanes);
        // Waits for the plans adapter, then lays out so both lists have child rows to read.
        esperar(() -> planes.getAdapter() != null);
        maquetar(inicio);
        assertEquals(2, servicios.getChildCount());
        assertEquals("Pension mensual - $ 120.00", texto(servicios, 0));
        assertEquals("Transporte - $ 35.50", texto(servicios, 1));
        assertEquals("Plan anual de materiales - $ 60.00", texto(planes, 0));

        // Position 1 is Transporte, the second row checked above.
        servicios.performItemClick(servicios.getChildAt(1), 1, 1);
        assertEquals("Transporte se agregó al carrito", ShadowToast.getTextOfLatestToast());
        planes.performItemClick(planes.getChildAt(0), 0, 0);
        // A service goes only to the servicios lists and a plan only to the planes lists.
        assertEquals(Arrays.asList("S2"), MyApplication2.getServicios_ids());
        assertEquals(Arrays.asList("35.50"), MyApplication2.getServicios_valor());
        assertEquals(Arrays.asList("Plan anual de materiales"), MyApplication2.getPlanes_nombres());

        inicio.findViewById(R.id.btn_almuerzos).performClick();
        assertEquals(ListaAlmuerzosActivity.class.getName(), siguiente(inicio));
        inicio.findViewById(R.id.btn_carrito).performClick();
        assertEquals(resumen_pago2.class.getName(), siguiente(inicio));

        resumen_pago2 resumen = Robolectric.buildActivity(resumen_pago2.class).setup().get();
        assertEquals(2, ((ListView) resumen.findViewById(R.id.lviewpagos)).getChildCount());
        // 35.50 for the service plus 60.00 for the plan gives 95.50.
        assertEquals("$ 95.50", ((TextView) resumen.findViewById(R.id.tvvalorapagar)).getText().toString());
    }
}

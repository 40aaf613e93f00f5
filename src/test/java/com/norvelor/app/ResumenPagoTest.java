/*
 * Checks the cart summary. Services and plans share one list and lunches have another, the total
 * follows each removal, removing a row asks for confirmation, and the pay button opens pago2. It
 * needs no server, so it empties MyApplication2's shared cart lists, left over from other tests,
 * and fills them by hand.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResumenPagoTest {
    resumen_pago2 resumen;

    @Before
    public void abrir() {
        // The cart lives in static lists of MyApplication2, so items from earlier tests would
        // otherwise remain.
        PruebaConServidor.vaciarCarrito();
        MyApplication2.addServicio("Transporte", "35.50", "S2");
        MyApplication2.addPlan("Plan anual", "60.00", "P1");
        MyApplication2.almuerzo_contratar.add(new AlmuerzoModel("A1", "Almuerzo sencillo", 5.0, "sencillo",
                new ArrayList<>(Arrays.asList("2030-01-07", "2030-01-08"))));
        resumen = Robolectric.buildActivity(resumen_pago2.class).setup().get();
    }

    private String texto(int id) {
        return ((TextView) resumen.findViewById(id)).getText().toString();
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** Taps the row's imageView4 and answers "Ok". */
    private void quitar(int lista, int fila) {
        // Lays out first so the row to tap exists as a child view.
        PruebaConServidor.maquetar(resumen);
        ((ListView) resumen.findViewById(lista)).getChildAt(fila).findViewById(R.id.imageView4).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the list and total reflect the removal before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muestraElCarritoYQuitaCadaItem() {
        ListView productos = resumen.findViewById(R.id.lviewpagos);
        ListView almuerzos = resumen.findViewById(R.id.lviewalmuerzos);
        // 35.50 + 60.00 + 5.00 = 100.50; the lunch counts once, not per date.
        assertEquals("$ 100.50", texto(R.id.tvvalorapagar));
        // The plan is expected first even though it was added after the service.
        assertEquals("Plan anual", texto(productos.getChildAt(0), R.id.tvdetalle));
        assertEquals("$ 60.00", texto(productos.getChildAt(0), R.id.tvvalor));
        assertEquals("Transporte", texto(productos.getChildAt(1), R.id.tvdetalle));
        assertEquals("Almuerzo sencillo", texto(almuerzos.getChildAt(0), R.id.tv_nombre));
        assertEquals("$ 5.00", texto(almuerzos.getChildAt(0), R.id.tv_valor));
        assertEquals("2 Días", texto(almuerzos.getChildAt(0), R.id.tv_num_dias));

        quitar(R.id.lviewpagos, 0);
        assertEquals(0, MyApplication2.getPlanes_nombres().size());
        assertEquals(1, MyApplication2.getServicios_nombres().size());
        // Removing the 60.00 plan leaves 100.50 − 60.00 = 40.50.
        assertEquals("$ 40.50", texto(R.id.tvvalorapagar));

        quitar(R.id.lviewalmuerzos, 0);
        assertTrue(MyApplication2.almuerzo_contratar.isEmpty());
        assertEquals(View.VISIBLE, resumen.findViewById(R.id.empty_2).getVisibility());
        assertEquals("$ 35.50", texto(R.id.tvvalorapagar));
        // With a service still in the cart the screen stays open.
        assertNull(PruebaConServidor.siguiente(resumen));

        quitar(R.id.lviewpagos, 0);
        assertEquals(View.VISIBLE, resumen.findViewById(R.id.empty_1).getVisibility());
        // Removing the last item empties the cart, and the screen then starts principal.
        assertEquals(principal.class.getName(), PruebaConServidor.siguiente(resumen));
    }

    @Test
    public void pagarAbrePago2() {
        resumen.findViewById(R.id.btnPagoFinal).performClick();
        assertEquals(pago2.class.getName(), PruebaConServidor.siguiente(resumen));
    }
}

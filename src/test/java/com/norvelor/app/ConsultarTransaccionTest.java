/*
 * Checks the screen that reports a payment's outcome. Each test pays a one-service cart against
 * the local school server, takes the intent the payment screen starts on close, and opens
 * ConsultarTransaccion from it, waiting on the main looper for the answer. The session state the
 * server reports is changed per test with servidor.setEstado, so one setup covers the pending,
 * approved, rejected, unknown-reference and no-server cases.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsultarTransaccionTest extends PruebaConServidor {
    Intent consulta;

    /** Pays a one-servicio cart; closeView() hands on the intent that opens ConsultarTransaccion. */
    @Before
    public void pagarCarrito() throws Exception {
        // pagar() opens a gateway session, which needs the endpoint and credentials the login
        // screen fetches, so this runs first.
        pasarelaDeLogin();
        MyApplication2.addServicio("Transporte", "35.50", "S2");
        pago2 pago = pagar();
        new WebAppInterface(pago).closeView();
        consulta = shadowOf(pago).getNextStartedActivity();
    }

    private ConsultarTransaccion abrir(Intent intent) {
        return Robolectric.buildActivity(ConsultarTransaccion.class, intent).setup().get();
    }

    private static String mensaje(ConsultarTransaccion c) {
        return ((TextView) c.findViewById(R.id.tv_mensaje)).getText().toString();
    }

    @Test
    public void muestraElEstadoDeLaPasarela() throws Exception {
        ConsultarTransaccion pendiente = abrir(consulta);
        // A session the server has just created is PENDING, so the first query shows the pending
        // text.
        esperar(() -> pendiente.findViewById(R.id.viewTransaccion).getVisibility() == View.VISIBLE);
        assertEquals("Su transacción está pendiente", mensaje(pendiente));

        // After this the server answers APPROVED for the same request id, so a second activity
        // opened from the same intent shows approval.
        servidor.setEstado(MyApplication2.get_request_id(), "APPROVED");
        ConsultarTransaccion aprobada = abrir(consulta);
        esperar(() -> aprobada.findViewById(R.id.viewTransaccion).getVisibility() == View.VISIBLE);
        assertEquals("Su transacción ha sido aprobada", mensaje(aprobada));

        aprobada.findViewById(R.id.btn_regresar).performClick();
        assertEquals(principal.class.getName(), siguiente(aprobada));
    }

    @Test
    public void rechazadaVuelveAlInicio() throws Exception {
        servidor.setEstado(MyApplication2.get_request_id(), "REJECTED");
        ConsultarTransaccion rechazada = abrir(consulta);
        // A rejected payment is expected to leave the result panel hidden and start principal, so
        // the wait is on the started activity.
        esperar(() -> shadowOf(rechazada).peekNextStartedActivity() != null);
        assertEquals(principal.class.getName(), siguiente(rechazada));
        assertEquals(View.GONE, rechazada.findViewById(R.id.viewTransaccion).getVisibility());
    }

    @Test
    public void unaReferenciaDesconocidaMuestraElError() throws Exception {
        // The copy keeps request_id but sends an unknown ref, so the server finds no record and
        // answers error 1.
        ConsultarTransaccion desconocida = abrir(new Intent(consulta).putExtra("ref", "no-existe"));
        esperar(() -> desconocida.findViewById(R.id.viewTransaccion).getVisibility() == View.VISIBLE);
        assertEquals("Hubo un error al realizar la transacción", mensaje(desconocida));
        assertEquals(View.GONE, desconocida.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void sinServidorAvisaYQuitaLaEspera() throws Exception {
        // The app still points at the stopped server's address, so the request fails to connect.
        sinServidor();
        ConsultarTransaccion consultar = abrir(consulta);
        esperar(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No se pudo conectar con el servidor",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, consultar.findViewById(R.id.progressBar).getVisibility());
    }
}

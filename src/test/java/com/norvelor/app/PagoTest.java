/*
 * Checks the payment screen with one service and one lunch in the cart. The screen opens a gateway
 * session, records the payment with the school server and loads the gateway page, and the page's
 * close call starts the transaction query. The requests the app sent are read back through
 * servidor.sesion and servidor.registro to check amounts and fields. The second test uses a wrong
 * secret, which the gateway refuses.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PagoTest extends PruebaConServidor {

    @Before
    public void carrito() throws Exception {
        pasarelaDeLogin();
        // JUnit runs PruebaConServidor's @Before first, so the cart filled here starts empty.
        MyApplication2.setUser_id("padre");
        MyApplication2.setId_estudiante("101");
        MyApplication2.setNombre_estudiante("Ana Perez");
        MyApplication2.addServicio("Transporte", "35.50", "S2");
        MyApplication2.almuerzo_contratar.add(new AlmuerzoModel("A1", "Almuerzo sencillo", 5.0, "sencillo",
                new ArrayList<>(Arrays.asList("2030-01-07", "2030-01-08"))));
    }

    @Test
    public void abreLaSesionRegistraElPagoYMuestraLaPasarela() throws Exception {
        pago2 pago = pagar();
        WebView webView = pago.findViewById(R.id.webView);
        String ref = MyApplication2.get_referencia();
        String requestId = MyApplication2.get_request_id();
        assertEquals(servidor.base() + "/gateway/session/" + requestId, shadowOf(webView).getLastLoadedUrl());

        JsonObject pedido = servidor.sesion(requestId);
        assertEquals(ref, pedido.getAsJsonObject("payment").get("reference").getAsString());
        JsonObject monto = pedido.getAsJsonObject("payment").getAsJsonObject("amount");
        assertEquals("USD", monto.get("currency").getAsString());
        // The lunch counts once, not per date: 35.50 + 5.00 = 40.50.
        assertEquals(40.5, monto.get("total").getAsDouble(), 0.001);
        JsonObject impuesto = monto.getAsJsonArray("taxes").get(0).getAsJsonObject();
        // The total splits as base 36.16 plus 4.34, which is 12% of the base: 36.16 × 1.12 ≈
        // 40.50.
        assertEquals(36.16, impuesto.get("base").getAsDouble(), 0.001);
        assertEquals(4.34, impuesto.get("amount").getAsDouble(), 0.001);

        Map<String, String> registro = servidor.registro(ref);
        assertEquals(requestId, registro.get("request_id"));
        assertEquals("101", registro.get("estudiante_id"));
        assertEquals("40.50", registro.get("valor"));
        assertEquals("S2", registro.get("codigo0"));
        // The lunch dates are sent as JSON strings inside this field.
        assertTrue(registro.get("almuerzos").contains("\"2030-01-08\""));

        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).closeView();
        Intent consulta = shadowOf(pago).getNextStartedActivity();
        assertEquals(ConsultarTransaccion.class.getName(), consulta.getComponent().getClassName());
        assertEquals(ref, consulta.getStringExtra("ref"));
        assertEquals(requestId, consulta.getStringExtra("request_id"));
        assertTrue(pago.isFinishing());
    }

    @Test
    public void unaClaveErradaMuestraElMensajeDeLaPasarela() throws Exception {
        // The server checks tranKey against a hash built with its own secret, so this one fails
        // with a 401 and this message.
        MyApplication2.setSecret("otra-clave");
        pago2 pago = Robolectric.buildActivity(pago2.class).setup().get();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Autenticacion fallida", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf((WebView) pago.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

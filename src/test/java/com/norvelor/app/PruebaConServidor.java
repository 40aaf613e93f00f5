package com.norvelor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import escuela.ServidorEscolar;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts the stubs/ school server on a free port, points the app at it and empties the cart. A
 * server given with -Dservidor (the one started alone) takes the app's requests instead.
 */
public abstract class PruebaConServidor {
    private static final String DADO = System.getProperty("servidor");
    protected ServidorEscolar servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorEscolar(Paths.get("stubs/escuela/datos.json"), 0);
        servidor.start();
        if (DADO == null) {
            System.setProperty("servidor", servidor.base());
        }
        vaciarCarrito();
    }

    protected static void vaciarCarrito() {
        MyApplication2.getServicios_nombres().clear();
        MyApplication2.getServicios_valor().clear();
        MyApplication2.getServicios_ids().clear();
        MyApplication2.getPlanes_nombres().clear();
        MyApplication2.getPlanes_valor().clear();
        MyApplication2.getPlanes_ids().clear();
        MyApplication2.almuerzo_contratar.clear();
    }

    /** Stops the stub server and points the app at it, so that every request fails to connect. */
    protected void sinServidor() {
        servidor.stop();
        System.setProperty("servidor", servidor.base());
    }

    @After
    public void detenerServidor() {
        if (DADO == null) {
            System.clearProperty("servidor");
        } else {
            System.setProperty("servidor", DADO);
        }
        servidor.stop();
    }

    /** Runs the main looper until the condition holds (AsyncTask results arrive there). */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            assertTrue("la condición no se cumplió a tiempo", System.currentTimeMillis() < limite);
            Thread.sleep(20);
        }
    }

    /** Lays the screen out again, so that lists show the rows of an adapter set after setup(). */
    protected static void maquetar(Activity activity) {
        View raiz = activity.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 2400);
    }

    /** Starts Login2, whose BackgroundInfo fetches the gateway's url, login and secret. */
    protected static void pasarelaDeLogin() throws InterruptedException {
        MyApplication2.setEndpoint("");
        Robolectric.buildActivity(Login2.class).setup();
        esperar(() -> !MyApplication2.getEndpoint().isEmpty());
    }

    /** Opens pago2 for the cart and waits until its WebView has been handed the gateway's page. */
    protected static pago2 pagar() throws InterruptedException {
        pago2 pago = Robolectric.buildActivity(pago2.class).setup().get();
        WebView webView = pago.findViewById(R.id.webView);
        esperar(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return pago;
    }

    /** The class name of the next activity that the given one started, or null. */
    protected static String siguiente(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

package com.norvelor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import escuela.ServidorEscolar;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the stubs/ school server on a free port, points the app at it and empties the cart. */
public abstract class PruebaConServidor {
    protected ServidorEscolar servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorEscolar(Paths.get("stubs/escuela/datos.json"), 0);
        servidor.start();
        System.setProperty("servidor", servidor.base());
        MyApplication2.getServicios_nombres().clear();
        MyApplication2.getServicios_valor().clear();
        MyApplication2.getServicios_ids().clear();
        MyApplication2.getPlanes_nombres().clear();
        MyApplication2.getPlanes_valor().clear();
        MyApplication2.getPlanes_ids().clear();
        MyApplication2.almuerzo_contratar.clear();
    }

    @After
    public void detenerServidor() {
        System.clearProperty("servidor");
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

    /** The class name of the next activity that the given one started, or null. */
    protected static String siguiente(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

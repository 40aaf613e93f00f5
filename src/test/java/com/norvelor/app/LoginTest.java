/*
 * Checks the login screen: its footer, the dialogs for empty fields, fetching the gateway settings
 * when it opens, and signing in against the users in the local server's data. A wrong password
 * must keep the screen open with the server's message; the right one stores the user and opens
 * Alumnos2.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PruebaConServidor {

    private Login2 abrir() {
        return Robolectric.buildActivity(Login2.class).setup().get();
    }

    private String dialogo() {
        // Null until an alert has been shown; after that it is the latest one, which may be left
        // over from an earlier step.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void ingresar(Login2 login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.etusuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.etclave)).setText(clave);
        login.findViewById(R.id.btningresar).performClick();
    }

    @Test
    public void pideUsuarioYClaveAntesDeIngresar() {
        Login2 login = abrir();
        // The expected footer takes the current year, so the check does not depend on when it
        // runs.
        assertEquals("Acme Group ©  " + Calendar.getInstance().get(Calendar.YEAR) + " - v1.0.5",
                ((TextView) login.findViewById(R.id.tvyear)).getText().toString());

        ingresar(login, "", "");
        assertEquals("Escriba su usuario", dialogo());

        ingresar(login, "padre", "");
        assertEquals("Escriba su clave", dialogo());
        assertNull(siguiente(login));
    }

    @Test
    public void guardaLaPasarelaYEntraConLaClaveCorrecta() throws Exception {
        // Clearing the endpoint lets esperar tell when the screen has fetched it again.
        MyApplication2.setEndpoint("");
        Login2 login = abrir();
        esperar(() -> !MyApplication2.getEndpoint().isEmpty());
        assertEquals(System.getProperty("servidor") + "/gateway", MyApplication2.getEndpoint());
        assertEquals("escuela-login", MyApplication2.getLogin());
        assertEquals("escuela-secret", MyApplication2.getSecret());

        ingresar(login, "padre", "mala");
        // The server answers a wrong password with this text and status 200.
        esperar(() -> "Usuario o clave incorrectos".equals(dialogo()));
        assertFalse(login.isFinishing());

        ingresar(login, "padre", "1234");
        esperar(login::isFinishing);
        assertEquals("padre", MyApplication2.getUser_id());
        assertEquals(Alumnos2.class.getName(), siguiente(login));
    }
}

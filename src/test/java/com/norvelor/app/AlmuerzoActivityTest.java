/*
 * Opens AlmuerzoActivity under Robolectric with a lunch model worth 2.5 per day and checks its
 * month calendar: which day boxes are enabled, how the arrows switch months, and how many pages
 * and boxes a given offer yields. abrir runs before each test and clears the cart; the third test
 * swaps in its own model and builds a second activity.
 */
package com.norvelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlmuerzoActivityTest {
    LocalDate hoy = LocalDate.now();
    ArrayList<String> ofrecidos = new ArrayList<>();
    AlmuerzoActivity almuerzo;

    @Before
    public void abrir() {
        // The coming days, from tomorrow through five weeks ahead: always two months or more.
        for (int i = 1; i <= 35; i++) {
            ofrecidos.add(hoy.plusDays(i).toString());
        }
        MyApplication2.almuerzo_contratar.clear();
        // Set before buildActivity, whose setup() runs the whole create-to-resume cycle at once.
        MyApplication2.almuerzo_tmp = new AlmuerzoModel("A1", "Almuerzo sencillo", 2.5, "sencillo", ofrecidos);
        almuerzo = Robolectric.buildActivity(AlmuerzoActivity.class).setup().get();
    }

    /** The arrow (0 back, 2 forward) in the title of the month page that starts at child index. */
    private View flecha(int index, int cual) {
        ViewGroup titulo = (ViewGroup) ((ViewGroup) almuerzo.calendario.getChildAt(index)).getChildAt(0);
        return titulo.getChildAt(cual);
    }

    @Test
    public void soloSeEligenDiasOfrecidosDesdePasadoMananaYSeSumanAlCarrito() {
        // Each page holds a whole month, so checkbox i is day i counted from the first month's 1st.
        LocalDate primero = hoy.plusDays(1).withDayOfMonth(1);
        // A box is enabled only if its day is offered and strictly after hoy + 2, so offered days
        // 1 and 2 stay off and days 3 to 35 remain: 33 boxes.
        LocalDate limite = hoy.plusDays(2);
        ArrayList<CheckBox> habilitados = new ArrayList<>();
        for (int i = 0; i < almuerzo.checks.size(); i++) {
            LocalDate dia = primero.plusDays(i);
            boolean ofrecido = ofrecidos.contains(dia.toString()) && dia.isAfter(limite);
            assertEquals(dia.toString(), ofrecido, almuerzo.checks.get(i).isEnabled());
            if (ofrecido) {
                habilitados.add(almuerzo.checks.get(i));
            }
        }
        assertEquals(33, habilitados.size());

        // With nothing checked, the button only shows the toast and opens no dialog.
        almuerzo.findViewById(R.id.btn_listo).performClick();
        assertEquals("Seleccione mínimo un día", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        habilitados.get(0).setChecked(true);
        habilitados.get(1).setChecked(true);
        // Two checked days at 2.5 each give the count "2" and the total 2 × 2.5 = "$ 5.00".
        assertEquals("2", ((TextView) almuerzo.findViewById(R.id.tv_num_dias)).getText().toString());
        assertEquals("$ 5.00", ((TextView) almuerzo.findViewById(R.id.tv_total)).getText().toString());

        almuerzo.findViewById(R.id.btn_listo).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so whatever the positive button posted is done
        // before the cart is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MyApplication2.almuerzo_contratar.size());
        AlmuerzoModel contratado = MyApplication2.almuerzo_contratar.get(0);
        assertEquals(5.0, contratado.valor, 0.001);
        // The first two enabled boxes are the days hoy + 3 and hoy + 4, stored in that order.
        assertEquals(Arrays.asList(hoy.plusDays(3).toString(), hoy.plusDays(4).toString()), contratado.dias);
        assertTrue(almuerzo.isFinishing());
    }

    @Test
    public void lasFlechasPasanDeMes() {
        LinearLayout calendario = almuerzo.calendario;
        // The test reads each month as two children of calendario, at 2k and 2k + 1, so at least 4
        // means at least two months; at start the first month shows and the second is hidden.
        assertTrue(calendario.getChildCount() >= 4);
        assertEquals(View.VISIBLE, calendario.getChildAt(1).getVisibility());
        assertEquals(View.GONE, calendario.getChildAt(3).getVisibility());
        // The first month has no earlier page, so its back arrow is INVISIBLE.
        assertEquals(View.INVISIBLE, flecha(0, 0).getVisibility());

        // Forward hides the first month's second child and shows both of the second month's; back
        // from index 2 reverses that.
        flecha(0, 2).performClick();
        assertEquals(View.GONE, calendario.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, calendario.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, calendario.getChildAt(3).getVisibility());

        flecha(2, 0).performClick();
        assertEquals(View.VISIBLE, calendario.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, calendario.getChildAt(1).getVisibility());
        assertEquals(View.GONE, calendario.getChildAt(3).getVisibility());
    }

    @Test
    public void cadaMesOfrecidoTieneSuPaginaConSusDias() {
        // The first February of a common year that starts after the limit, and April after it.
        LocalDate febrero = hoy.plusDays(3).withDayOfMonth(1).plusMonths(1);
        while (febrero.getMonthValue() != 2 || febrero.isLeapYear()) {
            febrero = febrero.plusMonths(1);
        }
        ArrayList<String> dias = new ArrayList<>();
        for (LocalDate d = febrero; d.isBefore(febrero.plusMonths(1)); d = d.plusDays(1)) {
            dias.add(d.toString());
        }
        for (LocalDate d = febrero.plusMonths(2); d.isBefore(febrero.plusMonths(3)); d = d.plusDays(1)) {
            dias.add(d.toString());
        }
        MyApplication2.almuerzo_tmp = new AlmuerzoModel("A1", "Almuerzo sencillo", 2.5, "sencillo", dias);
        almuerzo = Robolectric.buildActivity(AlmuerzoActivity.class).setup().get();

        // March has no offered day and gets no page, so the two months give 4 children and 28 + 30
        // = 58 boxes, all enabled.
        assertEquals(4, almuerzo.calendario.getChildCount());
        assertEquals(28 + 30, almuerzo.checks.size());
        for (CheckBox dia : almuerzo.checks) {
            assertTrue(dia.isEnabled());
        }
        // Child 1 of the title row is the month label, between the back and forward arrows.
        TextView abril = (TextView) ((ViewGroup) ((ViewGroup) almuerzo.calendario.getChildAt(2)).getChildAt(0)).getChildAt(1);
        assertEquals("Abril " + febrero.getYear(), abril.getText().toString());
    }
}

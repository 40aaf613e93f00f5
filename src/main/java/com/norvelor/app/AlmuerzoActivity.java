/*
 * Shows one lunch offer as a paged month calendar, lets the user tick delivery days and adds the
 * choice to a shared cart. onCreate wires the buttons and hands the lunch held in
 * MyApplication2.almuerzo_tmp to setupView, which fills the labels and calls calendario to build a
 * title row and a day table for each month. Every day cell comes from newCheckbox, whose listener
 * keeps the sorted dias list in step with the ticks and calls calcular to refresh the day count
 * and total. The arrow buttons call next and prev, which change which title and table pair of
 * calendario is visible. Pressing the done button adds a new AlmuerzoModel with the total and the
 * chosen days to MyApplication2.almuerzo_contratar.
 */
package com.norvelor.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AlmuerzoActivity extends AppCompatActivity {

    /**
     * Lunch being shown. setupView sets it, calcular reads its unit price, and the done button
     * reads its id, name and type.
     */
    AlmuerzoModel almuerzo;
    ImageButton btn_atras;
    ImageButton btn_listo;
    LinearLayout calendario;
    TextView tv_total;
    TextView tv_num_dias;
    TextView tv_valor;
    TextView tv_tipo;
    TextView tv_nombre;
    /**
     * Count of ticked checkboxes and the resulting price. calcular recomputes both from scratch on
     * every tick change.
     */
    int num_dias = 0;
    double total = 0;
    /**
     * Every checkbox that newCheckbox builds, enabled or not. calcular walks this list to count
     * ticks.
     */
    ArrayList<CheckBox> checks = new ArrayList<>();
    /**
     * Selected dates as yyyy-MM-dd strings, kept sorted by the checkbox listener. That string form
     * sorts in date order, so the list stays chronological.
     */
    ArrayList<String> dias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almuerzo);

        calendario = findViewById(R.id.calendario);
        tv_nombre = findViewById(R.id.tv_nombre);
        tv_tipo = findViewById(R.id.tv_tipo);
        tv_valor = findViewById(R.id.tv_valor);
        tv_total = findViewById(R.id.tv_total);
        tv_num_dias = findViewById(R.id.tv_num_dias);
        btn_atras = findViewById(R.id.btn_atras);
        btn_listo = findViewById(R.id.btn_listo);

        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_listo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TEST DIAS: ", dias.toString());
                // An empty selection only shows a toast and keeps the screen open, and nothing is
                // added to the cart.
                if(dias.size() == 0) {
                    Toast.makeText(AlmuerzoActivity.this, "Seleccione mínimo un día", Toast.LENGTH_LONG).show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AlmuerzoActivity.this);
                    builder.setTitle("Listo");
                    builder.setMessage("El almuerzo se agregó al carrito");
                    // The dialog is not cancelable, so back or an outside touch cannot dismiss it.
                    // Only Aceptar closes it, and that is the single path that adds the item and
                    // finishes.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The cart entry stores total, the unit price times the ticked days,
                            // as its valor: a unit price of 4.50 with 3 days stores 13.50. It is
                            // given the activity's own dias list object, not a copy.
                            MyApplication2.almuerzo_contratar.add(
                                new AlmuerzoModel(
                                    almuerzo.id, 
                            almuerzo.nombre,
                            total,
                                almuerzo.tipo,
                                    dias
                                ));

                            finish();
                        }
                    });
                    builder.create().show();
                }


            }
        });

        // almuerzo_tmp must already hold the chosen lunch here. setupView reads its fields
        // directly, so a null value would throw a NullPointerException.
        setupView(MyApplication2.almuerzo_tmp);
    }

    /**
     * Recounts ticks across all month pages, not only the visible one, then prices them. For
     * example, 3 ticked days at a unit price of 4.50 give a total of 13.50, shown as "$ 13.50".
     * String.format uses the default locale, so the decimal separator follows the device.
     */
    public void calcular() {
        num_dias = 0;
        for(int i=0; i<checks.size(); i++) {
            CheckBox chk = checks.get(i);
            if(chk.isChecked()) {
                num_dias++;
            }
        }

        total = num_dias * almuerzo.valor;

        tv_num_dias.setText(String.valueOf(num_dias));
        tv_total.setText("$ " + String.format("%.2f", total));
    }

    public void setupView(AlmuerzoModel almuerzo) {
        // Stored first because calcular and the done button read this field later.
        this.almuerzo = almuerzo;
        tv_nombre.setText(almuerzo.nombre);
        tv_tipo.setText(almuerzo.tipo);
        tv_valor.setText("$ " + String.format("%.2f", almuerzo.valor));

        try {
            // Only the date strings reach the calendar. A JSONException is only printed, and the
            // screen stays open.
            calendario(almuerzo.dias);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one month page per distinct month in fechas, in the order in which the months first
     * appear; the list must be non-empty. Each page adds two children to calendario, a title row
     * and then the day table; setupSlider(), next() and prev() rely on that pairing. Entries must
     * be yyyy-MM-dd; a malformed one throws DateTimeParseException, which setupView does not catch.
     */
    public void calendario(ArrayList<String> fechas) throws JSONException {
        // Clears earlier pages so that the child indexes used by setupSlider, next and prev start
        // at 0.
        calendario.removeAllViews();

        String fecha_1 = fechas.get(0);

        // java.time needs API 26. On older devices the container stays empty and no day can be
        // chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            LocalDate inicio = LocalDate.parse(fecha_1, dtf);

            // Counts offered dates that were rendered as selectable. The page loop compares it
            // with fechas.size().
            int count_days = 0;

            LocalDate hoy = LocalDate.now();
            Log.d("FECHALIMITE: ", hoy.toString());
            // A date is selectable only if it falls strictly after today plus two days. With today
            // on the 10th the limit is the 12th, so the 13th is the first enabled day.
            final LocalDate fecha_limite = hoy.plusDays(2);
            Log.d("FECHALIMITE2: ", fecha_limite.toString());

            ArrayList<LocalDate> array_meses = new ArrayList<>();

            // Each distinct month (first day of it) gets a page, even with months missing between
            // them. For example, dates in January and March give two pages.
            for(int i = 0; i < fechas.size(); i++) {
                LocalDate mes = LocalDate.parse(fechas.get(i), dtf).withDayOfMonth(1);
                if(!array_meses.contains(mes)) {
                    array_meses.add(mes);
                }
            }

            // Indexed by month value minus one, so month 1 maps to Enero.
            String[] label_meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto","Septiembre","Octubre","Noviembre", "Diciembre"};

            for (int k = 0; k < array_meses.size(); k++) {
                // Once every offered date has been rendered as selectable, later months get no
                // page. While any offered date is disabled or not yet reached, pages keep being
                // built.
                if(count_days != fechas.size()) {
                    // First day of the k-th offered month
                    LocalDate primer_dia = array_meses.get(k);
                    LinearLayout tabla = newLayout(MATCH_PARENT, WRAP_CONTENT);
                    tabla.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout thead = newLayout(MATCH_PARENT, WRAP_CONTENT);
                    thead.setOrientation(LinearLayout.HORIZONTAL);
                    // The headers run Monday to Sunday, which matches DayOfWeek.getValue: 1 for
                    // Monday through 7 for Sunday.
                    thead.addView(newHead("Lun"));
                    thead.addView(newHead("Mar"));
                    thead.addView(newHead("Mié"));
                    thead.addView(newHead("Jue"));
                    thead.addView(newHead("Vie"));
                    thead.addView(newHead("Sáb"));
                    thead.addView(newHead("Dom"));

                    tabla.addView(thead);

                    int dias_del_mes = primer_dia.lengthOfMonth();

                    // MINIMO 4 SEMANAS, MAXIMO TIENE 6 SEMANAS
                    int dias_primera_semana = primer_dia.getDayOfWeek().getValue();
                    if(dias_primera_semana == 0) {
                        dias_primera_semana = 7;
                    }

                    LinearLayout tbody = newLayout(MATCH_PARENT, WRAP_CONTENT);
                    LinearLayout newTr;
                    LocalDate dia;

                    // The weekday of the 1st minus one gives the blank cells before it. A month
                    // starting on Wednesday (3) gets 2 empty cells. One starting on Monday gets
                    // none and leaves tbody empty for the day loop.
                    for(int s = 0; s < dias_primera_semana-1; s++) {
                        // The first blank opens the first week row, and later blanks are appended
                        // to the last row.
                        if(tbody.getChildCount() == 0) {
                            newTr = newLayout(MATCH_PARENT, WRAP_CONTENT);
                            newTr.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                            newTr.addView(td);
                            tbody.addView(newTr);
                        }
                        else {
                            newTr = (LinearLayout) tbody.getChildAt(tbody.getChildCount() - 1);
                            if(newTr.getChildCount() != 7) {
                                LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                newTr.addView(td);
                            }
                            else {
                                newTr = newLayout(MATCH_PARENT, WRAP_CONTENT);
                                LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                newTr.setOrientation(LinearLayout.HORIZONTAL);
                                newTr.addView(td);
                            }
                        }
                    }

                    // Each day goes into the last row while that row has fewer than 7 cells;
                    // otherwise a new row is started. The three branches differ only in where the
                    // cell lands.
                    for(int s = 0; s < dias_del_mes; s++) {
                        if(tbody.getChildCount() == 0) {
                            newTr = newLayout(MATCH_PARENT, WRAP_CONTENT);
                            newTr.setOrientation(LinearLayout.HORIZONTAL);

                            // Builds the day's date from the year, the zero-padded month and the
                            // zero-padded day: year Y, month 3 and s 4 give Y-03-05. toString then
                            // yields the same yyyy-MM-dd form that fechas holds, so contains can
                            // match.
                            dia = LocalDate.parse(primer_dia.getYear()+"-"+dig(primer_dia.getMonthValue())+"-"+dig(s+1), dtf);
                            String fecha = dia.toString();

                            // A day is enabled only when it is an offered date and falls after the
                            // limit. Every other day still gets a disabled checkbox, so the grid
                            // has no gaps.
                            if(fechas.contains(fecha) && dia.isAfter(fecha_limite)) {
                                count_days++;
                                LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                td.addView(newCheckbox(s+1, fecha,true));
                                newTr.addView(td);
                            }
                            else {
                                LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                td.addView(newCheckbox(s+1, fecha,false));
                                newTr.addView(td);
                            }
                            tbody.addView(newTr);

                            // After the last day the row is padded to 7 cells. A month ending on
                            // Friday (5) gets 2 blank cells.
                            if(s == dias_del_mes-1) {
                                int dia_semana = dia.getDayOfWeek().getValue();
                                for(int b = 0; b < 7 - dia_semana; b++) {
                                    LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                    newTr.addView(td);
                                }
                            }
                        }
                        else {
                            newTr = (LinearLayout) tbody.getChildAt(tbody.getChildCount() - 1);
                            if (newTr.getChildCount() != 7) {

                                LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);

                                dia = LocalDate.parse(primer_dia.getYear() + "-" + dig(primer_dia.getMonthValue()) + "-" + dig(s + 1), dtf);
                                String fecha = dia.toString();

                                if (fechas.contains(fecha) && dia.isAfter(fecha_limite)) {
                                    count_days++;
                                    td.addView(newCheckbox(s + 1, fecha, true));
                                } else {
                                    td.addView(newCheckbox(s + 1, fecha, false));
                                }

                                newTr.addView(td);

                                if (s == dias_del_mes - 1) {
                                    int dia_semana = dia.getDayOfWeek().getValue();
                                    for (int b = 0; b < 7 - dia_semana; b++) {
                                        td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                        newTr.addView(td);
                                    }
                                }
                            }
                            else {
                                

                                dia = LocalDate.parse(primer_dia.getYear() + "-" + dig(primer_dia.getMonthValue()) + "-" + dig(s + 1), dtf);
                                String fecha = dia.toString();

                                // The previous row is full, so this day starts a new week row,
                                // which is added to tbody.
                                newTr = newLayout(MATCH_PARENT, WRAP_CONTENT);
                                newTr.setOrientation(LinearLayout.HORIZONTAL);

                                if (fechas.contains(fecha) && dia.isAfter(fecha_limite)) {
                                    count_days++;
                                    LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                    td.addView(newCheckbox(s + 1, fecha, true));
                                    newTr.addView(td);
                                } else {
                                    LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                    td.addView(newCheckbox(s + 1, fecha, false));
                                    newTr.addView(td);
                                }

                                tbody.addView(newTr);

                                if (s == dias_del_mes - 1) {
                                    int dia_semana = dia.getDayOfWeek().getValue();
                                    for (int b = 0; b < 7 - dia_semana; b++) {
                                        LinearLayout td = newLayout(MATCH_PARENT, MATCH_PARENT);
                                        newTr.addView(td);
                                    }
                                }
                            }

                        }
                    }

                    tabla.addView(tbody);

                    // The title row sits in a full-width centered wrapper and holds the left
                    // arrow, the month label and the right arrow.
                    LinearLayout div_title2 = newLayout(MATCH_PARENT, WRAP_CONTENT);
                    div_title2.setGravity(Gravity.CENTER);

                    LinearLayout div_title = newLayout(WRAP_CONTENT, WRAP_CONTENT);
                    div_title.setOrientation(LinearLayout.HORIZONTAL);
                    div_title.setGravity(Gravity.CENTER);

                    ImageButton prev_slide = newButton();
                    ImageButton next_slide = newButton();

                    Drawable flecha_izquierda = getDrawable(R.drawable.ic_arrow_left);
                    flecha_izquierda.setTint(getColor(R.color.colorDark));
                    prev_slide.setImageDrawable(flecha_izquierda);
                    prev_slide.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    Drawable flecha_derecha = getDrawable(R.drawable.ic_arrow_right);
                    flecha_derecha.setTint(getColor(R.color.colorDark));
                    next_slide.setImageDrawable(flecha_derecha);
                    next_slide.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The first page has no previous page and the last page has no next one.
                    // INVISIBLE, unlike GONE, keeps the arrow's space, so the title stays
                    // centered.
                    if(k == 0) {
                        prev_slide.setVisibility(View.INVISIBLE);
                        prev_slide.setEnabled(false);
                    }
                    else {
                        prev_slide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                prev();
                            }
                        });
                    }

                    if(k == array_meses.size()-1) {
                        next_slide.setVisibility(View.INVISIBLE);
                        next_slide.setEnabled(false);
                    }
                    else {
                        // SIGUIENTE
                        next_slide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                next();
                            }
                        });
                    }

                    TextView title = new TextView(this);
                    title.setTextColor(getColor(R.color.colorDark));
                    title.setTextSize(18);
                    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                    bottomParams.weight = 1;
                    title.setLayoutParams(bottomParams);

                    LinearLayout.LayoutParams bottomParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                    bottomParams2.weight = 1;
                    prev_slide.setLayoutParams(bottomParams2);
                    next_slide.setLayoutParams(bottomParams2);
                    title.setGravity(Gravity.CENTER);

                    Typeface font = ResourcesCompat.getFont(this, R.font.montserrat_bold);
                    title.setTypeface(font);
                    // The title is the month name and the year; for example, month 3 gives "Marzo"
                    // followed by the year.
                    title.setText(label_meses[primer_dia.getMonthValue()-1] + " " + primer_dia.getYear());

                    div_title.addView(prev_slide);
                    div_title.addView(title);
                    div_title.addView(next_slide);

                    div_title2.addView(div_title);
                    // The title row is added before the table, so page k occupies children 2k and
                    // 2k+1 of calendario.
                    calendario.addView(div_title2);
                    calendario.addView(tabla);
                }
            }
            // Runs after all pages exist, so only page 0 remains shown.
            setupSlider();
        }
    }

    /**
     * Pads values below 10 to two digits, as the yyyy-MM-dd pattern needs for parsing: 7 gives
     * "07" and 12 stays "12".
     */
    public String dig(int int_value) {
        String str_tmp = String.valueOf(int_value);
        if(str_tmp.length() == 1) {
            str_tmp = "0"+str_tmp;
        }
        return str_tmp;
    }

    public void setupSlider() {
        // Only the first month (title + table) stays visible
        int i=2;
        for(; i < calendario.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) calendario.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * Moves forward one page. The scan stores the first visible child in index_1 and the last in
     * index_2, which are the shown title and table, and hides every child. The pair right after
     * index_2 is then shown: with page 0 visible (children 0 and 1), children 2 and 3 become
     * visible. It relies on exactly one page being visible; the next arrow of the last page is
     * disabled.
     */
    public void next() {
        Integer index_1 = null;
        Integer index_2 = null;

        for(int k=0; k < calendario.getChildCount(); k++) {
            LinearLayout child = (LinearLayout) calendario.getChildAt(k);

            if(child.getVisibility() != View.GONE) {
                if(index_1 == null) {
                    index_1 = k;
                }
                else {
                    index_2 = k;

                }
            }
            child.setVisibility(View.GONE);
        }

        for(int k=0; k < calendario.getChildCount(); k++) {
            LinearLayout child = (LinearLayout) calendario.getChildAt(k);
            if(k == index_2+1) {
                child.setVisibility(View.VISIBLE);
            }
            else if(k == index_2+2) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves back one page using the first visible index. With page 1 shown (children 2 and 3),
     * index_1 is 2, so children 1 and 0, the table and title of page 0, are shown again. The
     * previous arrow of the first page is disabled, so index_1 is at least 2 here.
     */
    public void prev() {
        Integer index_1 = null;
        Integer index_2 = null;

        for(int k=0; k < calendario.getChildCount(); k++) {
            LinearLayout child = (LinearLayout) calendario.getChildAt(k);

            if(child.getVisibility() != View.GONE) {
                if(index_1 == null) {
                    index_1 = k;
                }
                else {
                    index_2 = k;
                }
            }
            child.setVisibility(View.GONE);
        }

        for(int k=0; k < calendario.getChildCount(); k++) {
            LinearLayout child = (LinearLayout) calendario.getChildAt(k);
            if(k == index_1-1) {
                child.setVisibility(View.VISIBLE);
            }
            else if(k == index_1-2) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A transparent background leaves only the arrow icon visible.
     */
    public ImageButton newButton() {
        ImageButton imageButton = new ImageButton(this);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        return imageButton;
    }

    /**
     * Builds one day cell: a right-aligned, zero-padded day number beside a checkbox, the two
     * sharing the width equally. The checkbox is registered in checks. Its listener updates dias
     * and calls calcular, so the total follows every tick.
     */
    public LinearLayout newCheckbox(int ind, String date, final boolean enabled) {
        LinearLayout col = newLayout(MATCH_PARENT, MATCH_PARENT);
        // newLayout always sets LinearLayout.LayoutParams, so this cast holds.
        LinearLayout.LayoutParams bottomParams = ((LinearLayout.LayoutParams) col.getLayoutParams());
        bottomParams.weight = 1;
        col.setGravity(Gravity.CENTER);
        col.setPadding(2, 5, 2, 5);
        col.setOrientation(LinearLayout.HORIZONTAL);

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams bottomParams2 = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        bottomParams2.weight = 1;
        tv.setLayoutParams(bottomParams2);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setText(dig(ind));

        Typeface font = ResourcesCompat.getFont(this, R.font.montserrat_light);
        tv.setTypeface(font);
        tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        tv.setTextSize(14);

        CheckBox chk = new CheckBox(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chk.setButtonTintList(getColorStateList(R.color.gcg));
        }

        LinearLayout.LayoutParams bottomParams3 = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        bottomParams3.weight = 1;
        // The negative left margin pulls the checkbox toward its day number.
        bottomParams3.setMargins(-5, 0, 0, 0);
        chk.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        chk.setLayoutParams(bottomParams3);

        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking removes the date and ticking appends it. Sorting after each change
                // keeps dias chronological, and that is the order stored in the cart. The listener
                // fires only on real state changes, so one checkbox never adds its date twice.
                if (!isChecked) {
                    // Quitar
                    dias.remove(date);
                    Collections.sort(dias);
                } else {
                    dias.add(date);
                    Collections.sort(dias);
                }

                calcular();
            }
        });

        // Disabled days are dimmed to 20% opacity but still shown, so every weekday column lines
        // up.
        if(!enabled) {
            chk.setAlpha(0.2f);
        }
        chk.setEnabled(enabled);

        // Tapping the day number also toggles the box, but only for enabled days. setChecked on a
        // disabled checkbox would still fire the listener, so the guard is needed.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enabled) {
                    chk.setChecked(!chk.isChecked());
                }
            }
        });

        col.addView(tv);
        col.addView(chk);

        // Added even when disabled. A disabled box is never ticked, so it does not change
        // calcular's count.
        checks.add(chk);

        return col;
    }

    /**
     * Weight 1 makes siblings share space equally, which gives the seven day columns equal widths.
     */
    public LinearLayout newLayout(int w, int h) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(w, h);
        bottomParams.weight = 1;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(bottomParams);
        return layout;
    }

    /**
     * Weekday header cell with weight 1, so the seven headers line up with the seven day cells
     * below.
     */
    public TextView newHead(String text) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        bottomParams.weight = 1;
        tv.setLayoutParams(bottomParams);

        Typeface font = ResourcesCompat.getFont(this, R.font.montserrat_regular);
        tv.setTypeface(font);
        tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        tv.setTextSize(16);
        tv.setText(text);

        return tv;
    }

    /**
     * Scans the whole array and returns true if any entry's string form equals val. A
     * JSONException stops the scan and is printed, and the result found so far is returned.
     */
    public boolean jsonContains(JSONArray arr, String val) {
        boolean existe = false;
        try {
            for (int l = 0; l < arr.length(); l++) {
                if (arr.getString(l).equals(val)) {
                    existe = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return existe;
    }
}

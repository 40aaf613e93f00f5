/*
 * Shows the cart before payment: one list of plans and services, one list of lunches, the total,
 * and a button that opens pago2. Products are read from MyApplication2 into arrays for adaptador,
 * and the name and id lists are also kept in fields, so a tapped row position can be turned back
 * into the name and id that deleteProducto needs. Each deletion asks for confirmation, then
 * updates the shared state and rebuilds the list and total. Once plans, services and lunches are
 * all empty, it opens principal.
 */
package com.norvelor.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class resumen_pago2 extends AppCompatActivity {

    ListView listViewProductos;
    ListView listViewAlmuerzos;
    Button btn_continuar;
    TextView tv_total;
    /**
     * Name and id lists in row order, refreshed by getProductosNombres and getProductosIds;
     * eliminarItem reads them, so they must match the rows on screen.
     */
    ArrayList<String> productos_nombres;
    ArrayList<String> productos_id;
    TextView empty1;
    TextView empty2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_pago);

        listViewProductos = findViewById(R.id.lviewpagos);
        listViewAlmuerzos = findViewById(R.id.lviewalmuerzos);
        empty1 = findViewById(R.id.empty_1);
        empty2 = findViewById(R.id.empty_2);
        tv_total = findViewById(R.id.tvvalorapagar);
        btn_continuar = findViewById(R.id.btnPagoFinal);
        tv_total.setText("$ "+MyApplication2.getTotal());

        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(resumen_pago2.this,pago2.class);
                startActivity(intent);
            }
        });

        setAdapter();
        setAdapterAlmuerzos();
    }

    /**
     * Lists plans before services, the same order as getProductosIds and getProductosValores, so
     * index i in all three arrays is the same row; the list is also stored in productos_nombres.
     */
    public String[] getProductosNombres(){
        ArrayList<String> planes = MyApplication2.getPlanes_nombres();
        ArrayList<String> servicios = MyApplication2.getServicios_nombres();

        ArrayList<String> productosList = new ArrayList<String>();

        for (int i=0;i<planes.size();i++){
            productosList.add(planes.get(i));
        }

        for (int i =0; i<servicios.size();i++){
            productosList.add(servicios.get(i));
        }

        productos_nombres = productosList;
        String[] productos = productosList.toArray(new String[0]);

        return productos;
    }

    public void setAdapter(){

        String[] productosNombres = getProductosNombres();
        Double[] productosValores = getProductosValores();
        String[] productosIds = getProductosIds();

        // getNumeroItems equals the length of all three arrays, because each array is built from
        // the same plan and service lists.
        listViewProductos.setAdapter(new adaptador(resumen_pago2.this,productosNombres,productosValores,getNumeroItems(), new adaptador.OnClickListener() {
            @Override
            public void onClick(int position) {
                eliminarItem(position);
            }
        }));

        // This empty notice depends only on plans and services; lunches have their own notice in
        // setAdapterAlmuerzos.
        if (productosIds.length==0){
            empty1.setVisibility(View.VISIBLE);
        }else {
            empty1.setVisibility(View.GONE);
        }

        // Refreshed here because setAdapter runs again after each product deletion, which changes
        // the total.
        tv_total.setText("$ "+MyApplication2.getTotal());
    }

    public void setAdapterAlmuerzos(){
        // The adapter is handed the shared lunch list, and setAdapterAlmuerzos runs again after
        // each lunch removal to rebuild it.
        listViewAlmuerzos.setAdapter(new AlmuerzosAdapter2(resumen_pago2.this, MyApplication2.almuerzo_contratar, new AlmuerzosAdapter2.OnClickListener() {
            @Override
            public void onClick(int position) {
                eliminarAlmuerzo(position);
            }
        }));

        if (MyApplication2.almuerzo_contratar.size()==0){
            empty2.setVisibility(View.VISIBLE);
        }else {
            empty2.setVisibility(View.GONE);
        }

    }

    public String[] getProductosIds(){
        ArrayList<String> planes = MyApplication2.getPlanes_ids();
        ArrayList<String> servicios = MyApplication2.getServicios_ids();

        ArrayList<String> productosList = new ArrayList<>();

        for (int i=0;i<planes.size();i++){
            productosList.add(planes.get(i));
        }

        for (int i =0; i<servicios.size();i++){
            productosList.add(servicios.get(i));
        }

        productos_id = productosList;
        String[] productos = productosList.toArray(new String[0]);

        return productos;
    }

    public Double[] getProductosValores(){
        ArrayList<String> planes = MyApplication2.getPlanes_valor();
        ArrayList<String> servicios = MyApplication2.getServicios_valor();

        ArrayList<Double> productosList = new ArrayList<Double>();

        for (int i=0;i<planes.size();i++){
            // Prices are stored as strings; a value that Double.parseDouble cannot read throws
            // NumberFormatException out of setAdapter.
            productosList.add(Double.parseDouble(planes.get(i)));
        }

        for (int i =0; i<servicios.size();i++){
            productosList.add(Double.parseDouble(servicios.get(i)));
        }

        Double[] productos = productosList.toArray(new Double[0]);

        return productos;
    }

    /**
     * Counts entries in the value lists; while the parallel lists stay aligned, this equals the
     * number of names and ids.
     */
    public int getNumeroItems(){
        ArrayList<String> planes = MyApplication2.getPlanes_valor();
        ArrayList<String> servicios = MyApplication2.getServicios_valor();

        int length = planes.size() + servicios.size();

        return (length);
    }

    public void eliminarItem(final int position){
        Log.d("test", "eliminarItem");
        AlertDialog.Builder alert = new AlertDialog.Builder(resumen_pago2.this);
        alert.setTitle("Atención");
        alert.setMessage("Está seguro de eliminar este item?");
        alert.setNegativeButton("Cancelar",null);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped position is mapped back to a name and id through the stored lists;
                // deleteProducto then removes every plan or service with that pair, so duplicates
                // of the row disappear together.
                String nombre = productos_nombres.get(position);
                String id = productos_id.get(position);
                MyApplication2.deleteProducto(nombre,id);
                setAdapter();

                // Only when nothing at all is left to pay is principal opened; this activity does
                // not call finish here.
                if (MyApplication2.getPlanes_nombres().size()==0&&MyApplication2.getServicios_nombres().size()==0&&MyApplication2.almuerzo_contratar.size()==0){
                    //no hay items resgresar al inicio
                    Intent intent = new Intent(resumen_pago2.this,principal.class);
                    startActivity(intent);
                }


            }
        });

        alert.show();

    }

    /**
     * Removes the lunch by position directly from the shared list, then rebuilds the lunch list
     * view and refreshes the total.
     */
    public void eliminarAlmuerzo(final int position){
        AlertDialog.Builder alert = new AlertDialog.Builder(resumen_pago2.this);
        alert.setTitle("Atención");
        alert.setMessage("Está seguro de eliminar este item?");
        alert.setNegativeButton("Cancelar",null);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                            // The position must still point at the same lunch when Ok is pressed;
                            // an index past the end throws IndexOutOfBoundsException.
                            MyApplication2.almuerzo_contratar.remove(position);
                            setAdapterAlmuerzos();
                            // setAdapterAlmuerzos does not touch the total, so the total is
                            // updated here.
                            tv_total.setText("$ "+MyApplication2.getTotal());

                            if (MyApplication2.getPlanes_nombres().size()==0&&MyApplication2.getServicios_nombres().size()==0&&MyApplication2.almuerzo_contratar.size()==0){
                                //no hay items resgresar al inicio
                                Intent intent = new Intent(resumen_pago2.this,principal.class);
                                startActivity(intent);
                            }
            }
        });

        alert.show();

    }
}

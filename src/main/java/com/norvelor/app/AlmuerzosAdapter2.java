/*
 * ListView adapter for the chosen lunches that shows each one's name, stored price and number of
 * days in an almuerzo_item_2 row. getView inflates a fresh row on each call, fills it from the
 * model at that position and wires the imageView4 view to report the position to the caller's
 * listener. The count comes from the list held by reference, so after that list changes,
 * notifyDataSetChanged redraws the rows; here it only delegates to BaseAdapter.
 */
package com.norvelor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AlmuerzosAdapter2 extends BaseAdapter {
    Context context;
    ArrayList<AlmuerzoModel> almuerzos;
    /**
     * This field belongs to each instance, and its constructor sets it from its own context.
     */
    private LayoutInflater inflater = null;

    AlmuerzosAdapter2.OnClickListener listener;

    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }


    public AlmuerzosAdapter2(Context context, ArrayList<AlmuerzoModel> almuerzos, AlmuerzosAdapter2.OnClickListener listener){
        this.context = context;
        this.almuerzos = almuerzos;
        this.listener = listener;
        // The inflater is fetched once from the given context and reused by every getView call.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return almuerzos.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void eliminar_item(final int position){
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        View vista = inflater.inflate(R.layout.almuerzo_item_2, null);
        final TextView tvdetalle = vista.findViewById(R.id.tv_nombre);
        final TextView tvvalor = vista.findViewById(R.id.tv_valor);
        final TextView tvdias = vista.findViewById(R.id.tv_num_dias);

        AlmuerzoModel item = almuerzos.get(position);

        String detalle = item.nombre;
        tvdetalle.setText(detalle);
        // For entries added by the lunch screen, valor already holds the unit price times the
        // chosen days.
        tvvalor.setText("$ " + String.format("%.2f", item.valor));
        // The days label is the size of the model's dias list; for example, 3 selected dates give
        // "3 Días".
        tvdias.setText(item.dias.size() + " Días");

        vista.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });

        return vista;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}

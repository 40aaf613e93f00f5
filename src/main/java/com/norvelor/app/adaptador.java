/*
 * Feeds a ListView from parallel arrays of descriptions and prices, showing each as a row with a
 * price and a delete icon whose tap reports the row position to the listener passed in.
 */
package com.norvelor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class adaptador extends BaseAdapter{

    Context context;
    adaptador.OnClickListener listener;
    String detalle[];
    Double valor[];
    Integer numero_items;
    /**
     * One per adaptador, from the context that the adaptador was made with.
     */
    private LayoutInflater inflater = null;


 public adaptador(Context context, String[] detalle, Double[] valor, Integer numero_items, adaptador.OnClickListener listener) {
        this.context = context;
        this.detalle = detalle;
        this.valor = valor;
        this.numero_items = numero_items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from numero_items, not from the arrays, so it must not exceed the
        // length of detalle or valor, or getView reads past their ends.
        return numero_items;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and does not reuse the view passed in.
        View vista = inflater.inflate(R.layout.elemento_lista,null);
        TextView tvdetalle = vista.findViewById(R.id.tvdetalle);
        TextView tvvalor = vista.findViewById(R.id.tvvalor);
        // When the description is null, neither text is set and the row keeps the layout's own
        // texts.
        if (detalle[position]!=null){
            tvdetalle.setText(detalle[position]);
            // Formatted in the default locale, so 12.5 shows as "$ 12.50" or "$ 12,50" depending
            // on the device.
            String numberAsString = "$ "+ String.format("%.2f", valor[position]);
            tvvalor.setText(numberAsString);
        }

        // The icon only reports the position; deleting and refreshing the list are left to the
        // listener.
        vista.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onClick(position);
            }
        });


        return vista;
    }

    public void eliminar_item(int item){

    }

    public interface OnClickListener {
        void onClick (int position);
    }
}

/*
 * RecyclerView adapter that lists lunches and binds each AlmuerzoModel's name and price into an
 * almuerzo_item row. onCreateViewHolder inflates the row, and its holder looks up the two text
 * views once. onBindViewHolder fills them for a position and sets a row click that passes that
 * position to the listener supplied by the caller. The list is held by reference, so changes to it
 * show only after the adapter is notified.
 */
package com.norvelor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AlmuerzosAdapter extends RecyclerView.Adapter<AlmuerzosAdapter.ProductosAdapterViewHold>{

    Context ctx;
    ArrayList<AlmuerzoModel> productos;
    final OnClickListener listener;

    public AlmuerzosAdapter(Context context, ArrayList<AlmuerzoModel> arrayList, OnClickListener listener) {
        this.ctx = context;
        this.productos = arrayList;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public ProductosAdapterViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView adds the view itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.almuerzo_item, parent, false);
        return new ProductosAdapterViewHold(view);
    }

    @Override
    public void onBindViewHolder(ProductosAdapterViewHold holder, final int position) {
        final AlmuerzoModel pro = productos.get(position);
        double precio = pro.valor;
        String detalle = pro.nombre;
        holder.tv_nombre.setText(detalle);
        // The price is shown with two decimals after "$ ", and the decimal separator follows the
        // default locale.
        holder.tv_valor.setText("$ " + String.format("%.2f", precio));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed, not the model.
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productos.size();
    }

    public class ProductosAdapterViewHold extends RecyclerView.ViewHolder  {
        TextView tv_nombre;
        TextView tv_valor;
        public ProductosAdapterViewHold(View itemView) {
            super(itemView);
            tv_nombre = itemView.findViewById(R.id.tv_nombre);
            tv_valor = itemView.findViewById(R.id.tv_valor);
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}

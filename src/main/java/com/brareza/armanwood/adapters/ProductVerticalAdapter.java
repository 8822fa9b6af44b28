/*
 * Binds ProductVerticalItem values into product_vertical_row views. It keeps the caller's list by
 * reference, so getItemCount follows that list's current size. Each bind sets a tap handler that
 * starts ProductPage with the item's id and title, and then notifies the showRecycler callback.
 */
package com.brareza.armanwood.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareza.armanwood.ProductPage;
import com.brareza.armanwood.R;
import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.items.ProductVerticalItem;

import java.util.ArrayList;

/**
 * Product rows: title and price. A tap opens the product's page.
 */
public class ProductVerticalAdapter extends RecyclerView.Adapter<ProductVerticalAdapter.ViewHolder> {
    /**
     * The host implements this callback; it is invoked from every bind rather than once, so it
     * must tolerate repeated calls.
     */
    public interface showRecycler {
        void showRecycleView();
    }

    private final ArrayList<ProductVerticalItem> products;
    private final Context context;
    private final showRecycler showRecycler;

    public ProductVerticalAdapter(ArrayList<ProductVerticalItem> products, Context context, showRecycler showRecycler) {
        this.products = products;
        this.context = context;
        this.showRecycler = showRecycler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_vertical_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is rebuilt on each bind because holders are recycled across positions;
        // final lets the click handler capture this item.
        final ProductVerticalItem item = products.get(position);
        holder.title.setText(item.getTilte());
        holder.price.setText(GC.toPersianMoney(item.getPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProductPage.class);
                // ProductPage reads only productTitle, which becomes its whole content.
                i.putExtra("uniqueId", item.getUniqueId());
                i.putExtra("productTitle", item.getTilte());
                context.startActivity(i);
            }
        });
        // Fires after each row is bound, e.g. once per visible row on first layout and again for
        // each row a scroll binds.
        showRecycler.showRecycleView();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.product_title);
            price = (TextView) view.findViewById(R.id.product_price);
        }
    }
}

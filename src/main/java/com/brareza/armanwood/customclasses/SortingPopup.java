/*
 * Builds a PopupWindow holding a white vertical list of four text rows, one per sort order. The
 * row for the current order is tinted colorAccent and the others are black. show centers the popup
 * over the activity's decor view. A row tap dismisses the popup and passes that row's key to
 * GetWhichOrder.
 */
package com.brareza.armanwood.customclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brareza.armanwood.R;
import com.brareza.armanwood.customviews.TypefacedTextView;

/**
 * A popup listing the four product orders; the current one is highlighted. A tap closes the popup
 * and reports the order key ("new", "top", "ascPrice" or "descPrice").
 */
public class SortingPopup {
    public interface GetWhichOrder {
        void onOrderClick(String which);
    }

    /**
     * ORDERS and LABELS are parallel: LABELS[i] is the text for ORDERS[i], so a new order needs an
     * entry in both at the same index.
     */
    private static final String[] ORDERS = {"new", "top", "ascPrice", "descPrice"};
    private static final int[] LABELS = {R.string.new_products, R.string.top_view, R.string.asc_price, R.string.desc_price};
    private final PopupWindow popup;
    private final Activity activity;

    public SortingPopup(Context context, String order, Typeface font, Activity activity, final GetWhichOrder listener) {
        this.activity = activity;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < ORDERS.length; i++) {
            final String which = ORDERS[i];
            TypefacedTextView row = new TypefacedTextView(context);
            row.setText(LABELS[i]);
            row.setTypeface(font);
            row.setPadding(GC.dpToPx(24), GC.dpToPx(12), GC.dpToPx(24), GC.dpToPx(12));
            // Matching ignores case, so "ascprice" highlights the ascPrice row; an order not in
            // ORDERS leaves every row black.
            row.setTextColor(which.equalsIgnoreCase(order) ? context.getResources().getColor(R.color.colorAccent) : Color.BLACK);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so the callback sees it
                    // already dismissed.
                    popup.dismiss();
                    listener.onOrderClick(which);
                }
            });
            list.addView(row);
        }
    }

    public void show() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}

/*
 * Feeds a RecyclerView of padded TypefacedTextView rows, built in code, from a ResultItem list
 * held by reference. Binding sets the text and, at every position but 0, a click handler that
 * forwards to the OnItemClickListener.
 */
package com.brareza.armanwood.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.customviews.TypefacedTextView;
import com.brareza.armanwood.items.ResultItem;

import java.util.List;

/**
 * The sub-category strip. The first entry is a header that only shows its title; a tap on any
 * other entry reports its title and page id.
 */
public class SubPagesAdapter extends RecyclerView.Adapter<SubPagesAdapter.ViewHolder> {
    /**
     * Receives the tapped entry's title and its uniqueId as the page id.
     */
    public interface OnItemClickListener {
        void onItemClick(String title, String pageId);
    }

    private final List<ResultItem> results;
    private final Context context;
    private final OnItemClickListener listener;

    public SubPagesAdapter(List<ResultItem> results, Context context, OnItemClickListener listener) {
        this.results = results;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypefacedTextView text = new TypefacedTextView(context);
        text.setPadding(GC.dpToPx(12), GC.dpToPx(8), GC.dpToPx(12), GC.dpToPx(8));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ResultItem item = results.get(position);
        holder.text.setText(item.getTilte());
        // The header's listener is cleared rather than left alone, because a recycled holder may
        // still carry the handler from a later position it showed before.
        if (position == 0) {
            holder.text.setOnClickListener(null);
        } else {
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item.getTilte(), item.getUniqueId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header, so a list holding only the header shows one row with
        // nothing tappable.
        return results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TypefacedTextView text;

        ViewHolder(TypefacedTextView text) {
            super(text);
            this.text = text;
        }
    }
}

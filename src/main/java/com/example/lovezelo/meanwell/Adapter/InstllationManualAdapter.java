/*
 * Shows manual titles in a RecyclerView, one text row per M_ProductManual. A tapped title reports
 * its position by casting the context to InstallationManualActivity and calling isSelected, so the
 * constructor must receive that activity or the cast fails on the first tap. Rows alternate a left
 * dot: even positions show it and odd positions hide it.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.InstallationManualActivity;
import com.example.lovezelo.meanwell.Model.M_ProductManual;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class InstllationManualAdapter extends RecyclerView.Adapter<InstllationManualAdapter.ViewHolder> {
    Context mContext;
    /**
     * The empty initial list is always replaced by the constructor argument, so the adapter shows
     * the caller's list by reference.
     */
    ArrayList<M_ProductManual> itemArr = new ArrayList<>();

    public InstllationManualAdapter(Context context, ArrayList<M_ProductManual> itemArr) {
        this.mContext = context;
        this.itemArr = itemArr;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root's layout params are not resolved against the
        // RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.productsearch_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView.getRootView());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TextView title = holder.binding.findViewById(R.id.textView10);
        ImageView leftDot = holder.binding.findViewById(R.id.leftDot);

        // Both branches set visibility because holders are reused. For example, a holder hidden at
        // position 1 and rebound at position 4 must be made visible again.
        if (position % 2 != 0) {
            leftDot.setVisibility(View.INVISIBLE);
        } else {
            leftDot.setVisibility(View.VISIBLE);
        }

        title.setText(itemArr.get(position).getTitle());

        // The listener keeps the position from bind time; if items move without a rebind, it
        // reports the old index.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InstallationManualActivity) mContext).isSelected(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view; child views are looked up from it on every bind rather than cached.
         */
        View binding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView.getRootView());
            binding = itemView;
        }
    }
}

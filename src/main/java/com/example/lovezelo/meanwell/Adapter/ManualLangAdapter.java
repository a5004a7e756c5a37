/*
 * Lists the detail titles of S_ProductManual entries as tappable rows in a RecyclerView. A tap
 * passes the row position to InstallationManualNextActivity.isSelected, so the constructor must
 * receive that activity; any other Context makes the cast throw when a row is tapped. The list is
 * the caller's own, held by reference.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.InstallationManualNextActivity;
import com.example.lovezelo.meanwell.Model.S_ProductManual;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class ManualLangAdapter extends RecyclerView.Adapter<ManualLangAdapter.ViewHolder> {
    Context mContext;
    ArrayList<S_ProductManual> itemArr;

    public ManualLangAdapter(Context context, ArrayList<S_ProductManual> itemArr) {
        this.mContext = context;
        this.itemArr = itemArr;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the row root's layout params are not resolved against the
        // RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.lang_item, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Looked up on every bind because the holder stores only the root view.
        final TextView langTv = holder.binding.findViewById(R.id.langTv);
        langTv.setText(itemArr.get(position).getDetailTitle());

        // The position is captured at bind time; rows that shift later without a rebind report
        // their old index.
        langTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InstallationManualNextActivity) mContext).isSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemArr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View binding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = itemView;
        }
    }
}

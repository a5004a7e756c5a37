/*
 * Drives a RecyclerView of M_pds entries on ProductSearchActivity, each item a title with a dot
 * whose visibility alternates by position. Tapping a title reports that entry's title and id back
 * to the activity through isSelected. The one-argument constructor starts with an empty list,
 * which updateData can later replace, redrawing every item.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.Model.M_pds;
import com.example.lovezelo.meanwell.ProductSearchActivity;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class PdfKindAdapter extends RecyclerView.Adapter<PdfKindAdapter.ViewHolder> {
    ProductSearchActivity context;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives.
     */
    ArrayList<M_pds> pdfKindList=new ArrayList<>();

    public PdfKindAdapter(ProductSearchActivity context) {
        this.context = context;


    }
    public PdfKindAdapter(ProductSearchActivity context, ArrayList<M_pds> pdfKindList) {
        this.context = context;
        this.pdfKindList = pdfKindList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.productsearch_item,null);

        // The holder keeps the inflated item view so onBindViewHolder can look up its children.
        return new PdfKindAdapter.ViewHolder(view.getRootView());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        TextView tv_title = (TextView) holder.binding.findViewById(R.id.textView10);
        ImageView iv_dot = (ImageView) holder.binding.findViewById(R.id.leftDot);


        // only items in the left column show the dot
        if(position%2 !=0){
            iv_dot.setVisibility(View.INVISIBLE);
        }else{
            iv_dot.setVisibility(View.VISIBLE);
        }
        tv_title.setText(pdfKindList.get(position).getPds_title());

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and id are read from the list when tapped, at the position bound to this
                // holder.
                context.isSelected(pdfKindList.get(position).getPds_title(),pdfKindList.get(position).getPds_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.pdfKindList.size();
    }

    public void updateData(ArrayList<M_pds> pdfKindList){
        this.pdfKindList = pdfKindList;
        // notifyDataSetChanged rebinds every visible item, since the new list may differ in both
        // size and content.
        this.notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        View binding;

        public ViewHolder(@NonNull View binding) {
            super(binding.getRootView());
            this.binding = binding;
        }
    }
}

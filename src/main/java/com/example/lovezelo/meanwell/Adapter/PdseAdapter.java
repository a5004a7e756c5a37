/*
 * Fills ProductListActivity's list with one productlist_item row per M_pdse: a picture, title,
 * wattage and feature text. Glide loads the picture asynchronously from the item's URL, and the
 * feature text arrives as HTML.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lovezelo.meanwell.Model.M_pdse;
import com.example.lovezelo.meanwell.ProductListActivity;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class PdseAdapter extends BaseAdapter {

    ArrayList<M_pdse> pdList;
    ProductListActivity context;

    public PdseAdapter(ProductListActivity context, ArrayList<M_pdse> pdList) {
        this.context=context;
        this.pdList = pdList;
    }

    @Override
    public int getCount() {
        return this.pdList.size();
    }

    @Override
    public M_pdse getItem(int position) {
        return this.pdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ImageView pdPic;
        TextView tv_pdName,tv_pdWatt,tv_pdSpec;

        v = LayoutInflater.from(context).inflate(R.layout.productlist_item, null);
        pdPic=(ImageView)v.findViewById(R.id.imageView14);
        tv_pdName=(TextView)v.findViewById(R.id.textView29);
        tv_pdWatt=(TextView)v.findViewById(R.id.textView30);
        tv_pdSpec=(TextView)v.findViewById(R.id.textView31);

        String picUrl = getItem(position).getPdse_pic();
        // An empty URL skips Glide entirely, leaving the ImageView as the layout defines it;
        // otherwise the icon_empty drawable shows until the download finishes.
        if(!picUrl.equals("")){
            //parse image
            Glide.with(context)
                    .load(picUrl)
                    .placeholder(R.drawable.icon_empty)
                    .into(pdPic);
        }
        tv_pdName.setText(getItem(position).getPdse_title());
        tv_pdWatt.setText("Wattage："+getItem(position).getPdse_watt());
        // Html.fromHtml parses the markup, but joining its result to a String keeps only the plain
        // text, so tags are dropped and no styling shows.
        tv_pdSpec.setText("Features："+"\n"+ Html.fromHtml(getItem(position).getPdse_spec()));
        return v;
    }
}

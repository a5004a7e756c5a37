/*
 * Renders product search results, one M_PdSearch per row, using the same plusproductlistnext_item
 * layout as the model detail list. Each row shows the model, one text line combining wattage,
 * input and output, and a PDF label. A tap on the label asks for confirmation. Only after
 * confirming is the item's PDF address parsed into a URI and passed to startActivity with
 * ACTION_VIEW. The results list comes by reference from PdSearchActivity.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.Model.M_PdSearch;
import com.example.lovezelo.meanwell.PdSearchActivity;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class PdSearchAdapter extends BaseAdapter {

    ArrayList<M_PdSearch> pdSearchList;
    PdSearchActivity context;

    public PdSearchAdapter(PdSearchActivity context, ArrayList<M_PdSearch> pdSearchList) {
        this.context=context;
        this.pdSearchList = pdSearchList;
    }

    @Override
    public int getCount() {
        return this.pdSearchList.size();
    }

    @Override
    public M_PdSearch getItem(int position) {
        return this.pdSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        TextView tv_modelName,tv_modelWatt,tv_modleinput,tv_modleoutput;

        // The row is inflated fresh on every call, so the listener set below is never shared
        // between positions.
        v = LayoutInflater.from(context).inflate(R.layout.plusproductlistnext_item, null);
        tv_modelName=(TextView)v.findViewById(R.id.textView);
        tv_modelWatt=(TextView)v.findViewById(R.id.textView2);
        tv_modleinput=(TextView)v.findViewById(R.id.textView3);
        tv_modleoutput=(TextView)v.findViewById(R.id.textView5);

        //set Model
        tv_modelName.setText(getItem(position).getPd_model());

        //set Watt, input and output
        tv_modelWatt.setText("W:"+getItem(position).getPd_watt()+","+"INPUT:"+getItem(position).getPd_input()+","+"OUPUT:"+getItem(position).getPd_output());

        //set pdf
        tv_modleoutput.setText("PDF:"+getItem(position).getPd_pdfname());

        //PDF button
        tv_modleoutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The message and button labels come from string resources through the activity,
                // so they follow its locale.
                builder.setMessage(context.getString(R.string.mesage0001))
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // getItem runs only after confirmation, reading pdSearchList at
                                // the bound position at that time.
                                Uri uri = Uri.parse(getItem(position).getPd_pdf());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(it);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.profile16), new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dialog closing itself.
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        return v;
    }
}

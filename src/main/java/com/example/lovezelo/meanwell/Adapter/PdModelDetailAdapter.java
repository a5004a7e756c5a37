/*
 * Shows each M_PdModelDetail as a row with its model, one line combining wattage, input and
 * output, and a PDF label. Tapping the PDF label opens a confirmation dialog. Confirming hands the
 * item's PDF address to the system as an ACTION_VIEW intent, so another app can open it. The
 * detail list is kept by reference from the constructor and is read again at click time through
 * getItem.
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

import com.example.lovezelo.meanwell.Model.M_PdModelDetail;
import com.example.lovezelo.meanwell.PlusProductListNextActivity;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class PdModelDetailAdapter extends BaseAdapter {

    ArrayList<M_PdModelDetail> pdModelDetailList;
    PlusProductListNextActivity context;

    public PdModelDetailAdapter(PlusProductListNextActivity context, ArrayList<M_PdModelDetail> pdModelDetailList) {
        this.context=context;
        this.pdModelDetailList = pdModelDetailList;
    }

    @Override
    public int getCount() {
        return this.pdModelDetailList.size();
    }

    @Override
    public M_PdModelDetail getItem(int position) {
        return this.pdModelDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        TextView tv_modelName,tv_modelWatt,tv_modleinput,tv_modleoutput;

        // A new row with no parent is inflated on every call, so each row gets its own click
        // listener tied to its own position.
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

        //ask before opening the PDF
        tv_modleoutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.mesage0001))
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The item is fetched only when confirm is pressed, using the
                                // position captured when the row was built, so the address comes
                                // from whatever the list holds at that index at that moment.
                                Uri uri = Uri.parse(getItem(position).getPd_pdf());
                                // The intent names no target app, so the system chooses an app
                                // that can view that URI.
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(it);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.profile16), new DialogInterface.OnClickListener() {
                            // Nothing runs here; pressing this button only closes the dialog and
                            // leaves the list unchanged.
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                // A fresh dialog is built and shown on every tap, and no reference to it is kept
                // after show.
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        return v;
    }
}

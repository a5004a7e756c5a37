/*
 * Lists M_pls items for DealerListActivity, one dealerdetail_item row per item showing only its
 * title. Count and items come straight from the list passed to the constructor, which is kept by
 * reference, so changes to that list appear once the view refreshes.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lovezelo.meanwell.DealerListActivity;
import com.example.lovezelo.meanwell.Model.M_pls;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class dlDetailAdapter extends BaseAdapter {
    ArrayList<M_pls> pdList;
    DealerListActivity context;

    public dlDetailAdapter(DealerListActivity context, ArrayList<M_pls> pdList) {
        this.context=context;
        this.pdList = pdList;
    }

    @Override
    public int getCount() {
        return this.pdList.size();
    }

    @Override
    public M_pls getItem(int position) {
        return this.pdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        TextView tv_pdName;

        // Each call inflates a new row rather than reusing convertView.
        v = LayoutInflater.from(context).inflate(R.layout.dealerdetail_item, null);
        tv_pdName=(TextView)v.findViewById(R.id.textView);

        tv_pdName.setText(getItem(position).getPls_title());

        return v;
    }

}

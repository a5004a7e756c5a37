/*
 * Feeds a list view with one row per M_PdModel, showing the model name and, under it, the pd_model
 * values of that model's M_pd entries joined by slashes. The list is kept by reference from the
 * constructor, and each getView call inflates a new plusproductlist_item row and fills both text
 * views.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lovezelo.meanwell.Model.M_PdModel;
import com.example.lovezelo.meanwell.Model.M_pd;
import com.example.lovezelo.meanwell.PlusProductListActivity;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class PdModelAdapter extends BaseAdapter {

    ArrayList<M_PdModel> pdModelList;
    PlusProductListActivity context;
    /**
     * These scratch strings are shared by every getView call, so content must be reset before each
     * row is built or one row's text would carry into the next.
     */
    String content ="",pdModel="";


    public PdModelAdapter(PlusProductListActivity context, ArrayList<M_PdModel> pdModelList) {
        this.context=context;
        this.pdModelList = pdModelList;
    }

    @Override
    public int getCount() {
        return this.pdModelList.size();
    }

    @Override
    public M_PdModel getItem(int position) {
        return this.pdModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        TextView tv_modelName,tv_modelList;

        v = LayoutInflater.from(context).inflate(R.layout.plusproductlist_item, null);
        tv_modelName=(TextView)v.findViewById(R.id.textView);
        tv_modelList=(TextView)v.findViewById(R.id.textView2);

        //set value
        tv_modelName.setText(getItem(position).getModelName());

        ArrayList<M_pd> pdListDt;
        pdListDt=getItem(position).getPdList();

        content="";
        //set Model: join all model names with "/"
        if(pdListDt.size()==1){
            content = pdListDt.get(0).getPd_model();
        }else{
            for(int i=0;i<pdListDt.size();i++){
                pdModel = pdListDt.get(i).getPd_model();
                // A single entry is used as is; otherwise a slash follows each entry but the last,
                // so entries A, B, C give A/B/C, and an empty list leaves the text empty.
                if(i==pdListDt.size()-1){
                    content = content +pdModel ;
                }else{
                    content = content +pdModel +"/";
                }
            }
        }

        tv_modelList.setText(content);

        return v;
    }
}

/*
 * Builds an entry from JSON: an id, a name read from the capitalized key "ModelName", and one M_pd
 * per element of "pdlist", kept in array order.
 */
package com.example.lovezelo.meanwell.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_PdModel {
    String pdsep_id="";
    String modelName="";
    ArrayList<M_pd> pdList=new ArrayList<M_pd>();

    public M_PdModel(JSONObject obj) throws JSONException {
        this.pdsep_id=obj.getString("pdsep_id");
        this.modelName=obj.getString("ModelName");
        JSONArray arr=obj.getJSONArray("pdlist");
        // Replaces the list from the field initializer, so each new object holds only the parsed
        // entries; an empty "pdlist" leaves it empty.
        pdList=new ArrayList<M_pd>();
        for(int i=0;i<arr.length();i++){
            pdList.add(new M_pd(arr.getJSONObject(i)));
        }
    }

    public String getPdsep_id() {
        return pdsep_id;
    }

    public void setPdsep_id(String pdsep_id) {
        this.pdsep_id = pdsep_id;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public ArrayList<M_pd> getPdList() {
        return pdList;
    }

    public void setPdList(ArrayList<M_pd> pdList) {
        this.pdList = pdList;
    }
}

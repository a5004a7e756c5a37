/*
 * Holds an id and a model string read from "pd_id" and "pd_model"; the constructor throws
 * JSONException if either key is missing, and M_PdModel builds one of these per "pdlist" element.
 */
package com.example.lovezelo.meanwell.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class M_pd {
// 型號

    String pd_id="";
    String pd_model="";

    public M_pd(JSONObject obj) throws JSONException {
        this.pd_id=obj.getString("pd_id");
        this.pd_model=obj.getString("pd_model");
    }

    public String getPd_id() {
        return pd_id;
    }

    public void setPd_id(String pd_id) {
        this.pd_id = pd_id;
    }

    public String getPd_model() {
        return pd_model;
    }

    public void setPd_model(String pd_model) {
        this.pd_model = pd_model;
    }



}

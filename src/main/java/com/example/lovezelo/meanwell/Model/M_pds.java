/*
 * Holds an id and title from "pds_id" and "pds_title". M_PdFkind builds one per "pdlist" element,
 * and this class is Serializable so it can be written inside a serialized M_PdFkind.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_pds implements Serializable {
//系列

    String pds_id = "";
    String pds_title = "";

    public M_pds(JSONObject obj) throws JSONException {
        this.pds_id = obj.getString("pds_id");
        this.pds_title = obj.getString("pds_title");

    }


    public String getPds_id() {
        return pds_id;
    }

    public void setPds_id(String pds_id) {
        this.pds_id = pds_id;
    }

    public String getPds_title() {
        return pds_title;
    }

    public void setPds_title(String pds_title) {
        this.pds_title = pds_title;
    }


}

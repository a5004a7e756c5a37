/*
 * Stores an id and title read from "pls_id" and "pls_title"; M_dl creates one per element of its
 * "pdlist" array, and a missing key throws JSONException.
 */
package com.example.lovezelo.meanwell.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class M_pls {
//經銷商裡的系列

    String pls_id="";
    String pls_title="";

    public M_pls(JSONObject obj) throws JSONException {
        this.pls_id=obj.getString("pls_id");
        this.pls_title=obj.getString("pls_title");
    }

    public String getPls_id() {
        return pls_id;
    }

    public void setPls_id(String pls_id) {
        this.pls_id = pls_id;
    }

    public String getPls_title() {
        return pls_title;
    }

    public void setPls_title(String pls_title) {
        this.pls_title = pls_title;
    }

}

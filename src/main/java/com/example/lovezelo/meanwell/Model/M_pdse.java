/*
 * Reads five strings from a JSON object and exposes each through a getter and setter; any missing
 * key makes the constructor throw JSONException.
 */
package com.example.lovezelo.meanwell.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class M_pdse {
// 應用


    String pdse_id="";
    /**
     * Only pdse_title differs in name from the JSON key it is read from; the other four fields
     * match their keys exactly.
     */
    String pdse_title="";
    String pdse_watt="";
    String pdse_spec="";
    String pdse_pic="";

    public M_pdse(JSONObject obj) throws JSONException {
        this.pdse_id=obj.getString("pdse_id");
        // The title field is filled from the key "pdse_Name", not "pdse_title", so getPdse_title
        // returns that value, and JSON sent to this class must carry "pdse_Name".
        this.pdse_title=obj.getString("pdse_Name");
        this.pdse_watt=obj.getString("pdse_watt");
        this.pdse_spec=obj.getString("pdse_spec");
        this.pdse_pic=obj.getString("pdse_pic");

    }

    public String getPdse_id() {
        return pdse_id;
    }

    public void setPdse_id(String pdse_id) {
        this.pdse_id = pdse_id;
    }

    public String getPdse_title() {
        return pdse_title;
    }

    public void setPdse_title(String pdse_title) {
        this.pdse_title = pdse_title;
    }

    public String getPdse_watt() {
        return pdse_watt;
    }

    public void setPdse_watt(String pdse_watt) {
        this.pdse_watt = pdse_watt;
    }

    public String getPdse_spec() {
        return pdse_spec;
    }

    public void setPdse_spec(String pdse_spec) {
        this.pdse_spec = pdse_spec;
    }

    public String getPdse_pic() {
        return pdse_pic;
    }

    public void setPdse_pic(String pdse_pic) {
        this.pdse_pic = pdse_pic;
    }



}

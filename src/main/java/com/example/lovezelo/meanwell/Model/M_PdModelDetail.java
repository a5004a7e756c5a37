/*
 * Holds seven string fields copied one-to-one from JSON keys of the same names, with a getter and
 * setter for each; fields and parsing match M_PdSearch key for key.
 */
package com.example.lovezelo.meanwell.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class M_PdModelDetail {


    /**
     * The empty-string initializers never reach a caller, since the only constructor overwrites
     * all seven fields before returning.
     */
    String pd_id="";
    String pd_model="";
    String pd_watt="";
    String pd_input="";
    String pd_output="";
    String pd_pdfname="";
    String pd_pdf="";

    /**
     * Reads all seven keys with getString, so a JSON object missing any one of them throws
     * JSONException and no partly filled object is handed back.
     */
    public M_PdModelDetail(JSONObject obj) throws JSONException {
        this.pd_id=obj.getString("pd_id");
        this.pd_model=obj.getString("pd_model");
        this.pd_watt=obj.getString("pd_watt");

        this.pd_input=obj.getString("pd_input");
        this.pd_output=obj.getString("pd_output");
        this.pd_pdfname=obj.getString("pd_pdfname");
        this.pd_pdf=obj.getString("pd_pdf");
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

    public String getPd_watt() {
        return pd_watt;
    }

    public void setPd_watt(String pd_watt) {
        this.pd_watt = pd_watt;
    }

    public String getPd_input() {
        return pd_input;
    }

    public void setPd_input(String pd_input) {
        this.pd_input = pd_input;
    }

    public String getPd_output() {
        return pd_output;
    }

    public void setPd_output(String pd_output) {
        this.pd_output = pd_output;
    }

    public String getPd_pdfname() {
        return pd_pdfname;
    }

    public void setPd_pdfname(String pd_pdfname) {
        this.pd_pdfname = pd_pdfname;
    }

    public String getPd_pdf() {
        return pd_pdf;
    }

    public void setPd_pdf(String pd_pdf) {
        this.pd_pdf = pd_pdf;
    }


}

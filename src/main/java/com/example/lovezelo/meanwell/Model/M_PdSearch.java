/*
 * Maps one JSON object to seven strings taken from keys of the same names; the fields and parsing
 * are identical to M_PdModelDetail.
 */
package com.example.lovezelo.meanwell.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class M_PdSearch {


    /**
     * Each field keeps its JSON key's name, so getters and setters mirror the keys; for example,
     * getPd_watt returns the "pd_watt" value as a string.
     */
    String pd_id="";
    String pd_model="";
    String pd_watt="";
    String pd_input="";
    String pd_output="";
    String pd_pdfname="";
    String pd_pdf="";

    /**
     * Each getString call throws JSONException when its key is absent, so a missing "pd_pdf"
     * aborts construction after the earlier six fields were already assigned, on an object the
     * caller never receives.
     */
    public M_PdSearch(JSONObject obj) throws JSONException {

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

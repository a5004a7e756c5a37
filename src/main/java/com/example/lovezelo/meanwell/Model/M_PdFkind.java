/*
 * Parses one JSON object into an id, a title and a list of M_pds built from each element of its
 * "pdlist" array, in array order. A missing key or a non-object element makes the constructor
 * throw JSONException.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_PdFkind implements Serializable {


    /**
     * Fields are initialized before this body runs even though PDList is declared further down, so
     * the list is already empty and non-null when the loop appends.
     */
    public M_PdFkind(JSONObject obj) throws JSONException {
        this.pdf_id = obj.getString("pdf_id");
        this.pdf_title = obj.getString("pdf_title");
        JSONArray arr = obj.getJSONArray("pdlist");
        for (int i = 0; i < arr.length(); i++) {

            PDList.add(new M_pds(arr.getJSONObject(i)));
        }
    }

    String pdf_id = "";

    public String getPdf_id() {
        return pdf_id;
    }

    public void setPdf_id(String pdf_id) {
        this.pdf_id = pdf_id;
    }

    public String getPdf_title() {
        return pdf_title;
    }

    public void setPdf_title(String pdf_title) {
        this.pdf_title = pdf_title;
    }

    public ArrayList<M_pds> getPDList() {
        return PDList;
    }

    public void setPDList(ArrayList<M_pds> PDList) {
        this.PDList = PDList;
    }

    String pdf_title = "";
    ArrayList<M_pds> PDList = new ArrayList<M_pds>();


}

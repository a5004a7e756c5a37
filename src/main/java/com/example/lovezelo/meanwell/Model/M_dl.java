/*
 * Turns one JSON object into seven strings read from the dl_-prefixed keys, plus a list of M_pls
 * built from each element of its "pdlist" array, kept in array order.
 */
package com.example.lovezelo.meanwell.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_dl {
//經銷相關

    String dl_id="";
    String dl_Name="";
    String dl_Addr="";
    String dl_Tel="";
    String dl_pic="";
    String dl_URL="";
    String dl_URLTitle="";
    /**
     * Starts empty and is filled only by the constructor loop; setPDList stores the caller's list
     * reference itself rather than copying its elements.
     */
    ArrayList<M_pls> PDList=new ArrayList<M_pls>();

    /**
     * All eight keys are required: getString and getJSONArray throw JSONException when a key is
     * missing, and getJSONObject throws if any "pdlist" element is not an object.
     */
    public M_dl(JSONObject obj) throws JSONException {
        this.dl_id=obj.getString("dl_id");
        this.dl_Name=obj.getString("dl_Name");
        this.dl_Addr=obj.getString("dl_Addr");
        this.dl_Tel=obj.getString("dl_Tel");
        this.dl_pic=obj.getString("dl_pic");
        this.dl_URL=obj.getString("dl_URL");
        this.dl_URLTitle=obj.getString("dl_URLTitle");
        // An empty "pdlist" array leaves PDList empty, while three elements give three M_pls in
        // the same order.
        JSONArray arr=obj.getJSONArray("pdlist");
        for(int i=0;i<arr.length();i++){

            PDList.add(new M_pls(arr.getJSONObject(i)));
        }
    }

    public String getDl_id() {
        return dl_id;
    }

    public void setDl_id(String dl_id) {
        this.dl_id = dl_id;
    }

    public String getDl_Name() {
        return dl_Name;
    }

    public void setDl_Name(String dl_Name) {
        this.dl_Name = dl_Name;
    }

    public String getDl_Addr() {
        return dl_Addr;
    }

    public void setDl_Addr(String dl_Addr) {
        this.dl_Addr = dl_Addr;
    }

    public String getDl_Tel() {
        return dl_Tel;
    }

    public void setDl_Tel(String dl_Tel) {
        this.dl_Tel = dl_Tel;
    }

    public String getDl_pic() {
        return dl_pic;
    }

    public void setDl_pic(String dl_pic) {
        this.dl_pic = dl_pic;
    }

    public String getDl_URL() {
        return dl_URL;
    }

    public void setDl_URL(String dl_URL) {
        this.dl_URL = dl_URL;
    }

    public String getDl_URLTitle() {
        return dl_URLTitle;
    }

    public void setDl_URLTitle(String dl_URLTitle) {
        this.dl_URLTitle = dl_URLTitle;
    }

    public ArrayList<M_pls> getPDList() {
        return PDList;
    }

    public void setPDList(ArrayList<M_pls> PDList) {
        this.PDList = PDList;
    }


}

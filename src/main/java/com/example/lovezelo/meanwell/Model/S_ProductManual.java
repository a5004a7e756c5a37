/*
 * Holds one title and URL pair from "DetailTitle" and "DetailUrl"; M_ProductManual builds one per
 * element of its "Detail" array, and a missing key throws JSONException.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable so that M_ProductManual, which keeps a list of these, can be serialized
 * as a whole.
 */
public class S_ProductManual implements Serializable {
    //入門指引

    String DetailTitle = "";
    String DetailUrl = "";


    public S_ProductManual(JSONObject obj) throws JSONException {
        this.DetailTitle = obj.getString("DetailTitle");
        this.DetailUrl = obj.getString("DetailUrl");
    }

    public String getDetailTitle() {
        return DetailTitle;
    }

    public void setDetailTitle(String DetailTitle) {
        this.DetailTitle = DetailTitle;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String DetailUrl) {
        this.DetailUrl = DetailUrl;
    }

}

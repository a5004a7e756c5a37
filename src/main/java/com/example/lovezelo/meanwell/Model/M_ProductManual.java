/*
 * Parses an entry made of a title, notes, and a list of S_ProductManual items, one per element of
 * the "Detail" array, in order.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The strings, the ArrayList and its S_ProductManual elements are all Serializable, so the whole
 * object can be written with Java serialization.
 */
public class M_ProductManual implements Serializable {
    //入門指引

    String Title = "";
    String notes = "";

    public ArrayList<S_ProductManual> getDetail() {
        return Detail;
    }

    public void setDetail(ArrayList<S_ProductManual> detail) {
        Detail = detail;
    }

    ArrayList<S_ProductManual> Detail = new ArrayList<S_ProductManual>();

    /**
     * The Detail list is initialized before this body runs, so items append to an empty list; a
     * missing "Title", "notes" or "Detail" key throws JSONException.
     */
    public M_ProductManual(JSONObject obj) throws JSONException {
        this.Title = obj.getString("Title");
        this.notes = obj.getString("notes");
        JSONArray array = obj.getJSONArray("Detail");
        for (int i = 0; i < array.length(); i++) {
            Detail.add(new S_ProductManual(array.getJSONObject(i)));
        }
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }


}

/*
 * Holds the six text columns of one stored push message, in the same order as the table in
 * ObjectDB, with a getter and setter for each. The list screen builds one per cursor row; the
 * setters change only this copy, never the database row.
 */
package com.example.lovezelo.meanwell.Push;

public class PushListElements {
    /**
     * Used as the key when the list screen marks a message read or deletes it.
     */
    String timeid;
    String contenttitle;
    String contenttext;
    /**
     * Kept as text; tapping a message stores "1" here in the database, and the reload brings that
     * value back.
     */
    String isread;
    String type;
    String date;

    public PushListElements(String timeid, String contenttitle, String contenttext, String isread, String type, String date) {
        this.timeid = timeid;
        this.contenttitle = contenttitle;
        this.contenttext = contenttext;
        this.isread = isread;
        this.type = type;
        this.date = date;
    }

    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }

    public String getContenttitle() {
        return contenttitle;
    }

    public void setContenttitle(String contenttitle) {
        this.contenttitle = contenttitle;
    }

    public String getContenttext() {
        return contenttext;
    }

    public void setContenttext(String contenttext) {
        this.contenttext = contenttext;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Holds one news record as seven strings, built either directly from six values or from a JSON
 * object; it is Serializable, so instances can be written with Java serialization.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class News_M implements Serializable {
//最新消息內容(所有主題)

    String News_no="";
    String GrpName="";
    String News_Topic="";
    String pic="";
    String News_Issue="";
    String ReadNote="";



    /**
     * Sets six fields from the arguments in order; URL is not a parameter here, so it keeps its
     * empty-string default.
     */
    public News_M(String NewsNo, String GrpNam,String NewsTopic,String Pic,String NewsIssue,String ReadNot) {
        this.News_no=NewsNo;
        this.GrpName=GrpNam;
        this.News_Topic=NewsTopic;
        this.pic=Pic;
        this.News_Issue=NewsIssue;
        this.ReadNote=ReadNot;
    }

    /**
     * Uses optString, so unlike most classes here a missing key does not throw and the field
     * becomes an empty string; for example, JSON holding only "News_no" leaves the other six
     * fields empty.
     */
    public News_M(JSONObject obj) throws JSONException {
        this.News_no=obj.optString("News_no");
        this.GrpName=obj.optString("GrpName");
        this.News_Topic=obj.optString("News_Topic");
        this.pic=obj.optString("pic");
        this.News_Issue=obj.optString("News_Issue");
        this.ReadNote=obj.optString("ReadNote");
        this.URL=obj.optString("URL");
    }

    /**
     * Declared after both constructors but still initialized before either body runs, so the JSON
     * constructor's assignment is the value that remains.
     */
    String URL="";

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getNews_no() {
        return News_no;
    }

    public void setNews_no(String news_no) {
        News_no = news_no;
    }

    public String getGrpName() {
        return GrpName;
    }

    public void setGrpName(String grpName) {
        GrpName = grpName;
    }

    public String getNews_Topic() {
        return News_Topic;
    }

    public void setNews_Topic(String news_Topic) {
        News_Topic = news_Topic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNews_Issue() {
        return News_Issue;
    }

    public void setNews_Issue(String news_Issue) {
        News_Issue = news_Issue;
    }

    public String getReadNote() {
        return ReadNote;
    }

    public void setReadNote(String readNote) {
        ReadNote = readNote;
    }
}

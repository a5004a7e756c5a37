/*
 * Holds three strings, News_no, News_Topic and pic, set directly from arguments or from JSON keys
 * of the same names; unlike News_M, the JSON constructor uses getString, so a missing key throws
 * JSONException.
 */
package com.example.lovezelo.meanwell.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherNews_M implements Serializable {
//其他最新消息內容
    String News_no="";
    String News_Topic="";
    String pic="";

    /**
     * Arguments map by position, so swapping NewsTopic and Pic at a call site would store each in
     * the other's field without any error.
     */
    public OtherNews_M(String NewsNo,String NewsTopic,String Pic) {
        this.News_no=NewsNo;
        this.News_Topic=NewsTopic;
        this.pic=Pic;
    }

    public OtherNews_M(JSONObject obj) throws JSONException {
        this.News_no=obj.getString("News_no");
        this.News_Topic=obj.getString("News_Topic");
        this.pic=obj.getString("pic");

    }

    public String getNews_no() {
        return News_no;
    }

    public void setNews_no(String news_no) {
        News_no = news_no;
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
}

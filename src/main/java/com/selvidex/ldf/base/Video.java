/*
 * Plain holder for a video's title, link and preview image link.
 */
package com.selvidex.ldf.base;

public class Video {
    public String titolo = "";
    public String url = "";
    public String imgUrl = "";


    public Video(String t, String url, String img) {
        this.titolo = t;
        this.url = url;
        this.imgUrl = img;
    }
}

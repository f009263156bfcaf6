/*
 * Plain record for one downloaded archive, filled in by HttpDownloader and stored through SpUtils
 * under its id; modified keeps the server's Last-Modified header.
 */
package com.zenraro.down;

public class GifDown {
    public static String gifPPath = "gif/";


    public String id;
    public String url;
    public String zipPath;
    public String gifPath;
    public boolean isDowning;
    public String modified;
    public int duration;
    @Override
    public String toString() {
        return "GifDown{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", isDowning=" + isDowning +
                ", modified=" + modified +
                '}';
    }
}

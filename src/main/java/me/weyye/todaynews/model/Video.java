/*
 * Holds a decoded video's main_url, which the detail player plays.
 */
package me.weyye.todaynews.model;

/**
 * 视频的播放地址。
 */
public class Video {
    public String main_url;
}

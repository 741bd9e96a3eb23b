/*
 * Plain holder pairing two string status fields, has_more and return_count, with a typed data
 * payload, all public and mutable.
 */
package me.weyye.todaynews.utils;

/**
 * 对 HTTP 请求结果进行封装，只是其中一种方案，可以根据后台接口自行调整
 */
public class ResultResponses<T> {
    public String has_more;
    public String return_count;
    public T data;

    public ResultResponses(String hasMore, String returnCount, T data) {
        this.has_more = hasMore;
        this.return_count = returnCount;
        this.data = data;
    }

}

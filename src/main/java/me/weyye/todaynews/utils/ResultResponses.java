package me.weyye.todaynews.utils;

/**
 * 对 HTTP 请求结果进行封装，只是其中一种方案，可以根据后台接口自行调整
 */
public class ResultResponses<T> {
    public String has_more;
    public String return_count;
    public T data;

    /**
     * Parameters map by position: more goes to has_more, and _message goes to return_count.
     */
    public ResultResponses(String more, String _message, T result) {
        this.has_more = more;
        this.return_count = _message;
        this.data = result;
    }

}

package cn.com.calvera.android.kindframe.java.net.callback;

/**
 * 网络请求结果回调
 */
public class ResponseHandler {

    /**
     * 请求结果
     */
    public interface ResponseListener {
        /**
         * @param response 返回的内容
         * @param code     请求标识，区分同一页面的不同请求
         */
        void onResult(String response, int code);
    }
}

/*
 * Generic holder for a code, a message and a result of type T, filled through setters only;
 * nothing here reads the fields back.
 */
package cn.com.calvera.android.kindframe.common.browser.bean;

/**
 * The envelope NativeResultUtils returns to the page: a code, a message and the result data.
 */
public class NativeResultModel<T> {
    private int code;
    private String message;
    private T result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(T result) {
        this.result = result;
    }
}

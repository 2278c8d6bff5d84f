/*
 * Typed server response envelope holding a result code, message, error message and payload, all
 * read-only; isSuccess is true only for code 1.
 */
package cn.cd100.fzjk.base.mode;

public class HttpResult<T> {

    private int resultCode;
    private String message;
    private String errorMsg;
    private T result;

    public boolean isSuccess() {
        //返回1表示请求成功
        return resultCode == 1;
    }
    

    public int getCode() {
        return resultCode;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }
}

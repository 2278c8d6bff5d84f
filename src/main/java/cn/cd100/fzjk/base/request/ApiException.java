/*
 * Unchecked exception that carries a server error message together with a numeric error code, read
 * through getErrCode.
 */
package cn.cd100.fzjk.base.request;

public class ApiException extends RuntimeException {

    private int errCode;

    public ApiException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}

/*
 * Gaia failures as checked exceptions. The code-and-description constructors join the two with one
 * space, e.g. "11007012 " followed by the description, optionally keeping a cause.
 */
package cn.org.bjca.gaia.assemb.exception;

/**
 * Gaia 异常：错误码 + 错误信息
 */
public class PkiException extends Exception {

    public PkiException(String errDesc) {
        super(errDesc);
    }

    public PkiException(String errCode, String errDesc) {
        super(errCode + " " + errDesc);
    }

    public PkiException(String errCode, String errDesc, Throwable cause) {
        super(errCode + " " + errDesc, cause);
    }

    public PkiException(String errDesc, Throwable cause) {
        super(errDesc, cause);
    }
}

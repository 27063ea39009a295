/*
 * Unchecked exception carrying only a message, thrown when seal data fails to parse.
 */
package com.galleto.voucher.signature.exceptions;

public class SealException extends RuntimeException {
    public SealException(String msg) {
        super(msg);
    }
}

/*
 * Wraps any failure of EncryptionUtils.decrypt, keeping it as the cause.
 */
package com.evrerel.android.commons.exceptions;

public class EncryptionException extends Exception {
    public EncryptionException(Throwable cause) {
        super(cause);
    }
}

/*
 * Immutable push failure handed to the game: one int code and its message, with toString giving
 * both for logs.
 */
package com.ellelor.push.core;

/**
 * A push failure: the code (1000 sdk init, 1001 pass-through init, 1002 alias, 1003 tags, 1006
 * sdk init refused by the server, or the HTTP status) and its message.
 */
public class SimpleselectPushError {
    /**
     * Holds either one of the listed SDK codes or an HTTP status, so both kinds share this one
     * int.
     */
    private final int code;
    private final String message;

    public SimpleselectPushError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SimpleselectPushError{code=" + code + ", message=" + message + "}";
    }
}

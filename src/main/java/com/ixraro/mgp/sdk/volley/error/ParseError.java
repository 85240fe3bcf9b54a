/*
 * Marks a server answer that a parser could not use, as a Volley ParseError.
 */
package com.ixraro.mgp.sdk.volley.error;

/**
 * Thrown by a result parser when the server's answer is not what the request expects.
 */
public class ParseError extends com.android.volley.ParseError {

    public ParseError() {
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}

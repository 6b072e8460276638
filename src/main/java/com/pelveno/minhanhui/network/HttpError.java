/*
 * An unchecked exception that carries a message and an optional body; the callbacks in this
 * package use its message directly when it reaches onFailure. A Throwable body also becomes the
 * cause, and a null message is stored as "null", so getMessage never returns null.
 */
package com.pelveno.minhanhui.network;

public final class HttpError extends RuntimeException {

    private static final long serialVersionUID = -134024482758434333L;

    public String msg;

    /**
     * Being transient, the body is left out of Java serialization.
     */
    public final transient Object body;

    public HttpError(String msg) {
        this(msg, null);
    }

    public HttpError(String msg, Object body) {
        super(msg);
        if (body instanceof Throwable) {
            initCause((Throwable) body);
        }
        this.msg = msg == null ? "null" : msg;
        this.body = body;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "HttpError {msg=" + msg + ", body=" + body + "}";
    }
}

package com.syroren.im._internals.log;

/**
 * Stands in for the HMR SDK's log line builder: method name, message and key/value infos.
 */
public final class Trace {
    private final StringBuilder text = new StringBuilder();

    private Trace(String method) {
        text.append(method).append(" |");
    }

    public static Trace method(String method) {
        return new Trace(method);
    }

    public Trace msg(Object message) {
        text.append(' ').append(message);
        return this;
    }

    public Trace info(String key, Object value) {
        text.append(' ').append(key).append(": ").append(value).append(';');
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}

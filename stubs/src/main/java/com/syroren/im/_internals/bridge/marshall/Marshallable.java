package com.syroren.im._internals.bridge.marshall;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the HMR SDK's wire codec between its Java layer and its engine: little-endian
 * ints, strings with a 16- or 32-bit byte length, and maps as a count of key/value pairs.
 * Subclasses read a payload with the pops in {@link #unmarshall}; the engine side writes one with
 * the pushes and {@link #marshall}.
 */
public class Marshallable {
    private ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

    public void unmarshall(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] marshall() {
        byte[] data = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, data, 0, data.length);
        return data;
    }

    private void ensure(int size) {
        if (buffer.remaining() < size) {
            ByteBuffer bigger = ByteBuffer.allocate((buffer.capacity() + size) * 2).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popInt64() {
        return buffer.getLong();
    }

    /** An unsigned 32-bit value. */
    public long popInt2Long() {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public boolean popBool() {
        return buffer.get() != 0;
    }

    public String popString16() {
        return popString16(StandardCharsets.ISO_8859_1);
    }

    public String popString16UTF8() {
        return popString16(StandardCharsets.UTF_8);
    }

    private String popString16(Charset charset) {
        byte[] bytes = new byte[buffer.getShort() & 0xFFFF];
        buffer.get(bytes);
        return new String(bytes, charset);
    }

    public String popString32(String charset) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return new String(bytes, Charset.forName(charset));
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> popMap(Class<K> keyClass, Class<V> valueClass) {
        int count = popInt();
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            K key = (K) pop(keyClass);
            map.put(key, (V) pop(valueClass));
        }
        return map;
    }

    private Object pop(Class<?> type) {
        if (type == Integer.class) {
            return popInt();
        }
        if (type == Long.class) {
            return popInt64();
        }
        return popString16UTF8();
    }

    public Marshallable pushInt(int value) {
        ensure(4);
        buffer.putInt(value);
        return this;
    }

    public Marshallable pushInt64(long value) {
        ensure(8);
        buffer.putLong(value);
        return this;
    }

    public Marshallable pushBool(boolean value) {
        ensure(1);
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    public Marshallable pushString16(String value) {
        return pushBytes16((value == null ? "" : value).getBytes(StandardCharsets.ISO_8859_1));
    }

    public Marshallable pushString16UTF8(String value) {
        return pushBytes16((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    private Marshallable pushBytes16(byte[] bytes) {
        ensure(2 + bytes.length);
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
        return this;
    }

    public Marshallable pushString32(String value, String charset) {
        byte[] bytes = (value == null ? "" : value).getBytes(Charset.forName(charset));
        ensure(4 + bytes.length);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        return this;
    }

    /** A map of strings. */
    public Marshallable pushMap(Map<String, String> map) {
        pushInt(map == null ? 0 : map.size());
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                pushString16UTF8(entry.getKey());
                pushString16UTF8(entry.getValue());
            }
        }
        return this;
    }
}

/*
 * writeObject writes the cookie's nine fields in a fixed order, and readObject reads them in the
 * same order and builds a new Cookie into clientCookies. getCookies prefers that rebuilt cookie. A
 * deserialized object therefore returns it, while a freshly constructed one returns the cookie it
 * was given.
 */
package common.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * okhttp3.Cookie不能序列化，持久化时按字段写出，读回时重新构建
 */
public class SerializableOkHttpCookies implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient, this field is null after deserialization, and only clientCookies holds a
     * value then.
     */
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    /**
     * Reads must mirror writeObject in order and type. A change to one side makes data written by
     * the other side unreadable.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .path(path);
        // 非持久cookie没有过期时间，Builder的默认值就是会话cookie
        if (persistent) {
            builder.expiresAt(expiresAt);
        }
        // hostOnly chooses between hostOnlyDomain and domain, which restores whether the cookie
        // also matches subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        if (secure) {
            builder.secure();
        }
        if (httpOnly) {
            builder.httpOnly();
        }
        clientCookies = builder.build();
    }
}

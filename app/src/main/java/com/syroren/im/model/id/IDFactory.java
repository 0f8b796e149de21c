/*
 * Converts between string ids, Identifiable objects and IDType values through pluggable
 * extensions. Each lookup asks the registered extensions in the order they were added and returns
 * the first non-null answer. It returns null when no extension answers or none are registered.
 */
package com.syroren.im.model.id;

import java.util.ArrayList;
import java.util.List;

public class IDFactory {


    /**
     * 可能会有不同的实现方式，增加扩展机制
     */
    public interface Extension {
        Identifiable makeId(String id);

        IDType makeType(Identifiable id);

        String makeString(Identifiable id);
    }

    /**
     * Static and package-visible, so registrations persist for the whole process and affect every
     * lookup.
     */
    static List<Extension> extensions = new ArrayList<>();

    public static void registerExtension(Extension extension) {
        extensions.add(extension);
    }

    public static Identifiable makeId(String id) {
        Identifiable identifiable = null;
        for (Extension extension : extensions) {
            identifiable = extension.makeId(id);
            if (identifiable != null) {
                break;
            }
        }
        return identifiable;
    }

    public static String makeString(Identifiable id) {
        String s = null;
        for (Extension extension : extensions) {
            s = extension.makeString(id);
            if (s != null) {
                break;
            }
        }
        return s;
    }

    public static IDType makeType(Identifiable id) {
        IDType type = null;
        for (Extension extension : extensions) {
            type = extension.makeType(id);
            if (type != null) {
                break;
            }
        }
        return type;
    }

}

package com.baidu.pyramid.runtime.service;

/**
 * Stand-in for the pyramid service key: a namespace and a name.
 */
public class ServiceReference {
    private final String mNameSpace;
    private final String mName;

    public ServiceReference(String nameSpace, String name) {
        mNameSpace = nameSpace;
        mName = name;
    }

    public String getNameSpace() {
        return mNameSpace;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceReference)) {
            return false;
        }
        ServiceReference other = (ServiceReference) o;
        return equal(mNameSpace, other.mNameSpace) && equal(mName, other.mName);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (mNameSpace == null ? 0 : mNameSpace.hashCode()) * 31 + (mName == null ? 0 : mName.hashCode());
    }

    @Override
    public String toString() {
        return mNameSpace + ":" + mName;
    }
}

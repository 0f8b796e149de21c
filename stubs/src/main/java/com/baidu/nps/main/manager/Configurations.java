// Stand-in for the plugin engine (NPS) start-up options.
package com.baidu.nps.main.manager;

public class Configurations {

    private final boolean mDebug;

    private Configurations(Builder builder) {
        mDebug = builder.mDebug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static class Builder {
        private boolean mDebug;

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}

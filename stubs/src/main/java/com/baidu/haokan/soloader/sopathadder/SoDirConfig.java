// Stand-in for the so-loader SDK's folder config: where the loader keeps the packages.
package com.baidu.haokan.soloader.sopathadder;

import java.io.File;

public class SoDirConfig {

    private final File mSoDir;

    SoDirConfig(File soDir) {
        mSoDir = soDir;
    }

    public File getSoDir() {
        return mSoDir;
    }
}

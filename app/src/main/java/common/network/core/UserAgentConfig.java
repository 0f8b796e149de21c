/*
 * The app supplies the cache folder and the extra name/value pairs for building the User-Agent
 * string.
 */
package common.network.core;

import android.util.Pair;

import java.io.File;
import java.util.List;

/**
 * UserAgent的缓存目录和附加字段
 */
public interface UserAgentConfig {

    File getUserAgentFileDir();

    /**
     * 附加在UA后的"名称/值"字段
     */
    List<Pair<String, String>> getUserAgentSegments();
}

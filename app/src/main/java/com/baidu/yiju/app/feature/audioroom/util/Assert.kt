/*
 * Runtime checks that a file path exists or that bundled assets can be opened, and each failure is
 * raised as an AssertException carrying the path. The script-specific checks all delegate to
 * assertAsset with a fixed asset path.
 */
package com.baidu.yiju.app.feature.audioroom.util

import android.content.res.AssetManager
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * 运行时检查是否可以运行一些内容
 */
object Assert
{
    // It extends RuntimeException, so neither Kotlin nor Java callers are forced to catch it, and
    // every message begins with "assert failed".
    class AssertException : RuntimeException
    {
        constructor(path: String) : super("assert failed $path")
        constructor(path: String, cause: Exception) : super("assert failed $path", cause)
    }

    /**
     * 判断[path]是路径是否能获取到
     * @throws [AssertException]
     */
    @JvmStatic
    fun assertApk(path: String?)
    {
        // A null path puts "empty" in the message in place of a path.
        if (path == null) throw AssertException("empty")
        if (!File(path).exists())
            throw AssertException(path)
    }

    /**
     * 判断[path]路径下的资源是否能读取到
     * @throws [AssertException]
     */
    @JvmStatic
    fun assertAsset(assetManager: AssetManager, path: String)
    {
        try
        {
            // Opening the stream and closing it straight away shows the asset is readable without
            // reading any of it; an IOException is rethrown with the original as its cause.
            assetManager.open(path).close()
        } catch (e: IOException)
        {
            throw AssertException(path, e)
        }
    }


    @JvmStatic
    fun assertMainJS(assetManager: AssetManager)
    {
        assertAsset(assetManager, "main.js")
    }

    @JvmStatic
    fun assertProjectJS(assetManager: AssetManager)
    {
        assertAsset(assetManager, "src/project.js")
    }

    @JvmStatic
    fun assertSettingsJS(assetManager: AssetManager)
    {
        assertAsset(assetManager, "src/settings.js")
    }

    @JvmStatic
    fun assertCocos2dJSBJS(assetManager: AssetManager)
    {
        assertAsset(assetManager, "src/cocos2d-jsb.js")
    }
}

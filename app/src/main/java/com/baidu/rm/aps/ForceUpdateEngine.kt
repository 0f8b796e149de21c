/*
 * Decides whether a plugin must be updated by checking it against registered rules. Each rule is
 * keyed by package name, has an upper bound on the device SDK level and sets a minimum plugin
 * version. Both methods synchronize on the engine, so rules can be added while other threads
 * query.
 */
package com.baidu.rm.aps

import android.os.Build
import java.util.HashSet

/**
 * ForceUpdateEngine提供基于Rule的插件更新规则引擎；Rule的实例通过packageName过滤规则；是否更新由HostSDKVersion和inner plugin版本同时决定
 */
class ForceUpdateEngine {
    /**
     * Rule does not override equals, so two rules with equal fields are both kept.
     */
    private val ruleSet: HashSet<Rule> = HashSet();

    @Synchronized
    fun addRule(rule: Rule) {
        ruleSet.add(rule)
    }

    @Synchronized
    fun shouldUpdate(pluginLoaderHelper: PluginLoaderHelper): Boolean {
        for (rule in ruleSet) {
            if (rule.packageName != pluginLoaderHelper.packageName) {
                continue;
            }

            val currentSdkVersion: Int = Build.VERSION.SDK_INT;
            if (currentSdkVersion > rule.sdkVersion) {
                continue;
            }

            if (pluginLoaderHelper.version < rule.pluginVersion) {
                return true;
            }
        }


        return false;
    }


    /**
     * sdkVersion is the highest device SDK the rule applies to, and ALL_SDK_VERSION matches every
     * device.
     */
    class Rule(val packageName: String, val sdkVersion: Int, val pluginVersion: Int) {
        companion object {
            const val ALL_SDK_VERSION = Int.MAX_VALUE;
            const val WILDCARD_PLUGIN_VERSION = 0;
        }
    }
}

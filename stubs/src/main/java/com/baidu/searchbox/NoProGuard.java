package com.baidu.searchbox;

/**
 * Stand-in for the searchbox marker interface that keeps a class's names through obfuscation.
 */
public interface NoProGuard {
}

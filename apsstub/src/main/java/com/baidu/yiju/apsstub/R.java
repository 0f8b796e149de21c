package com.baidu.yiju.apsstub;

public final class R {
    private R() {
    }
}

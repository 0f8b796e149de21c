package com.baidu.yiju.game.pictionary;

/**
 * 管理应用所有资源
 */
public final class R {
    private R() {}

    public static final class style {
        public static final int LoadingTheme              = 2131755254;

        private style() {}
    }

}

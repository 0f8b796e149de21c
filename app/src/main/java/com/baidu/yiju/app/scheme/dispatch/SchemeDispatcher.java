/*
 * Maps keys built from each class's @Schemer scheme, host and path to Activity or ISchemeMatcher
 * classes, then routes a SchemeBuilder to one of them. Registration must come before dispatch,
 * because dispatch only looks in the shared map. Lookup tries the exact key first, then the keys
 * that hold {name} placeholders; external builders go straight to ExternalSchemeMatcher. Activity
 * classes are launched through a new ActivitySchemeMatcher, and matcher classes get a fresh
 * instance on each dispatch.
 */
package com.baidu.yiju.app.scheme.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.BackScheme;
import com.baidu.yiju.app.scheme.PendingScheme;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeUtils;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.scheme.matcher.ActivitySchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ExternalSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.ISchemeMatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * scheme分发器
 * 
 */
@SuppressWarnings("rawtypes")
public class SchemeDispatcher {
    /**
     * Maps each registered key to its handler class. Registering the same key again replaces the
     * earlier class, and the order of iteration is unspecified.
     */
    private final Map<String, Class> mDispatcherMap = new HashMap<String, Class>();

    // 注册界面处理者
    public void registerActivitySchemer(
            Class<? extends Activity> schemerActivityClazz) {
        // A null class is ignored without any log entry.
        if (schemerActivityClazz == null) {
            return;
        }

        Schemer mSchemer = schemerActivityClazz.getAnnotation(Schemer.class);
        // A missing @Schemer yields a null key, so the class is logged and left out of the map.
        String dispatcherKey = getDispatcherKey(mSchemer);
        if (dispatcherKey != null) {
            mDispatcherMap.put(dispatcherKey, schemerActivityClazz);
        } else {
            LogUtils.error(
                    "SchemeDispatcher",
                    "匹配器没有配置@Schemer "
                            + schemerActivityClazz.getName());
        }
    }

    // 注册业务处理者
    public void registerMatcher(Class<? extends ISchemeMatcher> schemerClazz) {
        // Same rules as Activity registration: a null class is ignored, and a class without
        // @Schemer is logged and skipped.
        if (schemerClazz == null) {
            return;
        }

        Schemer mSchemer = schemerClazz.getAnnotation(Schemer.class);
        String dispatcherKey = getDispatcherKey(mSchemer);
        if (dispatcherKey != null) {
            mDispatcherMap.put(dispatcherKey, schemerClazz);
        } else {
            LogUtils.error(
                    "SchemeDispatcher",
                    "匹配器没有配置@Schemer "
                            + schemerClazz.getName());
        }
    }

    private String getDispatcherKey(Schemer schemer) {
        String dispatcherKey = null;
        if (schemer != null) {
            dispatcherKey = getDispatcherKey(schemer.scheme(), schemer.host(),
                    schemer.path());
        }
        return dispatcherKey;
    }

    /**
     * Registration and lookup both build keys through this one formatter, so an exact match needs
     * the URI's scheme, host and path to format to the same string as an annotation's.
     */
    private String getDispatcherKey(String scheme, String host, String path) {
        return SchemeUtils.format2SchemeStr(scheme, host, path);
    }

    public Class findDispatcherClass(SchemeBuilder builder) {
        Class matcherClazz = null;
        // External builders skip the map entirely.
        if (!builder.isExternal()) {
            String key = getDispatcherKey(builder.getUri().getScheme(), builder
                    .getUri().getHost(), builder.getUri().getPath());
            matcherClazz = mDispatcherMap.get(key);
            // 如果按照key没有找到，那么按照正则匹配一下
            if (matcherClazz == null) {
                matcherClazz = tryMatchDispatcherClass(builder);
            }
        } else {
            matcherClazz = ExternalSchemeMatcher.class;
        }
        return matcherClazz;
    }

    /**
     * 尝试通过正则表达式匹配
     */
    public Class tryMatchDispatcherClass(SchemeBuilder builder) {
        Class matcherClazz = null;

        Pattern pattern = Pattern.compile("\\{(.+?)\\}");
        Matcher matcher;

        for (String key : mDispatcherMap.keySet()) {
            matcher = pattern.matcher(key);
            Map<String, Integer> groups = new HashMap<String, Integer>();
            StringBuilder s = new StringBuilder();
            // Group numbers start at 1 because group 0 is the whole match. A placeholder name used
            // twice keeps the later group number.
            int i = 1;
            int end = 0;
            while (matcher.find()) {
                groups.put(matcher.group(1), i);
                s.append(key.substring(end, matcher.start()));
                s.append("(.+?)");
                end = matcher.end();
                i++;
            }
            s.append(key.substring(end)).append("$");

            Bundle bundle = new Bundle();
            // Keys without placeholders are skipped, since exact lookup has already tried them.
            if (groups.keySet().size() == 0) {
                continue;
            }
            Pattern p = Pattern.compile(s.toString());
            // The URI is compared with its query set to empty, and matches() needs the whole
            // string to fit the template.
            Matcher m = p.matcher(builder.getUri().buildUpon().query("")
                    .build().toString());
            if (m.matches()) {
                for (String s2 : groups.keySet()) {
                    bundle.putString(s2, m.group(groups.get(s2)));

                }
                // 将path的值赋值给bundle
                builder.extra(bundle);
                matcherClazz = mDispatcherMap.get(key);
                // 先匹配一个，应该就足以。
                break;
            } else {
                continue;
            }
        }
        return matcherClazz;
    }

    @SuppressWarnings("unchecked")
    private boolean dispatchSchemeMatcher(
            Class<? extends ISchemeMatcher> schemerClazz,
            Context mainContext,
            SchemeBuilder builder) {

        boolean matchSuccess = false;

        ISchemeMatcher matcher;
        try {
            // newInstance needs an accessible no-argument constructor. Any Throwable thrown here
            // or in process is logged and counts as failure.
            matcher = schemerClazz.newInstance();
            BackScheme backScheme = builder.getBackScheme();
            // A back scheme whose type is not push is stored in PendingScheme before the matcher
            // runs.
            if (backScheme != null
                    && !"push".equals(backScheme.getType())) {
                PendingScheme.getInstance().set(
                        builder.getBackScheme().getScheme());
            }
            matchSuccess = matcher.process(mainContext, builder);
        } catch (Throwable e) {
            LogUtils.error("SchemeDispatcher",
                    "匹配器执行失败" + e.toString());
        }

        return matchSuccess;
    }

    private boolean dispatchActivityMatcher(
            Class<? extends Activity> schemerClazz, Context mainContext,
            SchemeBuilder builder) {
        // The ActivitySchemeMatcher reads @Schemer from the Activity class and then starts that
        // Activity.
        return new ActivitySchemeMatcher(schemerClazz).process(mainContext,
                builder);
    }

    @SuppressWarnings("unchecked")
    public boolean dispatch(Context mainContext, SchemeBuilder builder) {
        boolean matchSuccess = false;
        // A null builder or URI fails without any log entry.
        if (builder == null || builder.getUri() == null) {
            return matchSuccess;
        }

        Class cls = findDispatcherClass(builder);

        if (cls == null) {
            LogUtils.error("SchemeDispatcher",
                    "没有相匹配的scheme，请检查格式是否符合规范 " + builder.getUri());
            return matchSuccess;
        }

        // The class is routed by its actual type, whichever register method added it. Activity is
        // checked first, and any other type is logged and fails.
        if (Activity.class.isAssignableFrom(cls)) {
            Class<? extends Activity> cls1 = (Class<? extends Activity>) cls;
            matchSuccess = dispatchActivityMatcher(cls1, mainContext, builder);
        } else if (ISchemeMatcher.class.isAssignableFrom(cls)) {
            Class<? extends ISchemeMatcher> cls1 = (Class<? extends ISchemeMatcher>) cls;
            matchSuccess = dispatchSchemeMatcher(cls1, mainContext, builder);
        } else {
            LogUtils.error("SchemeDispatcher", "不支持的scheme匹配器");
            return matchSuccess;
        }
        return matchSuccess;
    }
}

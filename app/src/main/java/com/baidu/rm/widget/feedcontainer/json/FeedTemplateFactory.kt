package com.baidu.rm.widget.feedcontainer.json

import org.json.JSONObject

/**
 * 基于JsonObject的FeedContainer模板工厂
 *
 */
abstract class FeedTemplateFactory : com.baidu.rm.widget.feedcontainer.FeedTemplateFactory<JSONObject>()

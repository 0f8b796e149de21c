/*
 * Wraps one IM chat session for the news feature's chat list.
 */
package com.baidu.yiju.app.feature.news.entity

import com.baidu.android.imsdk.chatmessage.ChatSession

class BCChatEntity constructor(var chatSession: ChatSession)

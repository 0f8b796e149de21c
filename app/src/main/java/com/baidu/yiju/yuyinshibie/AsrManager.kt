package com.baidu.yiju.yuyinshibie

/**
 * Speech recognition of the voice room. The room only creates it (AudioRoomVoiceAdapter.asr);
 * no recognition is started from the app's code, and no speech engine is on this device.
 */
class AsrManager

/*
 * Callback that receives a list of string-keyed integer volume pairs.
 */
package com.baidu.yiju.app.feature.audioroom.game

import android.util.Pair

interface OnVolumeChangeListener {
    fun onVolumeChange(volumes: List<Pair<String, Int>>)
}

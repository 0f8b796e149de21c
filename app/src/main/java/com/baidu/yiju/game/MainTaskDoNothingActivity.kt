/*
 * An activity that finishes at once; starting it brings its task to the front.
 */
package com.baidu.yiju.game

import android.app.Activity
import android.os.Bundle

class MainTaskDoNothingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        finish()
    }
}

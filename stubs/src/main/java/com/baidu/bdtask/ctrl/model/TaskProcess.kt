package com.baidu.bdtask.ctrl.model

import com.baidu.bdtask.model.rule.TaskRuleData

/**
 * Stand-in for the task SDK's task progress: clicks and visit time counted against the targets of
 * the task rule. A task is completed when both targets are reached.
 */
class TaskProcess(val clickTarget: Int, val stayTarget: Long, var clickNumber: Int = 0, var stayTime: Long = 0) {

    val isCompleted: Boolean
        get() = clickNumber >= clickTarget && stayTime >= stayTarget

    fun addClick() {
        clickNumber++
    }

    fun addStay(millis: Long) {
        stayTime += millis
    }

    fun reset() {
        clickNumber = 0
        stayTime = 0
    }

    fun deepCopy(): TaskProcess = TaskProcess(clickTarget, stayTarget, clickNumber, stayTime)

    override fun toString(): String = "click $clickNumber/$clickTarget stay $stayTime/$stayTarget"

    companion object {
        fun fromTaskRule(rule: TaskRuleData): TaskProcess = TaskProcess(rule.repeat, rule.stay)
    }
}

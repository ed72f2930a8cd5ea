package com.selrator.content.tasks

import com.selrator.content.TrackingOperator

/**
 * Background task runner of the ContentManager; its tasks report to the manager's track listener.
 * No task kind is defined yet, so start has nothing to run.
 */
class TaskProcessor(val trackListener: TrackingOperator.TrackListener) {
    fun start() {
    }
}

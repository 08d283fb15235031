/*
 * attach must run before the first activity is created, because activities created earlier are
 * never added. After that, the set holds each activity from its creation until its destruction, as
 * the lifecycle callbacks report them.
 */
package com.github.kr328.clash.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks the activities created and not yet destroyed.
 */
object ApplicationObserver {
    val createdActivities: MutableSet<Activity> = mutableSetOf()

    fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                createdActivities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removing the activity on destroy keeps the set from holding activities that have
                // finished.
                createdActivities.remove(activity)
            }

            // Start, resume, pause, stop and state saving leave the set unchanged.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}

/*
 * The application is set by init, which MainApplication.onCreate calls; because the property is
 * lateinit, reading it before init throws.
 */
package com.github.kr328.clash.common

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The running application, and a scope for work that lives as long as it.
 */
object Global : CoroutineScope by MainScope() {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}

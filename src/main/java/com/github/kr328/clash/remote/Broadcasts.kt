package com.github.kr328.clash.remote

import android.app.Application

/**
 * Holds the app's receiver of the background service's broadcasts; it receives nothing yet.
 */
class Broadcasts(val context: Application)

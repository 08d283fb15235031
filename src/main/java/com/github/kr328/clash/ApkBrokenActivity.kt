/*
 * Uses one centered text view, showing the application_broken string, as the whole screen, with no
 * other views or actions.
 */
package com.github.kr328.clash

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.idfly.app.R

/**
 * Shown when the installed package lacks the proxy core library.
 */
class ApkBrokenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.application_broken)
        })
    }
}

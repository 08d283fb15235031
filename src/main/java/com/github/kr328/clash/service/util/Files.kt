package com.github.kr328.clash.service.util

import android.content.Context
import java.io.File

/** Folders of profiles being edited, one per uuid. */
val Context.pendingDir: File
    get() = filesDir.resolve("pending")

/** Folders of committed profiles, one per uuid. */
val Context.importedDir: File
    get() = filesDir.resolve("imported")

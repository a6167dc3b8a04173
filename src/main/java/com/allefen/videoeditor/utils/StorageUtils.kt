/*
 * Resolves the app's video folders and creates them on demand. They sit under the app-specific
 * external Movies directory, or under internal files when external storage is unavailable.
 */
package com.allefen.videoeditor.utils

import android.os.Environment
import com.allefen.videoeditor.application.VideoMakerApplication
import java.io.File

object StorageUtils {

    private fun baseDir(): File {
        val app = VideoMakerApplication.getInstance()
        return app.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: app.filesDir
    }

    /**
     * Creates the folder and any missing parents on each call, then returns its absolute path.
     */
    private fun dir(name: String): String = File(baseDir(), name).apply { mkdirs() }.absolutePath

    /**
     * Where downloaded theme videos are kept.
     */
    fun getThemeDir(): String = dir("themes")

    /**
     * Where the app saves the videos it makes (My Studio).
     */
    fun getStudioDir(): String = dir("studio")
}

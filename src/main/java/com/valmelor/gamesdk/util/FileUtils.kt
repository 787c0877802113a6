package com.valmelor.gamesdk.util

import java.io.File

object FileUtils {

    /**
     * Also true when dir is already gone; false if any entry stays.
     */
    @JvmStatic
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()

    /**
     * Renames the file within its own folder.
     */
    @JvmStatic
    fun rename(file: File, newName: String): Boolean = file.renameTo(File(file.parentFile, newName))
}

package com.valmelor.gamesdk.util

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileIOUtils {

    /**
     * Writes the whole stream into the file, creating its folder, and closes the stream.
     */
    @JvmStatic
    fun writeFileFromIS(file: File, inStream: InputStream) {
        // The mkdirs result is ignored; a folder that can't be made shows up as FileOutputStream
        // throwing.
        file.parentFile?.mkdirs()
        // Both streams close even when copying throws. An existing file is overwritten.
        inStream.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
    }
}

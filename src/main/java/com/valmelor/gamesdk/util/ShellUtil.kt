package com.valmelor.gamesdk.util

object ShellUtil {

    class Result(val code: Int, val output: String?)

    /**
     * Runs the command in a shell (su when isRoot) and gives its exit code and trimmed output; -1
     * and no output when it can't run.
     */
    @JvmStatic
    fun exec(command: String, isRoot: Boolean): Result {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf(if (isRoot) "su" else "sh", "-c", command))
            // Only stdout is captured, read to its end before waitFor.
            val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
            Result(process.waitFor(), output)
        } catch (e: Exception) {
            // Any failure to start, e.g. no su binary, gives -1 with null output.
            Result(-1, null)
        }
    }
}

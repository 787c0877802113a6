/*
 * Runtime-visible, kept marker annotation with no parameters, for classes, functions, fields,
 * properties and files.
 */
package com.valmelor.gamesdk

import android.support.annotation.Keep

@Keep
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FILE
)
@Retention(AnnotationRetention.RUNTIME)
annotation class PluginApi

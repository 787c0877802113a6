package com.valmelor.gamesdk

import android.support.annotation.Keep

/**
 * @param version the required SDK version code, see [getVersionCode]
 */
@Keep
@MustBeDocumented
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.CONSTRUCTOR
)
/**
 * RUNTIME retention lets reflection read version from annotated members at run time.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class RequireSdkApi(val version: Int)

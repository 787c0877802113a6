/*
 * Exposes ServiceFactory.create as a top-level function that returns a service of the requested
 * class.
 */
package com.valmelor.gamesdk.internal.http

import android.support.annotation.Keep

@Keep
internal fun <T : Any> createHttpService(service: Class<T>): T = ServiceFactory.create(service)

/*
 * Holds one value of type T: set replaces it and get reads it.
 */
package com.valmelor.gamesdk.internal

internal interface Provider<T> {

    fun get(): T

    fun set(provide: T)
}

/*
 * Converts PayRequest to and from JSON with a new Gson instance on each call. It also flattens the
 * request into an ordered map whose keys differ from several property names, such as amount under
 * price and payload under extension.
 */
package com.valmelor.gamesdk.internal.ktx

import android.support.annotation.Keep

import com.google.gson.Gson
import com.valmelor.gamesdk.PayRequest

@Keep
fun PayRequest(json: String): PayRequest = Gson().fromJson(json, PayRequest::class.java)

@Keep
fun PayRequest.toJson(): String = Gson().toJson(this)

@Keep
fun PayRequest.toMap(): Map<String, Any?> {
  // LinkedHashMap keeps insertion order, so entries iterate in the order written below; null
  // properties stay as null values.
  val map = LinkedHashMap<String, Any?>()
  map["price"] = amount
  map["productId"] = productId
  map["productName"] = productName
  map["productDesc"] = productDesc
  map["orderId"] = orderId
  map["buyNum"] = buyNum
  map["coinNum"] = coinNum
  map["serverID"] = serverId
  map["serverName"] = serverName
  map["roleID"] = roleId
  map["roleName"] = roleName
  map["roleLevel"] = roleGrade
  map["vip"] = vipGrade
  map["payNotifyUrl"] = notifyUrl
  map["extension"] = payload
  return map
}

/*
 * Flattens RoleInfo into an ordered string map. Null text fields become empty strings, and
 * behavior and the numeric fields are converted with toString.
 */
package com.valmelor.gamesdk.internal.ktx

import android.support.annotation.Keep

import com.valmelor.gamesdk.RoleInfo

@Keep
fun RoleInfo.toMap(): Map<String, String> {
  val map = LinkedHashMap<String, String>()
  map["dataType"] = behavior.toString()
  map["game_uid"] = this.cpUid ?: ""
  map["roleid"] = this.roleId ?: ""
  map["rolename"] = this.roleName ?: ""
  map["rolelevel"] = this.roleGrade.toString()
  map["serverid"] = this.serverId ?: ""
  map["servername"] = this.serverName ?: ""
  map["coin_num"] = this.coinNum.toString()
  map["vip"] = this.vipGrade.toString()
  map["union"] = this.union ?: ""
  return map
}

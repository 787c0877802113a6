// Stand-in for the channel framework's entities (not served): what the game passes to the
// adapters and what they hand back.
package com.quicksdk.entity

class GameRoleInfo {
    var serverID: String? = null
    var serverName: String? = null
    var gameRoleID: String? = null
    var gameRoleName: String? = null
    var gameRoleLevel: String? = null
    var vipLevel: String? = null
    var gameBalance: String? = null
    var partyName: String? = null
}

class OrderInfo {
    var cpOrderID: String? = null
    var goodsID: String? = null
    var goodsName: String? = null
    var goodsDesc: String? = null
    var count: Int = 1
    var amount: Double = 0.0
    var extrasParams: String? = null
}

class UserInfo {
    var UID: String? = null
    var userName: String? = null
    var token: String? = null
    var age: String? = null
    var realName: String? = null
}

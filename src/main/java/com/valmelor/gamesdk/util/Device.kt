/*
 * Collects device identifiers (Android ID, IMEI, MAC address, user agent, brand and model) and an
 * emulator flag. Every one except brand and model is cached in Prefs, and later calls return the
 * stored value. The IMEI and MAC getters fall back through several sources in a fixed order and
 * return a fixed default when all of them fail. The emulator check asks the package manager
 * whether any activity can handle a dial intent.
 */
package com.valmelor.gamesdk.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.support.annotation.Keep
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebView

import com.valmelor.gamesdk.RequireSdkApi
import com.valmelor.gamesdk.internal.Prefs

import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

/** 移动设备的唯一标识 */
private const val KEY_ANDROID_ID = "ANDROID_ID"
/**
 * Prefs keys for the cached identifiers; KEY_IS_EMULATOR holds a boolean rather than a string.
 */
private const val KEY_IMEI = "IMEI"
private const val KEY_MAC = "MAC"
private const val KEY_UA = "UA"
private const val KEY_IS_EMULATOR = "IS_EMULATOR"

/** 日志标记 */
private const val TAG = "Device"

/** 默认的 IMEI 值 */
private const val DEFAULT_IMEI = "fffffffffffffff"

/**
 * 获取 Android ID
 * @param ctx 上下文
 * @return Android ID
 */
@Keep
@SuppressLint("HardwareIds")
fun getAndroidId(ctx: Context): String {
  // An empty stored value is treated like a missing one, so the system setting is read again.
  var androidID: String? = Prefs.getStringOrNull(KEY_ANDROID_ID)
  if (androidID.isNullOrEmpty()) {
    androidID = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
    // Only a non-empty ID is cached, so a failed read is retried on the next call.
    if (!androidID.isNullOrEmpty()) {
      Prefs.putString(KEY_ANDROID_ID, androidID)
    }
  }
  return androidID!!
}

/**
 * 获取设备厂商
 * @return 设备厂商
 */
@Keep
fun getBrand(): String = Build.BRAND

/**
 * 获取设备的 IMEI
 * @param ctx 上下文
 * @return 设备的 IMEI
 */
@Keep
fun getImei(ctx: Context): String {
  val imei: String
  // On Android 10 and later the default is returned without reading the device or touching Prefs.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    imei = DEFAULT_IMEI
  } else if (!hasPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
    // The default is not cached here, so a permission granted later lets a real value be read.
    Log.e(TAG, "getImei: no permission.")
    imei = DEFAULT_IMEI
  } else {
    var id: String? = Prefs.getStringOrNull(KEY_IMEI)
    if (id.isNullOrEmpty()) {
      // Any exception from readImei is swallowed and handled the same as an empty result.
      try {
        id = readImei(ctx)
      } catch (ignored: Exception) {
      }

      // The default is never cached, while a real value is stored so later calls skip
      // TelephonyManager.
      if (id.isNullOrEmpty()) {
        id = DEFAULT_IMEI
      } else {
        Prefs.putString(KEY_IMEI, id)
      }
    }
    imei = id!!
  }
  return imei
}

/**
 * 依次尝试多种方式读取 IMEI
 */
@SuppressLint("MissingPermission", "HardwareIds")
private fun readImei(context: Context): String {
  // Tries getImei(0) on API 26+, then the same method through reflection on API 21+, then
  // deviceId; the first non-empty result wins, and an empty string means none worked.
  val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
  var imei: String? = null
  // 26 以上版本从 manager 中获取
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    imei = manager.getImei(0) // 0 表示卡槽，可以区分
    if (!imei.isNullOrEmpty()) {
      return imei
    }
  }
  // 21 到 25 从反射获取
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    // A reflection failure becomes null, so the deviceId fallback still runs.
    imei = try { getImeiByReflection(manager) } catch (e: Exception) { null }
    if (!imei.isNullOrEmpty()) {
      return imei
    }
  }
  // 传统方式获取
  imei = manager.deviceId
  if (imei.isNullOrEmpty()) {
    imei = ""
  }
  return imei
}

private fun getImeiByReflection(tm: TelephonyManager): String? {
  // The method is looked up on the runtime class of the manager and invoked for slot 0.
  val c = Class.forName(tm.javaClass.name)
  val m = c.getMethod("getImei", Int::class.java)
  return m.invoke(tm, 0) as String?
}

private fun getInetAddress(): InetAddress? {
  // 查找第一个已启用网卡上的非回环 IPv4 地址
  try {
    val en = NetworkInterface.getNetworkInterfaces()
    while (en.hasMoreElements()) {
      val networkInterface = en.nextElement()
      if (networkInterface.isUp) {
        val enumIpAddr = networkInterface.inetAddresses
        while (enumIpAddr.hasMoreElements()) {
          val inetAddress = enumIpAddr.nextElement()
          if (!inetAddress.isLoopbackAddress && inetAddress.hostAddress.indexOf(':') < 0) {
            return inetAddress
          }
        }
      }
    }
  } catch (e: SocketException) {
    e.printStackTrace()
  }
  return null
}

@Keep
fun getMacAddress(ctx: Context): String {
  var mac = Prefs.getStringOrNull(KEY_MAC)
  if (!isNotNullOrEmpty(mac)) {
    // The 02:00:00:00:00:00 placeholder is rejected, so every source is tried for a real address.
    mac = getMacAddress(ctx, "02:00:00:00:00:00")
    if (mac != "02:00:00:00:00:00") {
      Prefs.putString(KEY_MAC, mac)
    }
  }
  return mac!!
}

/**
 * Tries WifiInfo, the wlan0 interface, the interface owning the first IPv4 address, then the
 * interface address file; the first value not in excepts is returned, otherwise an empty string.
 */
private fun getMacAddress(context: Context, vararg excepts: String?): String {
  var mac = getMacAddressByWifiInfo(context)
  if (isAddressNotInExcepts(mac, *excepts)) {
    return mac
  }
  mac = getMacAddressByNetworkInterface()
  if (isAddressNotInExcepts(mac, *excepts)) {
    return mac
  }
  mac = getMacAddressByInetAddress()
  if (isAddressNotInExcepts(mac, *excepts)) {
    return mac
  }
  mac = getMacAddressByFile()
  if (isAddressNotInExcepts(mac, *excepts)) {
    return mac
  }
  return ""
}

/**
 * 根据文件获取 MAC 地址
 */
private fun getMacAddressByFile(): String {
  // Reads the wifi interface name from a system property, then that interface's address file under
  // /sys/class/net; a nonzero code or missing output falls back to the placeholder.
  var result = ShellUtil.exec("getprop wifi.interface", false)
  if (result.code == 0) {
    val name = result.output
    if (name != null) {
      result = ShellUtil.exec("cat /sys/class/net/$name/address", false)
      if (result.code == 0) {
        val address = result.output
        if (address != null && address.isNotEmpty()) {
          return address
        }
      }
    }
  }
  return "02:00:00:00:00:00"
}

/**
 * 根据 IP 地址获取 MAC 地址
 */
private fun getMacAddressByInetAddress(): String {
  try {
    val inetAddress = getInetAddress()
    if (inetAddress != null) {
      // The interface is resolved from getInetAddress's result, so a device with no up,
      // non-loopback IPv4 address gets the placeholder.
      val network = NetworkInterface.getByInetAddress(inetAddress)
      if (network != null) {
        val bytes = network.hardwareAddress
        if (bytes != null && bytes.isNotEmpty()) {
          val stringBuilder = StringBuilder()
          for (b in bytes) {
            // Each byte becomes two lowercase hex digits plus a colon, then the trailing colon is
            // cut; e.g. bytes 0x0A, 0xFF give "0a:ff:" and then "0a:ff".
            stringBuilder.append(String.format("%02x:", b))
          }
          return stringBuilder.substring(0, stringBuilder.length - 1)
        }
      }
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }

  return "02:00:00:00:00:00"
}

/**
 * 根据 wlan0 网卡的 NetworkInterface 对象获取 Mac 地址
 */
private fun getMacAddressByNetworkInterface(): String {
  try {
    val networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces()
    while (networkInterfaceEnumeration.hasMoreElements()) {
      val network = networkInterfaceEnumeration.nextElement()
      // Only the interface named wlan0 is matched, ignoring case; if it has no hardware address,
      // the loop ends with the placeholder.
      if (network != null && network.name.equals("wlan0", ignoreCase = true)) {
        val bytes = network.hardwareAddress
        if (bytes != null && bytes.isNotEmpty()) {
          val stringBuilder = StringBuilder()
          for (b in bytes) {
            stringBuilder.append(String.format("%02x:", b))
          }
          return stringBuilder.substring(0, stringBuilder.length - 1)
        }
      }
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }

  return "02:00:00:00:00:00"
}

/**
 * 根据 WifiInfo 获取 MAC 地址
 */
@SuppressLint("HardwareIds", "MissingPermission")
private fun getMacAddressByWifiInfo(context: Context): String {
  try {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    // A null WifiInfo, a null address or an exception all yield the placeholder, the same failure
    // value the other sources use.
    return wifiInfo?.macAddress ?: "02:00:00:00:00:00"
  } catch (e: Exception) {
    e.printStackTrace()
  }
  return "02:00:00:00:00:00"
}

/**
 * 获取设备型号
 * @return 设备型号
 */
@Keep
fun getModel(): String = "${Build.MODEL}(${Build.VERSION.RELEASE})"

/**
 * 获取 UA
 * @return UA
 */
@Keep
fun getUserAgent(ctx: Context): String {
  var userAgent = Prefs.getStringOrNull(KEY_UA)
  // The user agent is read from the settings of a newly created WebView and then stored, so later
  // calls read it from Prefs.
  if (userAgent.isNullOrEmpty()) {
    val settings = WebView(ctx).settings
    userAgent = settings.userAgentString
    Prefs.putString(KEY_UA, userAgent)
  }
  return userAgent!!
}

private fun isAddressNotInExcepts(address: String?, vararg excepts: String?): Boolean {
  // With no excepts only the placeholder is rejected; with excepts given, only those exact values
  // return false.
  if (excepts.isEmpty()) {
    return "02:00:00:00:00:00" != address
  }
  for (filter in excepts) {
    if (address == filter) {
      return false
    }
  }
  return true
}

/**
 * 检查设备是否为模拟器
 * @param context 上下文
 * @return `true` 模拟器, `false` 非模拟器
 */
@RequireSdkApi(version = 106)
@Keep
fun isEmulator(context: Context): Boolean {
  // A stored flag is returned directly, without repeating the intent check.
  if (Prefs.contains(KEY_IS_EMULATOR)) {
    return Prefs.getBoolean(KEY_IS_EMULATOR)
  }

  var r = false
  try {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:10086")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // The device counts as an emulator when no activity resolves the dial intent.
    if (context.packageManager.resolveActivity(intent, 0) == null) {
      r = true
    }
  } catch (e: Exception) {
    // Only this exception path stores the flag; a result from the resolve check is not cached and
    // is recomputed on each call.
    Prefs.putBoolean(KEY_IS_EMULATOR, true)
    r = true
  } finally {
    return r
  }
}

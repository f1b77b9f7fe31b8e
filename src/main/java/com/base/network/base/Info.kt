/*
 * Gathers facts about the app, its locale, the telephony operator and the network interfaces. Each
 * fact is a Kotlin lazy value, computed at most once on first access and then cached for the
 * process. Lookup failures are printed and replaced with a default instead of being thrown. Some
 * values also have a property getter and a @JvmName function for Java callers.
 */
package com.base.network.base

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import com.mirarex.base.ext.app
import java.net.NetworkInterface
import java.util.Collections

/**
 * Resolved on first access, so app must already return the application by then.
 */
val pkgNameLazy = lazy {
    app.packageName
}

val pkgName: String
    get() = pkgNameLazy.value

/**
 * The pkgName property already compiles to a JVM getter named getPkgName, so this function needs a
 * different JVM name to avoid a signature clash.
 */
@JvmName("pkgNameOf")
fun getPkgName(): String = pkgName

val sdkVersionLazy = lazy {
    Build.VERSION.SDK_INT
}

val versionCodeLazy = lazy {
    return@lazy try {
        val packageInfo = app.packageManager.getPackageInfo(pkgName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // longVersionCode is a Long on API 28 and above, and toInt keeps only its low 32 bits.
            packageInfo.longVersionCode.toInt()
        } else {
            packageInfo.versionCode
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // A missing package yields version code 1 rather than an exception.
        1
    }
}

val versionCode: Int
    get() = versionCodeLazy.value

@JvmName("versionCodeOf")
fun getVersionCode(): Int = versionCode

val versionNameLazy = lazy {
    return@lazy try {
        app.packageManager.getPackageInfo(pkgName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

val languageLazy = lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // This reads the app's resource configuration, so it reflects any locale applied to the
        // app; the first entry is the preferred locale.
        app.resources.configuration.locales.get(0).language
    } else {
        app.resources.configuration.locale.language
    }
}

val appNameLazy = lazy {
    try {
        app.applicationInfo.loadLabel(app.packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

val simOperatorLazy = lazy {
    try {
        val telManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // This is the MCC+MNC string, and it is empty when the device is not registered on a
        // network.
        val plmn = telManager.networkOperator
        // Fall back to the SIM operator when no network operator is reported
        if (plmn.isEmpty()) telManager.simOperator else plmn
    } catch (t: Throwable) {
        t.printStackTrace()
        ""
    }
}

val simCountryIsoLazy = lazy {
    try {
        val telManager = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telManager.simCountryIso
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

val countryCodeLazy = lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Resources.getSystem reads the system configuration, so an app-level locale override does
        // not affect this value, unlike languageLazy.
        Resources.getSystem().configuration.locales.get(0).country
    } else {
        Resources.getSystem().configuration.locale.country
    }
}

val countryCode: String
    get() = countryCodeLazy.value

@JvmName("countryCodeOf")
fun getCountryCode(): String = countryCode

val isUseVpnLazy = lazy {
    try {
        val enumIfaces = NetworkInterface.getNetworkInterfaces()
        for (iface in Collections.list(enumIfaces)) {
            // Down interfaces and interfaces without addresses cannot be carrying tunnel traffic,
            // so they are skipped.
            if (!iface.isUp || iface.interfaceAddresses.size == 0) {
                continue
            }
            // An active tunnel or point-to-point interface indicates a VPN
            if (iface.name.startsWith("tun") || iface.name.startsWith("ppp")) {
                return@lazy true
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    // Also reached when enumeration throws, so failure reports no VPN.
    return@lazy false
}

/**
 * The value is cached after the first read, so a VPN that starts or stops later does not change
 * it.
 */
val isUseVpn: Boolean
    get() = isUseVpnLazy.value

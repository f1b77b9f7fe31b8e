/*
 * The candidate list is built once per instance and keeps only entries whose c() is true. Per
 * socket, the first entry whose a(socket) accepts it configures protocols or reports the selected
 * one. Trust-manager wrapping and cleartext checks go through Android platform APIs.
 */
package lc

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import mc.b_2
import mc.f_2
import mc.g_2
import mc.i_2
import mc.j_2
import mc.k_2
import oc.c_2
import okhttp3.Protocol

// TLS work is handed to the first supported socket adapter that matches the socket.
class a_2 : e_2() {

  val d: List<k_2>

  init {
    val socketAdapters = listOfNotNull<k_2>(
      if ("Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29) {
        // This entry exists only on Dalvik at SDK 29 or newer; otherwise the null is dropped by
        // listOfNotNull.
        mc.a_2()
      } else {
        null
      },
      j_2(f_2.f),
      j_2(i_2.a),
      j_2(g_2.a)
    )
    d = socketAdapters.filter { it.c() }
  }

  override fun b(trustManager: X509TrustManager): c_2 {
    val extensions =
      try {
        X509TrustManagerExtensions(trustManager)
      } catch (e: IllegalArgumentException) {
        // A trust manager rejected by the platform constructor gives null, so the elvis falls back
        // to super.b.
        null
      }
    return extensions?.let {
      b_2(trustManager, it)
    } ?: super.b(trustManager)
  }

  override fun d(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    // If no entry accepts the socket, nothing is configured and no error is raised.
    d
      .firstOrNull { it.a(sslSocket) }
      ?.d(sslSocket, hostname, protocols)
  }

  override fun f(sslSocket: SSLSocket): String? {
    // Returns null when no entry accepts the socket.
    return d
      .firstOrNull { it.a(sslSocket) }
      ?.b(sslSocket)
  }

  @SuppressLint("NewApi")
  override fun h(hostname: String): Boolean {
    return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
  }

  companion object {
    /**
     * True only when e_2.c.c() is true and the device runs SDK 29 or newer.
     */
    @JvmField
    val e = e_2.c.c() && Build.VERSION.SDK_INT >= 29
  }
}

package proxy.config

/**
 * 服务器配置.
 *
 * [profileName] 服务器配置名.
 * [server] 服务器地址.
 * [port] 服务器端口.
 * [useUdp] 是否使用 UDP.
 * [timeOut] 超时时长.
 *
 */
data class ServerProfile(
  var profileName: String,
  var server: String,
  var port: String,
  var useUdp: Boolean,
  var timeOut: Int
) {
  /**
   * The port is held as text and printed exactly as stored.
   */
  override fun toString(): String =
    "profileName= $profileName, server= $server, port= $port, useUdp= $useUdp, timeOut= $timeOut"
}

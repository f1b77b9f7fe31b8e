package proxy.config

import server.ServerConfig

/**
 * 服务器测试结果
 *
 * @property server 服务器地址
 * @property port 服务器端口
 * @property type 服务器类型
 * @property isUseUdp 是否使用 UDP
 * @property time 时间
 * @property isSuccess 是否成功
 *
 */
data class ServerTestResult(
  val server: String,
  val port: String,
  val type: ServerConfig.Type,
  val isUseUdp: Boolean,
  val time: Long,
  val isSuccess: Boolean
) {
  /**
   * Type is printed through its value property, not through its own toString.
   */
  override fun toString(): String =
    "server= $server, port= $port, type= ${type.value}, isUseUdp= $isUseUdp, time= $time, isSuccess= $isSuccess"
}

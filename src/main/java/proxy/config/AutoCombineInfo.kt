/*
 * Pairs a server type with its connection profiles for combined use.
 */
package proxy.config

import server.ServerConfig

/**
 * 自动组合信息.
 *
 * [type] 服务器类型.
 * [connections] 连接列表.
 *
 */
data class AutoCombineInfo(val type: ServerConfig.Type, val connections: List<ServerProfile>) {
  /**
   * The connection list is printed under the shorter key "conn".
   */
  override fun toString(): String = "AutoCombineInfo(type=$type, conn=$connections)"
}

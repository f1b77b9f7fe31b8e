/*
 * Four process-wide ad event counters, exposed as mutable static fields and starting at zero.
 */
package ads.state

object AdCounters {
  @JvmField
  var adLoadCount: Int = 0
  @JvmField
  var adShowCount: Int = 0
  @JvmField
  var adClickCount: Int = 0
  @JvmField
  var adFailCount: Int = 0
}

package ads

/** The full-screen ad controller of the screens (one class under the names they import). */
typealias AdController = com.mirarex.ad.adapter.FullAdAdapter

/*
 * Parses OpenVPN configuration text into a profile and keeps it in VpnCertStore: setupCert fills
 * certProfile and setupCertXc fills certXcProfile. Each call runs on the Default dispatcher, wraps
 * the UTF-8 bytes of the text in a reader, passes the reader to a new ConfigParser and stores the
 * parsed result. I/O and parse errors are printed and logged, and the stored profile is not
 * assigned when parseConfig throws.
 */
package com.core.openvpn.provide

import com.core.openvpn.VpnProfile
import com.core.openvpn.core.ConfigParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.io.use

object OpenCertHelper {

    suspend internal fun setupCert(cert: String) {
        withContext(Dispatchers.Default) {
            val parser = ConfigParser()
            var isr = InputStreamReader(
                ByteArrayInputStream(
                    cert.toByteArray(
                        Charsets.UTF_8
                    )
                )
            )
            "OpenVpn store cert".debugLog()

            try {
                // use closes the reader even when parsing throws. The store is written only after
                // parseConfig returns.
                isr.use {
                    parser.parseConfig(it)
                    VpnCertStore.certProfile = parser.parsedResult()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                "OpenVpn parse cert due to IOException, error: ${e.message}".debugLog()
            } catch (e: ConfigParser.ConfigParseError) {
                e.printStackTrace()
                "OpenVpn parse cert Error, error: ${e.message}".debugLog()
            }
        }
    }

    suspend internal fun setupCertXc(cert: String) {
        withContext(Dispatchers.Default) {
            val parser = ConfigParser()
            var isr = InputStreamReader(
                ByteArrayInputStream(
                    cert.toByteArray(
                        Charsets.UTF_8
                    )
                )
            )
            "OpenVpn store cert".debugLog()

            try {
                isr.use {
                    parser.parseConfig(it)
                    // This is the only line that differs from setupCert, so any change to the
                    // parsing steps must be made in both methods.
                    VpnCertStore.certXcProfile = parser.parsedResult()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                "OpenVpn parse cert due to IOException, error: ${e.message}".debugLog()
            } catch (e: ConfigParser.ConfigParseError) {
                e.printStackTrace()
                "OpenVpn parse cert Error, error: ${e.message}".debugLog()
            }
        }
    }
}

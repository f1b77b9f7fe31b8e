/*
 * Stand-in for the OpenVPN engine's config parser (com.core.openvpn.core.ConfigParser of the
 * OpenVPN library, not available here). It reads .ovpn text: one directive per line with
 * arguments split on blanks ("quoted" arguments kept whole), '#' and ';' comments, and inline
 * blocks such as <ca>...</ca>.
 */
package com.core.openvpn.core

import com.core.openvpn.VpnProfile
import java.io.BufferedReader
import java.io.IOException
import java.io.Reader

class ConfigParser {

    class ConfigParseError(message: String) : Exception(message)

    private var result: VpnProfile? = null

    @Throws(IOException::class, ConfigParseError::class)
    fun parseConfig(reader: Reader) {
        val profile = VpnProfile("converted Profile")
        val lines = BufferedReader(reader).readLines()
        var i = 0
        while (i < lines.size) {
            val line = lines[i].trim()
            i++
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                val name = line.substring(1, line.length - 1)
                val end = "</$name>"
                val body = StringBuilder()
                while (true) {
                    if (i >= lines.size) throw ConfigParseError("No end tag for <$name>")
                    val inner = lines[i]
                    i++
                    if (inner.trim() == end) break
                    body.append(inner).append('\n')
                }
                profile.inlineBlocks[name] = body.toString()
                continue
            }
            val args = split(line)
            profile.options.getOrPut(args[0]) { mutableListOf() }.add(args.drop(1))
        }
        if (profile.options.isEmpty() && profile.inlineBlocks.isEmpty()) {
            throw ConfigParseError("No OpenVPN directive found")
        }
        result = profile
    }

    fun parsedResult(): VpnProfile = result ?: throw IllegalStateException("parseConfig has not succeeded")

    /**
     * Only double quotes group words here, and a backslash stays a plain character, unlike the
     * OpenVPN config format, which also accepts single quotes and backslash escapes.
     */
    private fun split(line: String): List<String> {
        val out = mutableListOf<String>()
        val word = StringBuilder()
        var quoted = false
        for (c in line) {
            when {
                c == '"' -> quoted = !quoted
                !quoted && (c == '#' || c == ';') && word.isEmpty() -> break
                !quoted && c.isWhitespace() -> if (word.isNotEmpty()) {
                    out.add(word.toString()); word.clear()
                }
                else -> word.append(c)
            }
        }
        if (word.isNotEmpty()) out.add(word.toString())
        return out
    }
}

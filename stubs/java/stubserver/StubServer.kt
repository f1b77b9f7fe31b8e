/*
 * Stand-in for the app's backend, which can't be had here: the HTTP API on port 8080
 * (POST /apls/conf, /apls/getList, /apls/ipLocs, /apls/getCert, also under a serverData
 * prefix) and the collector of the UDP reports (udp.UdpSender.PORT). It speaks the app's wire format: request
 * bodies are encrypted with CryptUtil (the empty ipLocs one is not), answers are the gzip of the
 * encrypted JSON, sent without a Content-Encoding header. The answers come from the files in
 * stubs/data/ (config.json, servers.json, iplocation.json, cert.ovpn, cert_xc.ovpn); the IP
 * answer carries the caller's own address. Start: see README (main below).
 */
package stubserver

import com.core.cryptlib.CryptUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import udp.UdpSender
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlin.concurrent.thread

class StubServer(
    private val dataDir: File,
    httpPort: Int = HTTP_PORT,
    private val udpPort: Int? = UdpSender.PORT,
    host: String = "127.0.0.1",
) {
    private val address = InetAddress.getByName(host)
    private val http: HttpServer = HttpServer.create(InetSocketAddress(address, httpPort), 0)
    private var udp: DatagramSocket? = null

    /** The HTTP port actually bound (useful when started on port 0). */
    val port: Int get() = http.address.port

    fun start(): StubServer {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                exchange.sendResponseHeaders(500, -1)
            } finally {
                exchange.close()
            }
        }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        println("stub server: http://${address.hostAddress}:$port/apls/ (data: ${dataDir.absolutePath})")
        udpPort?.let { p ->
            val socket = DatagramSocket(InetSocketAddress(address, p))
            udp = socket
            println("stub server: UDP reports on ${address.hostAddress}:${socket.localPort}")
            thread(name = "stub-udp", isDaemon = true) { receiveReports(socket) }
        }
        return this
    }

    fun stop() {
        http.stop(0)
        (http.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        udp?.close()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val caller = exchange.remoteAddress.address.hostAddress
        val endpoint = path.substringAfterLast('/')
        if (exchange.requestMethod != "POST" || endpoint !in ENDPOINTS) {
            println("HTTP ${exchange.requestMethod} $path from $caller -> 404")
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val body = exchange.requestBody.readBytes()
        val params = if (body.isEmpty()) null else try {
            JsonParser.parseString(String(CryptUtil.decrypt(body), Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) {
            println("HTTP POST $path from $caller -> 400 (body not readable: $e)")
            exchange.sendResponseHeaders(400, -1)
            return
        }
        val answer = when (endpoint) {
            "conf" -> readData("config.json")
            "getList" -> readData("servers.json")
            "getCert" -> certAnswer(params)
            else -> ipAnswer(caller)
        }
        println("HTTP POST $path from $caller params=${params ?: "{}"} -> 200")
        val bytes = gzip(CryptUtil.encrypt(answer.toByteArray(Charsets.UTF_8)))
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun readData(name: String): String = File(dataDir, name).readText(Charsets.UTF_8)

    /** The certificate text (CertBean): cert_xc.ovpn when the request asks for "xc" 1, else cert.ovpn. */
    private fun certAnswer(params: JsonObject?): String {
        val xc = params?.get("xc")?.asInt == 1
        val json = JsonObject()
        json.add("cerVer", JsonParser.parseString(readData("servers.json")).asJsonObject.get("cerVer"))
        json.addProperty("oStore", readData(if (xc) "cert_xc.ovpn" else "cert.ovpn"))
        return json.toString()
    }

    /** The location record of the data file, with the caller's own address as the ip. */
    private fun ipAnswer(caller: String): String {
        val json = JsonParser.parseString(readData("iplocation.json")).asJsonObject
        json.addProperty("dip", caller)
        return json.toString()
    }

    private fun receiveReports(socket: DatagramSocket) {
        val buffer = ByteArray(64 * 1024)
        while (!socket.isClosed) {
            try {
                val packet = DatagramPacket(buffer, buffer.size)
                socket.receive(packet)
                val text = String(packet.data, packet.offset, packet.length, Charsets.UTF_8)
                println("UDP report from ${packet.address.hostAddress}: $text")
            } catch (e: Exception) {
                if (!socket.isClosed) e.printStackTrace()
            }
        }
    }

    companion object {
        const val HTTP_PORT = 8080
        private val ENDPOINTS = setOf("conf", "getList", "ipLocs", "getCert")

        fun gzip(bytes: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            return out.toByteArray()
        }
    }
}

/**
 * Arguments (all optional): data directory (stubs/data), HTTP port (8080), UDP port
 * (udp.UdpSender.PORT). The address bound is 127.0.0.1, or the system property stub.host.
 */
fun main(args: Array<String>) {
    val dataDir = File(args.getOrNull(0) ?: "stubs/data")
    val httpPort = args.getOrNull(1)?.toInt() ?: StubServer.HTTP_PORT
    val udpPort = args.getOrNull(2)?.toInt() ?: UdpSender.PORT
    val host = System.getProperty("stub.host", "127.0.0.1")
    StubServer(dataDir, httpPort, udpPort, host).start()
    Thread.currentThread().join()
}

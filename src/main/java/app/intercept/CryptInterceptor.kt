package app.intercept

import android.util.Log
import com.base.network.api.ConfigBean
import com.base.network.base.NetException
import com.base.network.util.GsonUtil
import com.core.cryptlib.CryptUtil
import com.mirarex.base.ext.app
import com.mirarex.base.ext.sp
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

class CryptInterceptor : Interceptor {

    // Moves the request onto a random server prefix, encrypts its body and decrypts the gzipped response.
    override fun intercept(chain: Interceptor.Chain): Response {
        val sourceRequest = chain.request()
        var sourceUrl = sourceRequest.url.toString()
        Log.i(TAG, "request url is $sourceUrl")

        // The url is replaced only after both the prefix and the sub-api are appended, so any
        // failure keeps the original url.
        try {
            val stringBuilder = StringBuilder()
            if (appendRandomPrefix(stringBuilder)) {
                Log.i(TAG, "randomPrefix is $stringBuilder")
                appendSubApi(sourceUrl, stringBuilder)
                Log.i(TAG, "subApi is $stringBuilder")
                sourceUrl = stringBuilder.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.i(TAG, "convert url is $sourceUrl")

        // A null result or an exception other than NetException falls through to sending the
        // original request to the original url.
        try {
            val response = exchange(chain, sourceRequest, sourceUrl)
            if (response != null) {
                return response
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is NetException) {
                return errorResponse(e)
            }
        }

        return chain.proceed(sourceRequest)
    }

    private fun exchange(sourceChain: Interceptor.Chain, sourceRequest: Request, sourceUrl: String): Response? {
        val buffer = Buffer()
        sourceRequest.body?.writeTo(buffer)
        val byteAry = buffer.readByteArray()
        // An empty body is sent unchanged to the original url, but its response is still unzipped
        // and decrypted below.
        val newResponse = if (byteAry.isEmpty()) {
            sourceChain.proceed(sourceRequest)
        } else {
            val newByteAry = try {
                CryptUtil.encrypt(byteAry)
            } catch (e: Exception) {
                e.printStackTrace()
                // 1001 marks an encryption failure, while 1006 covers both sending and response
                // decoding.
                throw NetException(1001, "due to -> Encrypt error, ${e.message ?: e.localizedMessage}")
            }

            try {
                val contentType = sourceRequest.body?.contentType()
                // The original content type is kept even though the bytes are now ciphertext.
                val requestBody = newByteAry.toRequestBody(contentType, 0, newByteAry.size)

                // The method is always POST, whatever the original request used.
                val newRequest = sourceRequest.newBuilder()
                    .url(sourceUrl)
                    .method("POST", requestBody)
                    .build()

                sourceChain.proceed(newRequest)
            } catch (e: Exception) {
                e.printStackTrace()
                throw NetException(1006, "due to -> Request error, ${e.message ?: e.localizedMessage}")
            }
        }

        val oldResponseBody = newResponse.body
        if (oldResponseBody != null) {
            try {
                Log.i(TAG, "origin response body is $oldResponseBody, and url is $sourceUrl")
                // The response must be gzip wrapping ciphertext, so it is unzipped first and
                // decrypted second.
                val newResponseBody = oldResponseBody.bytes().run {
                    ByteArrayInputStream(this).run {
                        GZIPInputStream(this).run {
                            val readBytes = readBytes()
                            close()
                            readBytes
                        }
                    }
                }.run { CryptUtil.decrypt(this) }.run {
                    val contentType = oldResponseBody.contentType()
                    val targetBuffer = Buffer()
                    targetBuffer.write(this)
                    // The declared length is the decrypted size, not the size received.
                    targetBuffer.asResponseBody(contentType, size.toLong())
                }
                return newResponse.newBuilder().body(newResponseBody).build()
            } catch (e: Exception) {
                e.printStackTrace()
                throw NetException(1006, "due to -> Request error, ${e.message ?: e.localizedMessage}")
            }
        }
        // A response without a body makes intercept proceed with the original request.
        return null
    }

    /**
     * The error code becomes the HTTP status, and the placeholder request exists only because
     * Response.Builder requires one.
     */
    private fun errorResponse(e: NetException): Response {
        val byteAry = ByteArray(0)
        val buffer = Buffer()
        buffer.write(byteAry)
        return Response.Builder()
            .code(e.errorCode)
            .message(e.errorMsg)
            .protocol(Protocol.HTTP_1_1)
            .body(buffer.asResponseBody(null, 0))
            .request(Request.Builder().url("http://localhost/").build())
            .build()
    }

    /**
     * Any failure to read, decrypt or parse the bundled asset yields null.
     */
    private fun fetchServerData(): List<String>? {
        try {
            val inputStream = app.assets.open("FjConfig")
            inputStream.use {
                val readBytes = inputStream.readBytes().run {
                    CryptUtil.decryptLL(this)
                }
                val serverData = String(readBytes, Charsets.UTF_8)
                val bean: ConfigBean = GsonUtil.gson.fromJson(serverData, GsonUtil.newParameterizedType(ConfigBean::class.java))
                return bean.serverData
            }
        } catch (e: Exception) {
        }
        return null
    }

    // Appends a random entry of the stored server data, or of the bundled config when nothing is stored.
    fun appendRandomPrefix(stringBuilder: StringBuilder): Boolean {
        // The config stores the prefixes as a string set. Only a missing set falls back to the
        // bundled config, and an empty one yields no prefix.
        val serverData = try {
            sp.getStringSet("SERVER_DATA", null)?.toList()
        } catch (e: Exception) {
            null
        } ?: fetchServerData()
        if (serverData.isNullOrEmpty())
            return false
        stringBuilder.append(serverData.random())
        return true
    }

    // Joins the prefix, without a trailing '/', with the url's part from its last '/'.
    fun appendSubApi(sourceUrl: String, stringBuilder: StringBuilder) {
        // With no '/' in the url, index stays -1 and substring throws, so intercept keeps the
        // original url.
        val lastIndex = sourceUrl.run {
            var index = -1
            for (i in length - 1 downTo 0) {
                if (get(i) == '/') {
                    index = i
                    break
                }
            }
            index
        }
        // At most one trailing '/' is dropped, so prefix "p/" and url ending "/v1/login" give
        // "p/login".
        val old = if (stringBuilder.endsWith("/"))
            stringBuilder.subSequence(0, stringBuilder.length - "/".length)
        else
            stringBuilder.subSequence(0, stringBuilder.length)
        stringBuilder.clear()
        stringBuilder.append(old)
        stringBuilder.append(sourceUrl.substring(lastIndex))
    }

    companion object {
        private const val TAG = "MInterceptor >>> "
    }
}

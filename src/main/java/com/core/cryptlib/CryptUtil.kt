package com.core.cryptlib

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Symmetric cipher of the request and response bodies (encrypt/decrypt) and of the saved and
 * bundled config files (encryptLL/decryptLL): AES-GCM, a random 12-byte nonce in front of the
 * cipher text. Each failure (wrong key, cut or changed data) throws.
 */
object CryptUtil {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val NONCE_SIZE = 12
    private const val TAG_BITS = 128

    /** Key of the bodies exchanged with the server. */
    private const val NET_KEY = "q7Lm2Xv9Rk4Tp8Wz"

    /** Key of the local config copies (localC, FjConfig). */
    private const val LOCAL_KEY = "Hb5Nc1Ye6Us3Jd0F"

    private val random by lazy { SecureRandom() }

    fun encrypt(data: ByteArray): ByteArray = seal(NET_KEY, data)

    fun decrypt(data: ByteArray): ByteArray = open(NET_KEY, data)

    fun encryptLL(data: ByteArray): ByteArray = seal(LOCAL_KEY, data)

    fun decryptLL(data: ByteArray): ByteArray = open(LOCAL_KEY, data)

    private fun keyOf(key: String) = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")

    private fun seal(key: String, data: ByteArray): ByteArray {
        val nonce = ByteArray(NONCE_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), GCMParameterSpec(TAG_BITS, nonce))
        return nonce + cipher.doFinal(data)
    }

    private fun open(key: String, data: ByteArray): ByteArray {
        require(data.size > NONCE_SIZE) { "cipher text too short: ${data.size}" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), GCMParameterSpec(TAG_BITS, data, 0, NONCE_SIZE))
        return cipher.doFinal(data, NONCE_SIZE, data.size - NONCE_SIZE)
    }
}

/*
 * Wraps sale/terminal JSON messages in an encrypted envelope and unwraps them again, using an
 * 80-byte key file made of an HMAC key, an AES key and a base IV. generateKeyFile derives that
 * material from a passphrase with PBKDF2 and writes it to disk, and loadDerivedKey reads it back
 * and splits it. encryptRequest needs the key loaded at construction: it AES-CBC encrypts the
 * whole message under the file IV XORed with a random nonce, computes an HMAC over the plaintext,
 * and keeps only the MessageHeader in the clear. decryptResponse reverses this with the key named
 * in the message's trailer, then checks the HMAC and that the inner and outer headers match.
 * Failures are logged and reported as an empty string or null rather than thrown.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * keyIdentifier and keyVersion select the key file used by encryptRequest and are also written
 * into every outgoing SecurityTrailer.
 */
class AdyenNexoCryptoTool(
    private val keyDir: String,
    private val keyIdentifier: String? = null,
    private val keyVersion: Long = 0
) {
    /**
     * These three lengths add up to 80 bytes (32 + 32 + 16), the exact size that splitKeyMaterial,
     * loadDerivedKey and deriveKeyMaterial all depend on.
     */
    private val HMAC_KEY_LENGTH = 32
    private val CIPHER_KEY_LENGTH = 32
    private val IV_LENGTH = 16
    private val KEY_SALT = "AdyenNexoV1Salt".toByteArray()
    private val KEY_ITERATIONS = 4000

    private val ENCRYPT_ALGORITHM = "AES/CBC/PKCS5Padding"
    private val HMAC_ALGORITHM = "HmacSHA256"
    private val KEY_DERIVE_ALGORITHM = "PBKDF2WithHmacSHA1"

    private val TAG = "POSService"
    val loger: Logger = LoggerFactory.getLogger(TAG)

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    data class DerivedKey(
        val hmacKey: ByteArray,
        val cipherKey: ByteArray,
        val iv: ByteArray
    )

    /**
     * Stays null unless init loads a key, and encryptRequest refuses to run while it is null.
     */
    private var derivedKey: DerivedKey? = null

    init {
        // A key is loaded only when both an identifier and a positive version are given. With the
        // default version 0 the tool can still decrypt and generate key files, but it cannot
        // encrypt.
        if (keyIdentifier != null && keyVersion > 0) {
            derivedKey = loadDerivedKey(keyIdentifier, keyVersion)
        }
    }

    /**
     * Runs its checks in order: directory, blank id, version, path characters, then passphrase
     * strength. It then writes hmacKey, cipherKey and iv back to back, the same layout
     * splitKeyMaterial expects. The new key is not loaded into derivedKey.
     */
    fun generateKeyFile(keyId: String, keyVer: Long, passphrase: String) {
        try {
            validateDir(keyDir)
            if (keyId.isBlank()) {
                loger.error("Key Identifier不能为空")
                return
            }
            if (keyVer <= 0) {
                loger.error("Key Version必须大于0")
                return
            }
            if (!isPlainKeyFileName(keyId, keyVer)) {
                loger.error("Key Identifier包含非法路径字符")
                return
            }
            if (!validatePassphrase(passphrase)) {
                loger.error("Passphrase不符合安全要求")
                return
            }

            // If derivation fails this array is empty, splitKeyMaterial throws, and the catch
            // below logs the error, so no file is written.
            val derivedKeyMaterial = deriveKeyMaterial(passphrase.toCharArray())
            val (hmacKey, cipherKey, iv) = splitKeyMaterial(derivedKeyMaterial)

            val filePath = buildKeyFilePath(keyId, keyVer)
            // An existing file with the same id and version is truncated and overwritten.
            FileOutputStream(filePath).use { fos ->
                fos.write(hmacKey)
                fos.write(cipherKey)
                fos.write(iv)
            }
        } catch (e: Exception) {
            loger.error("生成密钥文件失败: ${e.message}", e)
        }
    }

    fun encryptRequest(rawRequest: String): String {
        return try {
            val currentDerivedKey = derivedKey ?: run {
                loger.error("密钥未初始化，请先加载密钥")
                return ""
            }
            if (rawRequest.isBlank()) {
                loger.error("原始请求不能为空")
                return ""
            }

            val rawRequestBytes = rawRequest.toByteArray(Charsets.UTF_8)
            // A fresh 16-byte nonce is drawn on each call and sent as the trailer's Nonce, so the
            // same plaintext encrypts differently every time.
            val nonceBytes = ByteArray(IV_LENGTH)
            SecureRandom().nextBytes(nonceBytes)

            val encryptedBytes = aesEncrypt(rawRequestBytes, currentDerivedKey, nonceBytes)
            // The HMAC covers the plaintext, not the ciphertext, and decryptResponse recomputes it
            // after decrypting.
            val hmacBytes = generateHmac(rawRequestBytes, currentDerivedKey.hmacKey)

            // Malformed JSON becomes an empty object here, so it falls through to the unknown-type
            // branch and returns "".
            val originalMsg = parseJson(rawRequest)
            var originMessageHeader: JsonObject
            var innerObj: JsonObject
            val isRequest: Boolean

            when {
                originalMsg.has("SaleToPOIRequest") -> {
                    innerObj = originalMsg["SaleToPOIRequest"].asJsonObject
                    originMessageHeader = innerObj["MessageHeader"]?.asJsonObject ?: run {
                        loger.error("原始请求缺少MessageHeader")
                        return ""
                    }
                    isRequest = true
                }

                originalMsg.has("SaleToPOIResponse") -> {
                    innerObj = originalMsg["SaleToPOIResponse"].asJsonObject
                    originMessageHeader = innerObj["MessageHeader"]?.asJsonObject ?: run {
                        loger.error("原始请求缺少MessageHeader")
                        return ""
                    }
                    isRequest = false
                }

                else -> {
                    loger.error("未知消息类型，缺少SaleToPOIRequest/SaleToPOIResponse")
                    return ""
                }
            }

            // Only the original MessageHeader is copied into the envelope. Every other field
            // exists only inside the encrypted NexoBlob.
            buildSecuredMessage(originMessageHeader, encryptedBytes, hmacBytes, nonceBytes, isRequest)
        } catch (e: Exception) {
            loger.error("加密请求失败: ${e.message}", e)
            ""
        }
    }

    /**
     * Uses the key named by the message's own KeyIdentifier and KeyVersion, not the key given to
     * the constructor. It returns the decrypted JSON text, or "" if any check fails.
     */
    fun decryptResponse(encryptedResponse: String): String {
        return try {
            val responseObj = parseJson(encryptedResponse)

            val (innerObj, isRequest) = when {
                responseObj.has("SaleToPOIRequest") -> responseObj["SaleToPOIRequest"].asJsonObject to true
                responseObj.has("SaleToPOIResponse") -> responseObj["SaleToPOIResponse"].asJsonObject to false
                else -> {
                    loger.error("未知消息类型")
                    return ""
                }
            }

            val messageHeader = innerObj["MessageHeader"]?.asJsonObject
            val nexoBlobBase64 = innerObj["NexoBlob"]?.asString
            val securityTrailer = innerObj["SecurityTrailer"]?.asJsonObject

            if (messageHeader == null || nexoBlobBase64 == null || securityTrailer == null) {
                loger.error("解密响应缺少必要字段")
                return ""
            }

            // A missing version becomes -1 and is rejected along with any value other than 1.
            val adyenCryptoVersion = securityTrailer["AdyenCryptoVersion"]?.asInt ?: -1
            if (adyenCryptoVersion != 1) {
                loger.error("不支持的AdyenCryptoVersion: $adyenCryptoVersion")
                return ""
            }

            val keyIdentifier = securityTrailer["KeyIdentifier"]?.asString ?: ""
            val keyVersion = securityTrailer["KeyVersion"]?.asLong ?: 0
            val nonceBase64 = securityTrailer["Nonce"]?.asString ?: ""
            val hmacBase64 = securityTrailer["Hmac"]?.asString ?: ""

            // A missing KeyIdentifier defaults to "", which isPlainKeyFileName rejects.
            // loadDerivedKey then returns null and this method returns "".
            val currentDerivedKey = loadDerivedKey(keyIdentifier, keyVersion) ?: return ""

            val encryptedBytes = Base64.getDecoder().decode(nexoBlobBase64)
            val nonceBytes = Base64.getDecoder().decode(nonceBase64)
            // A nonce that is not 16 bytes makes xorBytes return an empty IV, cipher.init then
            // throws, and the catch returns "".
            val xorIv = xorBytes(currentDerivedKey.iv, nonceBytes)

            val cipher = Cipher.getInstance(ENCRYPT_ALGORITHM)
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(currentDerivedKey.cipherKey, "AES"),
                IvParameterSpec(xorIv)
            )
            // A wrong key or corrupted blob normally fails the padding check here and ends in the
            // catch.
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            val decryptedStr = String(decryptedBytes, Charsets.UTF_8)

            val expectedHmac = generateHmac(decryptedBytes, currentDerivedKey.hmacKey)
            val actualHmac = Base64.getDecoder().decode(hmacBase64)
            if (!actualHmac.contentEquals(expectedHmac)) {
                loger.error("HMAC验证失败，数据可能被篡改")
                return ""
            }

            val decryptedObj = parseJson(decryptedStr)
            var decInnerObj: JsonObject? = null
            
            // The decrypted body must use the same wrapper key as the outer message. A request
            // wrapped as a response leaves decInnerObj null, and the header check then fails.
            if (isRequest) {
                decInnerObj = decryptedObj["SaleToPOIRequest"]?.asJsonObject
            } else {
                decInnerObj = decryptedObj["SaleToPOIResponse"]?.asJsonObject
            }
            val decMessageHeader = decInnerObj?.get("MessageHeader")?.asJsonObject

            if (!validateInnerAndOuterHeader(decMessageHeader, messageHeader)) {
                loger.error("内外层MessageHeader不一致，非法响应")
                return ""
            }

            decryptedStr
        } catch (e: Exception) {
            loger.error("解密响应失败: ${e.message}", e)
            ""
        }
    }

    /**
     * Compares eight header fields by their string values. A field missing from both sides counts
     * as equal (null == null), and a field present on only one side makes the check fail.
     */
    fun validateInnerAndOuterHeader(inner: JsonObject?, outer: JsonObject?): Boolean {
        if (inner == null || outer == null) return false
        val requiredFields = listOf(
            "DeviceID", "MessageCategory", "MessageClass",
            "MessageType", "SaleID", "ServiceID", "POIID", "ProtocolVersion"
        )
        for (field in requiredFields) {
            if (inner[field]?.asString != outer[field]?.asString) return false
        }
        return true
    }

    /**
     * Requires the whole 80 bytes to arrive from a single read call. A shorter file is rejected,
     * and a longer one is accepted with only its first 80 bytes used.
     */
    fun loadDerivedKey(keyId: String, keyVer: Long): DerivedKey? {
        return try {
            if (!isPlainKeyFileName(keyId, keyVer)) {
                loger.error("Key Identifier包含非法路径字符")
                return null
            }
            val filePath = buildKeyFilePath(keyId, keyVer)
            val file = File(filePath)
            if (!file.exists()) {
                loger.error("密钥文件不存在: $filePath")
                return null
            }
            val keyMaterial = ByteArray(HMAC_KEY_LENGTH + CIPHER_KEY_LENGTH + IV_LENGTH)
            FileInputStream(file).use { fis ->
                val readBytes = fis.read(keyMaterial)
                if (readBytes != keyMaterial.size) {
                    loger.error("密钥文件损坏，需要${keyMaterial.size}字节")
                    return null
                }
            }
            splitKeyMaterial(keyMaterial)
        } catch (e: Exception) {
            loger.error("加载密钥失败: ${e.message}", e)
            null
        }
    }

    /**
     * The fixed salt and iteration count make the result deterministic: the same passphrase always
     * gives the same 80 bytes (640 bits requested). Returns an empty array on failure.
     */
    fun deriveKeyMaterial(passphrase: CharArray): ByteArray {
        return try {
            val spec = PBEKeySpec(
                passphrase,
                KEY_SALT,
                KEY_ITERATIONS,
                (HMAC_KEY_LENGTH + CIPHER_KEY_LENGTH + IV_LENGTH) * 8
            )
            val factory = SecretKeyFactory.getInstance(KEY_DERIVE_ALGORITHM)
            factory.generateSecret(spec).encoded
        } catch (e: Exception) {
            loger.error("派生密钥失败: ${e.message}", e)
            byteArrayOf()
        }
    }

    /**
     * The layout is bytes 0–31 for the HMAC key, 32–63 for the AES key and 64–79 for the base IV.
     * Any other length throws instead of returning.
     */
    fun splitKeyMaterial(keyMaterial: ByteArray): DerivedKey {
        if(keyMaterial.size!=80){
            loger.error("密钥材料必须是80字节")
            throw IllegalArgumentException("密钥材料必须是80字节")
        }
        return DerivedKey(
            keyMaterial.copyOfRange(0, HMAC_KEY_LENGTH),
            keyMaterial.copyOfRange(HMAC_KEY_LENGTH, HMAC_KEY_LENGTH + CIPHER_KEY_LENGTH),
            keyMaterial.copyOfRange(
                HMAC_KEY_LENGTH + CIPHER_KEY_LENGTH,
                HMAC_KEY_LENGTH + CIPHER_KEY_LENGTH + IV_LENGTH
            )
        )
    }

    /**
     * For example, keyDir "/keys", keyId "term" and version 3 give "/keys/term.3.key" on a system
     * whose separator is '/'.
     */
    fun buildKeyFilePath(keyId: String, keyVer: Long): String {
        return "$keyDir${File.separator}${keyId}.${keyVer}.key"
    }

    /**
     * File(fileName).name equals fileName only when the name has no platform separator. The
     * explicit checks also reject both slash kinds on every platform, so an id like "../x" is
     * refused.
     */
    private fun isPlainKeyFileName(keyId: String, keyVer: Long): Boolean {
        val fileName = "${keyId}.${keyVer}.key"
        return keyId.isNotEmpty() && File(fileName).name == fileName && !keyId.contains('/') && !keyId.contains('\\')
    }

    /**
     * Must use the same IV derivation as decryptResponse, or decryption produces garbage. Returns
     * an empty array on failure, and encryptRequest still builds an envelope around it.
     */
    fun aesEncrypt(plainBytes: ByteArray, derivedKey: DerivedKey, ivMod: ByteArray): ByteArray {
        return try {
            // The effective IV is the key file's IV XORed with the per-message nonce
            val xorIv = xorBytes(derivedKey.iv, ivMod)
            val cipher = Cipher.getInstance(ENCRYPT_ALGORITHM)
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(derivedKey.cipherKey, "AES"),
                IvParameterSpec(xorIv)
            )
            cipher.doFinal(plainBytes)
        } catch (e: Exception) {
            loger.error("AES加密失败: ${e.message}", e)
            byteArrayOf()
        }
    }

    /**
     * HmacSHA256 always yields 32 bytes. An empty result means initialisation or the MAC
     * computation failed.
     */
    fun generateHmac(data: ByteArray, hmacKey: ByteArray): ByteArray {
        return try {
            val mac = Mac.getInstance(HMAC_ALGORITHM)
            mac.init(SecretKeySpec(hmacKey, HMAC_ALGORITHM))
            mac.doFinal(data)
        } catch (e: Exception) {
            loger.error("HMAC生成失败: ${e.message}", e)
            byteArrayOf()
        }
    }

    /**
     * XORs byte by byte, for example 0x0F xor 0xF0 = 0xFF. Arrays of different lengths give an
     * empty array instead of an exception.
     */
    fun xorBytes(a: ByteArray, b: ByteArray): ByteArray {
        if (a.size != b.size) {
            loger.error("字节数组长度不匹配")
            return byteArrayOf()
        }
        return a.mapIndexed { index, byte -> (byte.toInt() xor b[index].toInt()).toByte() }.toByteArray()
    }

    /**
     * Input that is malformed or not a JSON object yields an empty JsonObject, so callers see no
     * keys rather than an exception.
     */
    fun parseJson(jsonStr: String): JsonObject {
        return try {
            JsonParser.parseString(jsonStr).asJsonObject
        } catch (e: Exception) {
            loger.error("解析JSON失败: ${e.message}", e)
            JsonObject()
        }
    }

    fun buildSecuredMessage(
        messageHeader: JsonObject,
        encryptedBytes: ByteArray,
        hmacBytes: ByteArray,
        ivMod: ByteArray,
        isRequest: Boolean
    ): String {
        val nexoBlobBase64 = Base64.getEncoder().encodeToString(encryptedBytes)
        val hmacBase64 = Base64.getEncoder().encodeToString(hmacBytes)
        val nonceBase64 = Base64.getEncoder().encodeToString(ivMod)

        // KeyIdentifier and KeyVersion come from the constructor, which matches the key in
        // derivedKey because init loaded that same pair.
        val securityTrailer = JsonObject().apply {
            addProperty("Hmac", hmacBase64)
            addProperty("KeyIdentifier", keyIdentifier)
            addProperty("KeyVersion", keyVersion)
            addProperty("AdyenCryptoVersion", 1)
            addProperty("Nonce", nonceBase64)
        }

        val innerObj = JsonObject().apply {
            add("MessageHeader", messageHeader)
            addProperty("NexoBlob", nexoBlobBase64)
            add("SecurityTrailer", securityTrailer)
        }

        val outerKey = if (isRequest) "SaleToPOIRequest" else "SaleToPOIResponse"
        val securedMessage = JsonObject().apply {
            add(outerKey, innerObj)
        }

        return gson.toJson(securedMessage)
    }

    /**
     * The passphrase needs at least 12 characters, with an upper-case letter, a lower-case letter,
     * a digit and one symbol from the listed set. For example, "Abcdefghij1@" passes, but
     * "Abcdefghij1!" fails because '!' is not in the set.
     */
    fun validatePassphrase(passphrase: String): Boolean {
        if (passphrase.length < 12) return false
        if (!passphrase.any { it.isUpperCase() }) return false
        if (!passphrase.any { it.isLowerCase() }) return false
        if (!passphrase.any { it.isDigit() }) return false
        if (!passphrase.any { it in "~@\$%^&*()_+={}[];:?.,<>" }) return false
        return true
    }

    /**
     * Creates missing parent directories too. If creation fails, the later FileOutputStream throws
     * and generateKeyFile logs the error.
     */
    fun validateDir(dirPath: String) {
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}

/*
 * Provides SM4 encryption and decryption with PKCS7 padding in CBC and ECB modes, using a key and
 * IV fixed when the object first initializes. Each one is taken from the stored settings only when
 * the project code is "1004" and the stored value is non-empty; otherwise a built-in string is
 * used. Each is then converted by string2Bytes with length 16, so later setting changes have no
 * effect.
 */
package unnamed

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.bouncycastle.crypto.engines.SM4Engine
import org.bouncycastle.crypto.modes.CBCBlockCipher
import org.bouncycastle.crypto.paddings.PKCS7Padding
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV

object Sm4Utils {
    /**
     * 密匙
     */
    val apiKey = if (MmkvUtils.getOtherSet().projectCode == "1004" && MmkvUtils.getOtherSet().apiKey.isNotEmpty()) {
        MmkvUtils.getOtherSet().apiKey
    } else {
        "SM4_KEY_PLACEHOLDER"
    }

    /**
     * 向量密匙
     */
    val ivKey = if (MmkvUtils.getOtherSet().projectCode == "1004" && MmkvUtils.getOtherSet().password.isNotEmpty()) {
        MmkvUtils.getOtherSet().password
    } else {
        "SM4_IV_PLACEHOLDER"
    }

    /**
     * 密匙
     */
    private val KEY = DataFormatUtils.string2Bytes(apiKey, 16)

    /**
     * 向量密匙
     */
    private val IV = DataFormatUtils.string2Bytes(ivKey, 16)

    var encrypt = true

    fun encryptCbc(data: ByteArray): ByteArray {
        // A new cipher is built per call because a PaddedBufferedBlockCipher keeps buffered state
        // between calls.
        val engine = PaddedBufferedBlockCipher(CBCBlockCipher(SM4Engine()), PKCS7Padding())
        engine.init(true, ParametersWithIV(KeyParameter(KEY), IV))
        return process(engine, data)
    }

    fun decryptCbc(data: ByteArray): ByteArray {
        val engine = PaddedBufferedBlockCipher(CBCBlockCipher(SM4Engine()), PKCS7Padding())
        engine.init(false, ParametersWithIV(KeyParameter(KEY), IV))
        return process(engine, data)
    }

    /**
     * ECB uses no IV, so equal 16-byte plaintext blocks encrypt to equal output.
     */
    fun encryptEcb(data: ByteArray): ByteArray {
        val engine = PaddedBufferedBlockCipher(SM4Engine(), PKCS7Padding())
        engine.init(true, KeyParameter(KEY))
        return process(engine, data)
    }

    fun decryptEcb(data: ByteArray): ByteArray {
        val engine = PaddedBufferedBlockCipher(SM4Engine(), PKCS7Padding())
        engine.init(false, KeyParameter(KEY))
        return process(engine, data)
    }

    fun process(cipher: PaddedBufferedBlockCipher, data: ByteArray): ByteArray {
        // getOutputSize is only an upper bound, so copyOf(len) trims the buffer to the bytes
        // actually written. For example, 20 plaintext bytes encrypt to 32, and decryption strips
        // the padding. doFinal throws if the padding is invalid.
        val out = ByteArray(cipher.getOutputSize(data.size))
        var len = cipher.processBytes(data, 0, data.size, out, 0)
        len += cipher.doFinal(out, len)
        return out.copyOf(len)
    }
}

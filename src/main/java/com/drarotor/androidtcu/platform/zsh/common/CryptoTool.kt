package com.drarotor.androidtcu.platform.zsh.common

import com.drarotor.androidtcu.utils.MmkvUtils
import org.bouncycastle.asn1.gm.GMNamedCurves
import org.bouncycastle.crypto.engines.SM2Engine
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import org.bouncycastle.util.encoders.Hex
import java.math.BigInteger
import java.security.SecureRandom

/**
 * SM2 (sm2p256v1, C1C3C2) for the ZSH and WXN logins. sm2Key is the platform public key as hex
 * (04 || X || Y); sm2KeyCom is the one kept in the settings (or its default).
 */
object CryptoTool {
    @JvmField
    var sm2Key: String = MmkvUtils.getSm2PublicKey()

    val sm2KeyCom: String
        get() = MmkvUtils.getSm2PublicKey()

    /** This device's SM2 private key as hex, when one is set; sm2DecryptScaled needs it. */
    @JvmField
    var sm2PrivateKey: String = ""

    private val curve = GMNamedCurves.getByName("sm2p256v1")
    private val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)

    /** Installs a new platform key; throws when it is no point of the curve. */
    fun setSm2Key(key: String) {
        curve.curve.decodePoint(Hex.decode(key.trim()))
        sm2Key = key.trim()
    }

    fun sm2Encrypt(data: ByteArray): ByteArray {
        val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
        val point = curve.curve.decodePoint(Hex.decode(sm2Key))
        engine.init(true, ParametersWithRandom(ECPublicKeyParameters(point, domain), SecureRandom()))
        return engine.processBlock(data, 0, data.size)
    }

    /**
     * Decrypts an SM2 field padded out to its fixed width (trailing zero bytes are cut first).
     * Without a private key, or when it does not decrypt, the bytes come back unchanged.
     */
    fun sm2DecryptScaled(data: ByteArray): ByteArray {
        if (sm2PrivateKey.isEmpty()) return data
        var end = data.size
        while (end > 0 && data[end - 1].toInt() == 0) end--
        return try {
            val engine = SM2Engine(SM2Engine.Mode.C1C3C2)
            engine.init(false, ECPrivateKeyParameters(BigInteger(sm2PrivateKey, 16), domain))
            engine.processBlock(data, 0, end)
        } catch (e: Exception) {
            data
        }
    }
}

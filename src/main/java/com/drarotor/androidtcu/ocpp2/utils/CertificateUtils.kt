/*
 * Creates RSA key material and X.509 certificates for the charge point and reads certificates back
 * from PEM text. Both generators make a fresh 2048-bit RSA pair with the charge point id from
 * OCPPService2.instance as the CN. The CSR path keeps its pair in lastGeneratedKeyPair, while the
 * self-signed path returns its pair to the caller. The other helpers turn PEM into certificates,
 * pack a key and chain into PKCS#12 bytes, or look up a profile's root certificate in the
 * MMKV-held configuration.
 */
package com.drarotor.androidtcu.ocpp2.utils

import android.util.Base64
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import kotlin.jvm.Volatile
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

object CertificateUtils {
    /**
     * Each generateCSR call overwrites this, so only the newest request's private key is kept. It
     * is volatile so other threads read the latest pair.
     */
    @Volatile
    var lastGeneratedKeyPair: KeyPair? = null

    /**
     * 生成包含 CN=product_sn 的 CSR
     */
    fun generateCSR(): String {
        val keyGen = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
        val keyPair = keyGen.generateKeyPair()
        lastGeneratedKeyPair = keyPair

        // The !! throws if OCPPService2.instance is null, so the service must exist before a CSR
        // is requested.
        val subject = X500Name("CN=${OCPPService2.instance!!.chargePointId}, O=ExampleOrg")

        val csrBuilder = JcaPKCS10CertificationRequestBuilder(subject, keyPair.public)
        val signer = JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private)

        val csr = csrBuilder.build(signer)

        val stringWriter = StringWriter()
        // close flushes the buffered PEM writer into stringWriter; reading the string before that
        // could return incomplete text.
        JcaPEMWriter(stringWriter).apply {
            writeObject(csr)
            close()
        }

        return stringWriter.toString()
    }

    fun parseCertificateChain(pemChain: String): List<X509Certificate> {
        val cf = CertificateFactory.getInstance("X.509")
        val certs = mutableListOf<X509Certificate>()

        // Non-greedy matching with DOT_MATCHES_ALL takes each multi-line BEGIN/END block
        // separately and in order. Text between blocks is ignored, and input with no blocks yields
        // an empty list.
        val regex = Regex("-----BEGIN CERTIFICATE-----.*?-----END CERTIFICATE-----", RegexOption.DOT_MATCHES_ALL)

        regex.findAll(pemChain).forEach { match ->
            val certPem = match.value
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replace("\\s".toRegex(), "")

            // Malformed Base64 or certificate bytes throw rather than being skipped, so one bad
            // block fails the whole chain.
            val certBytes = Base64.decode(certPem, Base64.DEFAULT)
            val cert = cf.generateCertificate(ByteArrayInputStream(certBytes)) as X509Certificate
            certs.add(cert)

            OCPPService2.logger.info("Parsed certificate: CN=${cert.subjectX500Principal.name}")
        }

        return certs
    }

    fun createPKCS12KeyStore(keyPair: KeyPair, certificateChain: List<X509Certificate>, alias: String, password: String): ByteArray {
        val keyStore = KeyStore.getInstance("PKCS12")
        // A null stream creates an empty store that is filled in memory.
        keyStore.load(null, password.toCharArray())

        // One password protects both the key entry and the stored file. The chain's first
        // certificate is expected to carry keyPair's public key.
        keyStore.setKeyEntry(
            alias,
            keyPair.private,
            password.toCharArray(),
            certificateChain.toTypedArray()
        )

        val output = ByteArrayOutputStream()
        keyStore.store(output, password.toCharArray())
        return output.toByteArray()
    }

    /**
     * 生成自签名证书（有效期10年）
     * @return PEM 格式证书与对应的密钥对
     */
    fun generateSelfSignedCertificate(): Pair<String, KeyPair> {
        val keyGen = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
        val keyPair = keyGen.generateKeyPair()

        val now = Date()
        // Ten 365-day years come to 315,360,000,000 ms, with leap days ignored; 365L keeps the
        // product in Long arithmetic.
        val validity = Date(now.time + 365L * 24 * 60 * 60 * 1000 * 10)
        val subject = X500NameBuilder(BCStyle.INSTANCE).apply {
            addRDN(BCStyle.CN, OCPPService2.instance!!.chargePointId)
            addRDN(BCStyle.O, "ExampleOrg")
        }.build()
        // The serial is a random non-negative 64-bit value. Issuer and subject are the same name,
        // and the certificate is signed with its own key.
        val serial = BigInteger(64, SecureRandom())
        val v3Bldr = JcaX509v3CertificateBuilder(
            subject, serial, now, validity, subject, keyPair.public
        )
        val signer = JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private)
        val cert = JcaX509CertificateConverter()
            .getCertificate(v3Bldr.build(signer))

        val stringWriter = StringWriter()
        JcaPEMWriter(stringWriter).use { writer ->
            writer.writeObject(cert)
        }
        val pem = stringWriter.toString()

        OCPPService2.logger.info("Generated self-signed certificate: CN=${cert.subjectX500Principal.name}, serial=${cert.serialNumber}")
        return Pair(pem, keyPair)
    }

    /**
     * Handles a single certificate; for PEM holding several, parseCertificateChain splits them.
     */
    fun loadCertificateFromPem(pem: String): X509Certificate {
        val cleanedPem = pem
            .replace("-----BEGIN CERTIFICATE-----", "")
            .replace("-----END CERTIFICATE-----", "")
            .replace("\\s".toRegex(), "") // 去空格换行
        val decodedBytes = Base64.decode(cleanedPem, Base64.DEFAULT)
        val certFactory = CertificateFactory.getInstance("X.509")
        return certFactory.generateCertificate(decodedBytes.inputStream()) as X509Certificate
    }

    fun getRootCertificateForProfile(slot: Int? = null): String? {
        val config = MmkvUtils.getOCPP2Configuration()
        // A null slot means the active profile. The result is null when the profile or its hash is
        // missing, and also when the hash has no installed entry; only the first case is logged.
        val targetSlot = slot ?: config.activeNetworkProfile
        val profile = config.networkProfiles[targetSlot]
        val ref = profile?.associatedRootCertificateHash
        return if (ref != null) {
            config.installedRootCertificates[ref]
        } else {
            OCPPService2.logger.info("Slot $targetSlot has no associated certificate, will use system default root certificate")
            null
        }
    }
}

/*
 * Handles the two certificate-management requests of the OCPP 2.0.1 client security feature. The
 * results go into the MMKV-backed OCPP2 configuration and into a PKCS12 keystore file in app
 * storage. A CertificateSigned for the station certificate depends on shared state in
 * CertificateUtils.lastGeneratedKeyPair, set when the earlier CSR was built. The handler checks
 * the returned leaf against that key pair, writes a keystore holding the chain plus installed
 * roots, and schedules a disconnect so the next connection uses it. InstallCertificate checks PEM
 * format and dates through validateCertificate, and may check CSMS roots against already installed
 * roots before adding them to the stored pool.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.ocpp2.utils.CertificateUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import eu.chargetime.ocpp.v201.feature.function.ClientSecurityEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientSecurityFunction
import eu.chargetime.ocpp.v201.model.messages.CertificateSignedRequest
import eu.chargetime.ocpp.v201.model.messages.CertificateSignedResponse
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateRequest
import eu.chargetime.ocpp.v201.model.messages.InstallCertificateResponse
import eu.chargetime.ocpp.v201.model.types.CertificateSignedStatusEnum
import eu.chargetime.ocpp.v201.model.types.CertificateSigningUseEnum
import eu.chargetime.ocpp.v201.model.types.InstallCertificateStatusEnum
import eu.chargetime.ocpp.v201.model.types.InstallCertificateUseEnum
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SecurityHandler : BaseOCPPHandler() {

    /**
     * The feature object wraps an anonymous event handler. The OCPP library calls its two methods
     * with incoming requests and sends back whichever response they return.
     */
    val clientSecurity = ClientSecurityFunction(object : ClientSecurityEventHandler {

        // Only a non-null request typed ChargingStationCertificate is validated. A null request,
        // or any other type, falls to the else branch and is Accepted. Each rejection also sends
        // an invalid-certificate security event through OCPPService2. Once parsing has started,
        // every exit path clears lastGeneratedKeyPair. A second CertificateSigned for the same CSR
        // is then rejected at the key-pair check below.
        override fun handleCertificateSignedRequest(request: CertificateSignedRequest?): CertificateSignedResponse {
            setReceivedRequest(request)
            logger.debug("Received CertificateSignedRequest: {}", request)
            if (request != null && request.certificateType == CertificateSigningUseEnum.ChargingStationCertificate) {
                val certificateChain = request.certificateChain
                // Shared, mutable key pair from the CSR step. It is read once here, and the local
                // copy is used for the rest of this call even though the shared field is set to
                // null later.
                val privateKeyPair = CertificateUtils.lastGeneratedKeyPair
                val keystoreFile = File(MyApplication.app.applicationContext.filesDir, KEYSTORE_FILENAME)

                // Validate certificate chain
                if (certificateChain == null) {
                    logger.warn("CertificateSigned has null certificateChain, rejecting")
                    OCPPService2.instance?.sendInvalidChargingStationCertificateEvent("Empty certificate chain")
                    return CertificateSignedResponse(CertificateSignedStatusEnum.Rejected)
                }

                // Validate we have the KeyPair that generated the CSR
                if (privateKeyPair == null) {
                    logger.warn("No saved KeyPair available for certificate validation, rejecting")
                    OCPPService2.instance?.sendInvalidChargingStationCertificateEvent("No CSR key pair available")
                    return CertificateSignedResponse(CertificateSignedStatusEnum.Rejected)
                }

                try {
                    // A malformed chain throws here. The outer catch turns that into Rejected with
                    // the exception message in the security event.
                    val parsedCerts = CertificateUtils.parseCertificateChain(certificateChain)
                    if (parsedCerts.isEmpty()) {
                        logger.warn("Parsed certificate chain is empty, rejecting")
                        OCPPService2.instance?.sendInvalidChargingStationCertificateEvent("Empty certificate chain after parsing")
                        CertificateUtils.lastGeneratedKeyPair = null
                        return CertificateSignedResponse(CertificateSignedStatusEnum.Rejected)
                    }

                    // The leaf is taken to be the first certificate in the parsed chain. Its
                    // public key is what gets compared with the CSR key pair.
                    val leafCert = parsedCerts[0]
                    logger.info("Certificate CN=" + leafCert.subjectX500Principal.name)

                    // Validate that the certificate's public key matches the CSR KeyPair.
                    // An invalid certificate should be rejected WITHOUT deleting the existing keystore.
                    if (leafCert.publicKey != privateKeyPair.public) {
                        logger.warn("Certificate public key does NOT match CSR key pair → rejecting as invalid, keeping existing keystore")
                        OCPPService2.instance?.sendInvalidChargingStationCertificateEvent("Certificate public key does not match the original CSR")
                        CertificateUtils.lastGeneratedKeyPair = null
                        return CertificateSignedResponse(CertificateSignedStatusEnum.Rejected)
                    }
                    logger.info("Certificate public key matches CSR key pair ✓")

                    // Certificate is valid - mark as received and replace old keystore
                    OCPPService2.instance?.certificateSignedReceived = true

                    // Build full PKCS12 certificate chain: leaf + intermediates + installed roots
                    val fullChain = parsedCerts.toMutableList()
                    // Installed roots are appended only when no certificate already in the chain
                    // has the same subject distinguished name. For example, a chain of [leaf,
                    // intermediate] with two installed roots, one of which has the intermediate's
                    // subject, ends with three certificates. A root PEM that fails to parse is
                    // skipped alone and does not stop the loop.
                    for (rootPem in MmkvUtils.getOCPP2Configuration().installedRootCertificates.values) {
                        try {
                            val rootCerts = CertificateUtils.parseCertificateChain(rootPem)
                            for (root in rootCerts) {
                                val cn = root.subjectX500Principal.name
                                if (fullChain.none { it.subjectX500Principal.name == cn }) {
                                    fullChain.add(root)
                                    logger.info("Appended installed root cert to PKCS12 chain: CN=$cn")
                                }
                            }
                        } catch (e: Exception) {
                            logger.warn("Failed to parse installed root cert for chain: " + e.message)
                        }
                    }

                    logger.info("PKCS12 certificate chain contains " + fullChain.size + " cert(s)")

                    // Create new PKCS12 keystore with full chain and write it to a temporary file
                    val pkcs12Bytes = CertificateUtils.createPKCS12KeyStore(
                        keyPair = privateKeyPair,
                        certificateChain = fullChain,
                        alias = "charging_station",
                        password = KEYSTORE_PASSWORD
                    )
                    // The new keystore is written to a temporary file in the same directory before
                    // the old one is deleted. If building or writing the PKCS12 bytes throws, the
                    // existing keystore is left untouched and the outer catch rejects the request.
                    val tempKeystoreFile = File(keystoreFile.parentFile, "$KEYSTORE_FILENAME.tmp")
                    tempKeystoreFile.writeBytes(pkcs12Bytes)

                    // Delete old keystore
                    if (keystoreFile.exists()) {
                        keystoreFile.delete()
                        logger.info("Deleted old PKCS12 keystore, replacing with new certificate")
                    }

                    // Save new keystore
                    if (!tempKeystoreFile.renameTo(keystoreFile)) {
                        // When the rename fails, the same bytes are written straight to the final
                        // path and the temporary file is removed. The keystore therefore ends up
                        // with the new content either way, unless this write throws.
                        keystoreFile.writeBytes(pkcs12Bytes)
                        tempKeystoreFile.delete()
                    }
                    logger.info("Saved ChargingStationCertificate keystore to ${keystoreFile.absolutePath} (${pkcs12Bytes.size} bytes)")

                    // Store leaf certificate PEM in MMKV
                    val leafPem = "-----BEGIN CERTIFICATE-----\n" +
                            android.util.Base64.encodeToString(leafCert.encoded, android.util.Base64.NO_WRAP) +
                            "\n-----END CERTIFICATE-----"
                    // The leaf PEM is one unwrapped Base64 line between the armor lines. The
                    // configuration is read fresh, updated and saved back, so other configuration
                    // fields keep their stored values.
                    MmkvUtils.getOCPP2Configuration().apply {
                        installedChargingStationCertificate = leafPem
                    }.let { MmkvUtils.setOCPP2Configuration(it) }
                    logger.info("Stored ChargingStationCertificate PEM to MMKV config")

                    // Verify the keystore loads correctly
                    try {
                        // This re-load uses the same password constant as the write. A failure is
                        // only logged: the request is still Accepted and the saved file is kept.
                        // An empty keystore makes nextElement throw, which this same catch
                        // handles.
                        val testKs = java.security.KeyStore.getInstance("PKCS12")
                        keystoreFile.inputStream().use { testKs.load(it, KEYSTORE_PASSWORD.toCharArray()) }
                        logger.info("Keystore verified: contains ${testKs.size()} entry, alias=${testKs.aliases().nextElement()}")
                    } catch (e: Exception) {
                        logger.error("Keystore verification failed after save!", e)
                    }

                    // Cleared on success too, so the key pair matches exactly one signed
                    // certificate.
                    CertificateUtils.lastGeneratedKeyPair = null

                    // After a delay, drop the connection so the next one uses the new certificate.
                    CoroutineScope(Dispatchers.IO).launch {
                        // The coroutine is launched without being awaited, so Accepted is returned
                        // at once. The disconnect happens about 12000 ms later on the IO
                        // dispatcher.
                        delay(12000)

                        logger.info("Disconnecting to trigger reconnect with new ChargingStationCertificate...")
                        OCPPService2.instance?.let { service ->
                            // Disconnect to trigger reconnect with new certificate
                            service.disconnectCurrentClient()
                            // Set after the disconnect call, so the reconnect logic sees a renewal
                            // in progress and a boot that must be repeated.
                            OCPPService2.pendingCertificateRenewalReconnect = true
                            OCPPService2.bootSuccess = false // force re-boot
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from parsing, key comparison, keystore creation or file I/O
                    // ends here. Past this point, only the keystore verification failure leaves
                    // the request still Accepted.
                    logger.error("Failed to process ChargingStationCertificate", e)
                    OCPPService2.instance?.sendInvalidChargingStationCertificateEvent("Certificate processing error: ${e.message}")
                    CertificateUtils.lastGeneratedKeyPair = null
                    return CertificateSignedResponse(CertificateSignedStatusEnum.Rejected)
                }
            } else {
                // For non-ChargingStationCertificate types, mark as received and accept
                OCPPService2.instance?.certificateSignedReceived = true
            }
            // Reached by every path that was not rejected above.
            return CertificateSignedResponse(CertificateSignedStatusEnum.Accepted)
        }

        // A null request or a null certificate is Rejected. Types other than CSMSRootCertificate
        // and ManufacturerRootCertificate are Accepted without being stored.
        override fun handleInstallCertificateRequest(request: InstallCertificateRequest?): InstallCertificateResponse {
            setReceivedRequest(request)
            logger.debug("Received InstallCertificateRequest: {}", request)
            if (request == null || request.certificate == null) {
                return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
            }

            val certPem = request.certificate
            val certType = request.certificateType

            if (certType == InstallCertificateUseEnum.CSMSRootCertificate) {
                // The configuration is read once, changed in memory, and saved only after every
                // check passes. A rejected request therefore leaves the stored configuration as it
                // was.
                val config = MmkvUtils.getOCPP2Configuration()
                // 1. Validate certificate (format, expiry)
                // 2. Check signature with old CSMSRootCertificate(s) (skipped when no old cert installed → allows first install)
                validateCertificate(certPem)?.let { error ->
                    logger.warn("Certificate validation failed: $error")
                    return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
                }
                if (config.additionalRootCertificateCheck && config.installedRootCertificates.isNotEmpty()) {
                    checkCertificateSignedByInstalled(certPem, config)?.let { error ->
                        logger.warn("Certificate signature check failed: $error")
                        return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
                    }
                }
                try {
                    // installedRootCertificates is a pool of available CSMSRootCertificates,
                    // NOT assigned to any specific CertificateSigningProfile. Older entries
                    // are not removed when a new one is installed.
                    val hashBase64 = calculateCertificateHash(certPem)
                    // The map key is the SHA-256 of the certificate DER. Installing the same
                    // certificate again overwrites its existing entry instead of adding a
                    // duplicate, and older roots stay in the pool.
                    config.installedRootCertificates[hashBase64] = certPem
                    config.additionalRootCertificateCheck = true
                    // Record that a CSMSRootCertificate was installed during this session.
                    OCPPService2.certificateInstalledThisSession = true
                    logger.info("Enabled AdditionalRootCertificateCheck after installing CSMSRootCertificate")
                    MmkvUtils.setOCPP2Configuration(config)
                    logger.info("Stored CSMSRootCertificate with hash: $hashBase64 (not associated with any profile yet)")
                } catch (e: Exception) {
                    logger.error("Failed to store CSMSRootCertificate", e)
                    return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
                }
            } else if (certType == InstallCertificateUseEnum.ManufacturerRootCertificate) {
                // Validate certificate (format, expiry)
                validateCertificate(certPem)?.let { error ->
                    logger.warn("ManufacturerRootCertificate validation failed: $error")
                    return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
                }
                // Just replace regardless of existing certificates
                try {
                    // Clearing before the insert keeps at most one ManufacturerRootCertificate.
                    // Unlike the CSMS branch, there is no signature check against the certificate
                    // being replaced.
                    val config = MmkvUtils.getOCPP2Configuration()
                    val hashBase64 = calculateCertificateHash(certPem)
                    // Clear existing manufacturer certificates before adding new one
                    // so that only the latest ManufacturerRootCertificate is kept
                    config.installedManufacturerRootCertificates.clear()
                    config.installedManufacturerRootCertificates[hashBase64] = certPem
                    MmkvUtils.setOCPP2Configuration(config)
                    logger.info("Stored ManufacturerRootCertificate with hash: $hashBase64")
                } catch (e: Exception) {
                    logger.error("Failed to store ManufacturerRootCertificate", e)
                    return InstallCertificateResponse(InstallCertificateStatusEnum.Rejected)
                }
            } else {
                // For other certificate types, just log that we've received it
                logger.info("Certificate type $certType not stored (only CSMSRootCertificate and ManufacturerRootCertificate are stored)")
            }

            // Reached after a successful store, or for an unstored certificate type.
            return InstallCertificateResponse(InstallCertificateStatusEnum.Accepted)
        }
    })

    /**
     * Strips the PEM armor and all whitespace, Base64-decodes to DER, and hashes it with SHA-256.
     * The 32-byte digest becomes a 44-character unwrapped Base64 string. Nothing here parses the
     * certificate. Invalid Base64 throws to the caller, and both callers in this class catch it
     * and reject.
     */
    fun calculateCertificateHash(certPem: String): String {
        val base64Data = certPem
            .replace("-----BEGIN CERTIFICATE-----", "")
            .replace("-----END CERTIFICATE-----", "")
            .replace("\\s".toRegex(), "")
        val certDer = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(certDer)
        return android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP)
    }

    /**
     * Returns null when the certificate parses and the current time lies within its validity
     * window, otherwise a reason string. Both comparisons are strict, so a time exactly equal to
     * notBefore or notAfter still counts as valid. Parse or decode errors become a message instead
     * of being thrown.
     */
    fun validateCertificate(certPem: String): String? {
        return try {
            val base64Data = certPem
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replace("""\s+""".toRegex(), "")
            val certDer = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
            val factory = java.security.cert.CertificateFactory.getInstance("X.509")
            val cert = factory.generateCertificate(certDer.inputStream()) as java.security.cert.X509Certificate

            // Check certificate validity dates
            val now = java.util.Date()
            val notBefore = cert.notBefore
            val notAfter = cert.notAfter
            logger.info("证书有效期检查 -> notBefore: $notBefore, notAfter: $notAfter, 当前时间: $now")

            if (now.before(notBefore)) {
                return "Certificate is not yet valid (notBefore: $notBefore)"
            }
            if (now.after(notAfter)) {
                logger.warn("证书已过期！notAfter: $notAfter")
                return "Certificate is expired (notAfter: $notAfter)"
            }

            logger.info("证书时间有效")
            null // Certificate is valid
        } catch (e: Exception) {
            logger.error("证书解析失败: ${e.message}", e)
            "Failed to parse certificate: ${e.message}"
        }
    }

    /**
     * 检查新证书是否能被旧证书验证
     * 1. 跳过固定的工厂根证书以及与新证书序列号相同的证书
     * 2. 用其余旧证书的公钥验证新证书的签名
     *
     * @return null 表示通过，String 表示错误原因
     */
    fun checkCertificateSignedByInstalled(newCertPem: String, config: OCPP2ConfigBean): String? {
        // Returns null at the first installed root whose public key verifies the new certificate's
        // signature, otherwise a reason string. For example, with three pooled roots: the
        // fixed-hash entry is skipped, one with the same serial is skipped, and if the third fails
        // verification the result is an error. Errors while parsing the new certificate are caught
        // by the outer catch.
        return try {
            val factory = java.security.cert.CertificateFactory.getInstance("X.509")

            // 首次安装不需要检查（没有旧证书）
            if (config.installedRootCertificates.isEmpty()) {
                logger.info("No old certificate installed → allow first install")
                return null
            }

            // 解析新证书
            val newBase64 = newCertPem.replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replace("""\s+""".toRegex(), "")
            val newCertDer = android.util.Base64.decode(newBase64, android.util.Base64.DEFAULT)
            val newCert = factory.generateCertificate(newCertDer.inputStream()) as java.security.cert.X509Certificate

            // Serials are compared as hexadecimal strings with case ignored, so the uppercase form
            // here matches the lowercase toString output below.
            val newSerialHex = newCert.serialNumber.toString(16).uppercase()

            // 检查已安装证书中是否有与新证书序列号相同的（结果未被使用）
            val oldCertsExist = config.installedRootCertificates.any { (_, certPem) ->
                try {
                    val oneBase64 = certPem.replace("-----BEGIN CERTIFICATE-----", "")
                        .replace("-----END CERTIFICATE-----", "")
                        .replace("""\s+""".toRegex(), "")
                    val oneCertDer = android.util.Base64.decode(oneBase64, android.util.Base64.DEFAULT)
                    val oneCert = factory.generateCertificate(oneCertDer.inputStream()) as java.security.cert.X509Certificate

                    oneCert.serialNumber.toString(16).equals(newSerialHex, ignoreCase = true)
                } catch (e: Exception) {
                    false
                }
            }

            // 尝试使用每个已安装的旧证书的公钥验证新证书的签名，并排除固定的工厂根证书。
            var verifiedWithAny = false
            // Iterates the pool keyed by calculateCertificateHash, so the fixed skip value is
            // compared against that SHA-256 key. Errors from a single pooled certificate are
            // logged, and the loop moves on to the next entry.
            for ((hash, oldCertPem) in config.installedRootCertificates) {
                // 跳过固定 hash 的工厂根证书
                if (hash == "ttUIzVKBgL2rAF55rPIfq0kmRRi4wvm38ccB1HEvjyc=") {
                    logger.info("Skipping factory root (OCTT Old Root CA) in signature verification")
                    continue
                }
                try {
                    val oneBase64 = oldCertPem.replace("-----BEGIN CERTIFICATE-----", "")
                        .replace("-----END CERTIFICATE-----", "")
                        .replace("""\s+""".toRegex(), "")
                    val oneCertDer = android.util.Base64.decode(oneBase64, android.util.Base64.DEFAULT)
                    val oneCert = factory.generateCertificate(oneCertDer.inputStream()) as java.security.cert.X509Certificate

                    // 跳过与新证书序列号相同的条目（即替换场景）
                    val oneSerialHex = oneCert.serialNumber.toString(16).uppercase()
                    if (oneSerialHex.equals(newSerialHex, ignoreCase = true)) {
                        logger.info("Skipping self-match (serial=$newSerialHex) in signature verification")
                        continue
                    }

                    // verify throws on a signature that does not match, so reaching the next line
                    // means the key checked out. No issuer-name, extension or date checks are made
                    // here.
                    newCert.verify(oneCert.publicKey)  // 有效期已在 validateCertificate 中用 notBefore/notAfter 检查
                    logger.info("✓ Cryptographic signature verification passed — new cert is signed by old cert (hash=$hash)")
                    verifiedWithAny = true
                    break
                } catch (e: java.security.SignatureException) {
                    logger.info("Signature mismatch with old cert (hash=$hash): ${e.message}")
                } catch (e: Exception) {
                    logger.info("Verification failed with old cert (hash=$hash): ${e.message}")
                }
            }

            if (verifiedWithAny) {
                null // 验证通过
            } else {
                logger.warn("✗ New certificate is not cryptographically signed by any installed CSMSRootCertificate")
                "Certificate is not signed by any installed CSMSRootCertificate"
            }
        } catch (e: Exception) {
            logger.error("Certificate signature check failed: ${e.message}", e)
            "Certificate signature check failed: ${e.message}"
        }
    }

    /**
     * Same PEM-to-DER steps as the helpers above, but it returns a Bouncy Castle holder and lets
     * decode or parse exceptions reach the caller.
     */
    fun parseCertificateHolder(certPem: String): org.bouncycastle.cert.X509CertificateHolder {
        val base64Data = certPem
            .replace("-----BEGIN CERTIFICATE-----", "")
            .replace("-----END CERTIFICATE-----", "")
            .replace("""\s+""".toRegex(), "")
        val certDer = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
        return org.bouncycastle.cert.X509CertificateHolder(certDer)
    }

    /**
     * The keystore file name and password are shared by the write and the verification load in
     * handleCertificateSignedRequest.
     */
    companion object {
        const val KEYSTORE_FILENAME = "charging_station_keystore.p12"
        const val KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER"
    }
}

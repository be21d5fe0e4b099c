/*
 * Answers two OCPP 2.0.1 ISO 15118 certificate management requests from the central system:
 * listing installed certificate IDs and deleting a certificate identified by hash data. Both
 * handlers read the OCPP2 configuration through MmkvUtils, which holds CSMS root and manufacturer
 * root certificates as maps of PEM strings plus the charging station certificate; only the delete
 * path writes the configuration back. Certificate identity is computed on demand: the PEM is
 * parsed with BouncyCastle, the issuer name is SHA-256 hashed, the issuer key hash comes from the
 * issuer's public key looked up among installed roots, and the serial becomes even-length
 * uppercase hex.
 */
package com.drarotor.androidtcu.ocpp2.handlers

import android.util.Base64

import com.drarotor.androidtcu.utils.MmkvUtils

import eu.chargetime.ocpp.v201.feature.function.ClientISO15118CertificateManagementEventHandler
import eu.chargetime.ocpp.v201.feature.function.ClientISO15118CertificateManagementFunction
import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateRequest
import eu.chargetime.ocpp.v201.model.messages.DeleteCertificateResponse
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsRequest
import eu.chargetime.ocpp.v201.model.messages.GetInstalledCertificateIdsResponse
import eu.chargetime.ocpp.v201.model.types.CertificateHashData
import eu.chargetime.ocpp.v201.model.types.CertificateHashDataChain
import eu.chargetime.ocpp.v201.model.types.DeleteCertificateStatusEnum
import eu.chargetime.ocpp.v201.model.types.GetCertificateIdUseEnum
import eu.chargetime.ocpp.v201.model.types.GetInstalledCertificateStatusEnum
import eu.chargetime.ocpp.v201.model.types.HashAlgorithmEnum

import java.security.MessageDigest

/**
 * ISO15118CertificateHandler
 * 实现 CSMS 发起的 15118 证书管理相关请求处理
 * 
 * GetInstalledCertificateIds - 获取已安装证书 ID 列表
 * DeleteCertificate - 删除指定证书
 */
class ISO15118CertificateHandler : BaseOCPPHandler() {

    // 最近收到的请求对象
    var receivedDeleteCertRequest: DeleteCertificateRequest? = null
    /**
     * Each call overwrites the matching field with the latest request, which may be null.
     */
    var receivedGetInstalledCertIdsRequest: GetInstalledCertificateIdsRequest? = null

    /**
     * Wraps an anonymous event handler whose two methods build the DeleteCertificate and
     * GetInstalledCertificateIds responses from the stored configuration.
     */
    val clientISO15118Certificate = ClientISO15118CertificateManagementFunction(object : ClientISO15118CertificateManagementEventHandler {

        /**
         * 处理 CSMS 的 DeleteCertificateRequest
         * 约束:
         * - 不能删除 ChargingStationCertificate (hash 匹配时拒绝)
         */
        override fun handleDeleteCertificateRequest(request: DeleteCertificateRequest?): DeleteCertificateResponse {
            receivedDeleteCertRequest = request
            logger.debug("Received DeleteCertificateRequest: {}", request)
            
            // A null request and a request without hash data are both answered NotFound, and
            // nothing is read or changed.
            if (request?.certificateHashData == null) {
                logger.warn("DeleteCertificateRequest is null or missing CertificateHashData")
                return DeleteCertificateResponse(DeleteCertificateStatusEnum.NotFound)
            }
            
            // The configuration is read fresh on every call, and edits to it last only once passed
            // back to setOCPP2Configuration.
            val config = MmkvUtils.getOCPP2Configuration()
            val targetHash = request.certificateHashData
            
            // 安全检查：不能删除 ChargingStationCertificate
            config.installedChargingStationCertificate?.let { chargingStationCert ->
                val chargingStationHashData = buildCertificateHashDataWithFallback(chargingStationCert)
                // The fallback builder is used here, so a station certificate whose issuer is not
                // installed still gets a hash built from its own key and is still compared. The
                // three fields are compared ignoring case, and the hash algorithm is not compared,
                // so a serial of "0a1b" matches a stored "0A1B".
                if (chargingStationHashData != null &&
                    chargingStationHashData.issuerNameHash.equals(targetHash.issuerNameHash, ignoreCase = true) &&
                    chargingStationHashData.issuerKeyHash.equals(targetHash.issuerKeyHash, ignoreCase = true) &&
                    chargingStationHashData.serialNumber.equals(targetHash.serialNumber, ignoreCase = true)
                ) {
                    logger.warn("DeleteCertificate rejected: cannot delete ChargingStationCertificate")
                    // The request is refused before either certificate map is touched.
                    return DeleteCertificateResponse(DeleteCertificateStatusEnum.Failed)
                }
            }
            
            // Hashes are lowercased and the serial uppercased to match the forms sha256Hex and
            // formatSerialNumber produce. A missing field stays null and then never equals a
            // computed value, so the request ends as NotFound.
            val targetIssuerNameHash = targetHash.issuerNameHash?.lowercase()
            val targetIssuerKeyHash = targetHash.issuerKeyHash?.lowercase()
            val targetSerialNumber = targetHash.serialNumber?.uppercase()

            logger.info("DeleteCertificateRequest: issuerNameHash=$targetIssuerNameHash, issuerKeyHash=$targetIssuerKeyHash, serialNumber=$targetSerialNumber")
            
            var deleted = false
            // An explicit iterator is used so entries can be removed while looping, which needs a
            // mutable map. The map key is only logged, since matching is done on hash data
            // recomputed from each PEM.
            val rootCertsIterator = config.installedRootCertificates.iterator()
            while (rootCertsIterator.hasNext()) {
                val entry = rootCertsIterator.next()
                val hashKey = entry.key
                val certPem = entry.value
                val hashData = buildCertificateHashDataWithFallback(certPem)
                // Entries whose PEM cannot be parsed give null hash data and are skipped.
                if (hashData != null &&
                    hashData.issuerNameHash.lowercase() == targetIssuerNameHash &&
                    hashData.issuerKeyHash.lowercase() == targetIssuerKeyHash &&
                    hashData.serialNumber.uppercase() == targetSerialNumber) {
                    // Only the first matching entry is removed, because the loop breaks right
                    // after saving.
                    rootCertsIterator.remove()
                    deleted = true
                    logger.info("Deleted CSMSRootCertificate with hash: $hashKey, serial: ${hashData.serialNumber}")

                    // Once the last CSMS root is gone, additionalRootCertificateCheck is turned
                    // off in the same configuration object, so both changes are saved together
                    // below.
                    if (config.installedRootCertificates.isEmpty()) {
                        config.additionalRootCertificateCheck = false
                        logger.info("All CSMSRootCertificates deleted, disabled AdditionalRootCertificateCheck")
                    }

                    MmkvUtils.setOCPP2Configuration(config)
                    break
                }
            }
            
            // Manufacturer roots are searched only when no CSMS root matched, so a certificate
            // stored in both maps is removed from the CSMS map alone.
            if (!deleted) {
                val manufacturerCertsIterator = config.installedManufacturerRootCertificates.iterator()
                while (manufacturerCertsIterator.hasNext()) {
                    val entry = manufacturerCertsIterator.next()
                    val hashKey = entry.key
                    val certPem = entry.value
                    val hashData = buildCertificateHashDataWithFallback(certPem)
                    if (hashData != null &&
                        hashData.issuerNameHash.lowercase() == targetIssuerNameHash &&
                        hashData.issuerKeyHash.lowercase() == targetIssuerKeyHash &&
                        hashData.serialNumber.uppercase() == targetSerialNumber) {
                        manufacturerCertsIterator.remove()
                        deleted = true
                        logger.info("Deleted ManufacturerRootCertificate with hash: $hashKey, serial: ${hashData.serialNumber}")
                        MmkvUtils.setOCPP2Configuration(config)
                        break
                    }
                }
            }
            
            // Accepted means exactly one entry was removed and saved.
            if (deleted) {
                return DeleteCertificateResponse(DeleteCertificateStatusEnum.Accepted)
            } else {
                logger.warn("Certificate not found for deletion")
                return DeleteCertificateResponse(DeleteCertificateStatusEnum.NotFound)
            }
        }

        /**
         * 处理 CSMS 的 GetInstalledCertificateIdsRequest
         * 返回指定类型的已安装证书 hash 数据
         */
        override fun handleGetInstalledCertificateIdsRequest(request: GetInstalledCertificateIdsRequest?): GetInstalledCertificateIdsResponse {
            receivedGetInstalledCertIdsRequest = request
            logger.debug("Received GetInstalledCertificateIdsRequest: {}", request)
            
            val config = MmkvUtils.getOCPP2Configuration()
            val certificateHashDataList = mutableListOf<CertificateHashDataChain>()
            
            // 如果未指定类型，返回所有类型
            val typesToQuery = if (request?.certificateType.isNullOrEmpty()) {
                listOf(
                    GetCertificateIdUseEnum.V2GRootCertificate,
                    GetCertificateIdUseEnum.MORootCertificate,
                    GetCertificateIdUseEnum.CSMSRootCertificate,
                    GetCertificateIdUseEnum.ManufacturerRootCertificate,
                    GetCertificateIdUseEnum.V2GCertificateChain
                )
            } else {
                // The non-null assertion holds because isNullOrEmpty returned false, so the
                // request and its type list exist. Duplicate types are kept and produce duplicate
                // entries.
                request!!.certificateType.toList()
            }
            
            for (certType in typesToQuery) {
                when (certType) {
                    GetCertificateIdUseEnum.CSMSRootCertificate -> {
                        for ((_, certPem) in config.installedRootCertificates) {
                            // The strict builder is used, so a certificate whose issuer key hash
                            // cannot be found is left out of the list, although the fallback
                            // builder used in delete can still match and remove it.
                            val hashData = buildCertificateHashData(certPem)
                            if (hashData != null) {
                                certificateHashDataList.add(
                                    CertificateHashDataChain(hashData, certType)
                                )
                            }
                        }
                    }
                    GetCertificateIdUseEnum.ManufacturerRootCertificate -> {
                        for ((_, certPem) in config.installedManufacturerRootCertificates) {
                            val hashData = buildCertificateHashData(certPem)
                            if (hashData != null) {
                                certificateHashDataList.add(
                                    CertificateHashDataChain(hashData, certType)
                                )
                            }
                        }
                    }
                    // Nothing is added for MO roots. V2GRootCertificate also adds nothing, through
                    // the else branch.
                    GetCertificateIdUseEnum.MORootCertificate -> {
                        logger.debug("MORootCertificate not stored, skipping")
                    }
                    // Only the charging station certificate's own hash data is reported, with no
                    // child certificate data.
                    GetCertificateIdUseEnum.V2GCertificateChain -> {
                        val chargingCert = config.installedChargingStationCertificate
                        if (chargingCert != null) {
                            val hashData = buildCertificateHashData(chargingCert)
                            if (hashData != null) {
                                certificateHashDataList.add(
                                    CertificateHashDataChain(hashData, certType)
                                )
                            }
                        }
                    }
                    else -> {
                        logger.debug("Certificate type $certType not implemented for GetInstalledCertificateIds")
                    }
                }
            }
            
            // An empty result is NotFound, with no chain array set.
            return if (certificateHashDataList.isEmpty()) {
                GetInstalledCertificateIdsResponse(GetInstalledCertificateStatusEnum.NotFound)
            } else {
                GetInstalledCertificateIdsResponse(
                    GetInstalledCertificateStatusEnum.Accepted
                ).apply {
                    this.setCertificateHashDataChain(
                        certificateHashDataList.toTypedArray()
                    )
                }
            }
        }
    })
    
    /**
     * 从 PEM 字符串解析 X509CertificateHolder，失败返回 null
     */
    fun parseCert(certPem: String): org.bouncycastle.cert.X509CertificateHolder? {
        // PEM armour lines and all whitespace are stripped before Base64 decoding. Any failure in
        // decoding or DER parsing returns null instead of throwing.
        return try {
            val base64 = certPem
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replace("\\s".toRegex(), "")
            val der = Base64.decode(base64, Base64.DEFAULT)
            org.bouncycastle.cert.X509CertificateHolder(der)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 计算颁发者公钥的 SHA-256 hash（用于证书的 issuerKeyHash 字段）
     * 
     * 逻辑：
     * - 自签名证书（subject == issuer）：使用自身公钥
     * - 非自签名证书：在 CSMSRootCertificates 和 ManufacturerRootCertificates 中查找颁发者证书，
     *   使用颁发者公钥
     * - 找不到颁发者证书：返回 null
     */
    fun computeIssuerKeyHash(holder: org.bouncycastle.cert.X509CertificateHolder): String? {
        // A certificate counts as self-signed when its subject and issuer names are equal. The
        // hash is taken over the raw subject public key bits, not the whole SubjectPublicKeyInfo
        // structure.
        if (holder.subject == holder.issuer) {
            // 自签名证书 - 使用自身公钥 hash
            return sha256Hex(holder.subjectPublicKeyInfo.publicKeyData.bytes)
        }

        // 非自签名证书 - 查找颁发者证书
        val config = MmkvUtils.getOCPP2Configuration()
        // CSMS roots are searched before manufacturer roots, and the first certificate whose
        // subject matches the issuer name wins.
        val issuerCert = findIssuerCertificate(
            holder.issuer.encoded,
            config.installedRootCertificates
        ) ?: findIssuerCertificate(
            holder.issuer.encoded,
            config.installedManufacturerRootCertificates
        )

        // Null tells callers the issuer is not installed, and each builder handles that
        // differently.
        return if (issuerCert != null) {
            // 找到颁发者证书 - 使用颁发者公钥 hash
            sha256Hex(issuerCert.subjectPublicKeyInfo.publicKeyData.bytes)
        } else {
            // 找不到颁发者证书 - 返回 null
            null
        }
    }

    /**
     * 在证书存储中查找与指定 issuer DN 匹配的颁发者证书
     */
    fun findIssuerCertificate(
        issuerDnEncoded: ByteArray,
        certStore: Map<String, String>
    ): org.bouncycastle.cert.X509CertificateHolder? {
        // Matching compares the DER-encoded subject with the encoded issuer name byte for byte,
        // and entries that fail to parse are skipped.
        for ((_, certPem) in certStore) {
            val cert = parseCert(certPem) ?: continue
            if (java.util.Arrays.equals(cert.subject.encoded, issuerDnEncoded)) {
                return cert
            }
        }
        return null
    }

    /**
     * 从证书 PEM 构建 CertificateHashData
     * 包括解析 X.509 证书、计算 SHA-256 hash、格式化序列号等
     * 
     * 差异点：
     * - buildCertificateHashData: 仅当 issuerKeyHash 非 null 时才构建
     * - buildCertificateHashDataWithFallback: 即使 issuerKeyHash 为 null 也强制构建
     */
    fun buildCertificateHashData(certPem: String): CertificateHashData? {
        return try {
            val cert = parseCert(certPem) ?: return null
            
            // The issuer name hash is the SHA-256 of the issuer's DER encoding, as 64 lowercase
            // hex characters.
            val issuerNameHash = sha256Hex(cert.issuer.encoded)
            val issuerKeyHash = computeIssuerKeyHash(cert)
            if (issuerKeyHash == null) {
                logger.warn("Cannot compute issuerKeyHash: issuer certificate not installed for serial=${formatSerialNumber(cert.serialNumber)}")
                // Returning null here means the certificate is reported by neither
                // GetInstalledCertificateIds path that uses this builder.
                return null
            }
            val serialNumber = formatSerialNumber(cert.serialNumber)
            
            CertificateHashData(
                HashAlgorithmEnum.SHA256,
                issuerNameHash,
                issuerKeyHash,
                serialNumber
            )
        } catch (e: Exception) {
            logger.error("Failed to build CertificateHashDataInfo", e)
            null
        }
    }

    /**
     * 从证书 PEM 构建 CertificateHashData（带 fallback 机制）
     * 与 buildCertificateHashData 的区别：当 issuerKeyHash 为 null 时，
     * 退回使用自身公钥 hash 而不是返回 null。
     */
    fun buildCertificateHashDataWithFallback(certPem: String): CertificateHashData? {
        return try {
            val cert = parseCert(certPem) ?: return null
            val issuerNameHash = sha256Hex(cert.issuer.encoded)
            // For a certificate that is not self-signed, the fallback hashes its own public key
            // rather than its issuer's. It can therefore differ from what the CSMS computed, so
            // matching in delete may fail.
            val issuerKeyHash = computeIssuerKeyHash(cert)
                ?: sha256Hex(cert.subjectPublicKeyInfo.publicKeyData.bytes)
            val serialNumber = formatSerialNumber(cert.serialNumber)
            
            CertificateHashData(
                HashAlgorithmEnum.SHA256,
                issuerNameHash,
                issuerKeyHash,
                serialNumber
            )
        } catch (e: Exception) {
            // Only the exception message is logged here, and the stack trace is dropped.
            logger.error("Failed to build CertificateHashDataInfo: ${e.message}")
            null
        }
    }
    
    /**
     * 格式化证书序列号为大写 Hex 字符串，保证长度为偶数
     */
    fun formatSerialNumber(serialNumber: java.math.BigInteger): String {
        // For example, 255 gives "FF", 10 gives "A" padded to "0A", 4096 gives "1000", and 0 gives
        // "0" padded to "00".
        val hex = serialNumber.toString(16).uppercase()
        return if (hex.length % 2 != 0) "0$hex" else hex
    }
    
    /**
     * 计算字节数组的 SHA-256 hash，返回小写 Hex 字符串
     */
    fun sha256Hex(data: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hashBytes = digest.digest(data)
        // Each digest byte becomes two lowercase hex digits, with negative bytes printed unsigned,
        // so a 32-byte digest yields 64 characters.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

}

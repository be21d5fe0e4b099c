/*
 * Builds and stores OCPP 2 configuration defaults through MmkvUtils. resetToDefault creates a
 * fresh OCPP2ConfigBean, stamps it with the current UTC time, empties its network profiles and
 * fills the availability, connector and power maps for one station, one EVSE and one connector. It
 * then saves the bean and sets the local auth list version back to 0. resetNetworkProfilesOnly
 * instead loads the stored bean, changes only its network fields and saves it back.
 * ensureOCTTRootCA changes a bean the caller passes in and saves nothing, so the caller must store
 * that bean afterwards.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import com.drarotor.androidtcu.utils.MmkvUtils
import java.time.ZoneOffset
import java.time.ZonedDateTime

object ResetConfigBeanObject {
    /**
     * Key under which the PEM below is stored in installedRootCertificates; ensureOCTTRootCA tests
     * only for this key and never compares PEM text.
     */
    const val OCTT_OLD_ROOT_HASH = "ttUIzVKBgL2rAF55rPIfq0kmRRi4wvm38ccB1HEvjyc="
    const val OCTT_OLD_ROOT_PEM = """-----BEGIN CERTIFICATE-----
MIIDoDCCAoigAwIBAgIUI6xUyhFxzoDjShkfgU5w+Mdg9U8wDQYJKoZIhvcNAQEL
BQAwZzEVMBMGA1UEAwwMT0NUVCBSb290IENBMRMwEQYKCZImiZPyLGQBGRYDUlNB
MQ0wCwYDVQQLDARPQ1RUMR0wGwYDVQQKDBRPcGVuIENoYXJnZSBBbGxpYW5jZTEL
MAkGA1UEBhMCTkwwIBcNMjUxMDA4MTMxODE5WhgPMjA2NTA5MjgxMzE4MTlaMGcx
FTATBgNVBAMMDE9DVFQgUm9vdCBDQTETMBEGCgmSJomT8ixkARkWA1JTQTENMAsG
A1UECwwET0NUVDEdMBsGA1UECgwUT3BlbiBDaGFyZ2UgQWxsaWFuY2UxCzAJBgNV
BAYTAk5MMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0t/grYV6My3m
OWOmA00sQCvHMIxLj72ghsCF2sJCO3Wf04HKYA/P1CHvC82vu3MPgegskaGvdjPh
7uRiHJGiNnyD9jV9o5cNaWLOUjOxf13EtaZn6OKKtSuddJhDfIUwI6ZMhN9EqmaF
r+ieo3n2S5hbCPusAYvQXtpp9hYTVcg7He2/VZ94OzcV009kSR2UzGmA93+cbvZF
8rPBi/sIzFquN3bs39y93Z69be7oSkKtPRHqriYVt/v1GXpXMRdDe9ioBSBZKOm+
zYXBII5zuvMEgB8Ez3NL5gqJWtyczAebbS0V4Rzr5gdJJ2Y/Q7s3yph6AfkFNkw4
pu2dDxbG2QIDAQABo0IwQDAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwIB
BjAdBgNVHQ4EFgQUQfPSZtoEPVAE8pTTcppJm0odriYwDQYJKoZIhvcNAQELBQAD
ggEBAJTlU+jLgoNHHEWBJcXYoPXivVv6qjHa1zpOLtwQuklsh6Z5POEgNqFau23i
euN36lNF0lX1SM7iqEiZZWOweqXnw0WvmxGB36AI/vLCdJ0RFV9nxZxZrpJoj8rE
8gevjdnukFrVG+pYXjnBMne9X+xhV37OClmPmlLNrhXPLYR5V94AGBTs6TJTC78I
BVtktI9WNX+aRoHOzFGDr5U3i7ayQcDuuukcRd3APPyfsHpu6FgFVXu1zDNmOuma
VKoJwqsM2S+kNvlq6rFjeyHEBB/RkCxZ17ONikGYQTM+LwIGOTpH6nLCy+kTX7Ex
Ni4cijz7P3vDlULckkTVFtdR+z0=
-----END CERTIFICATE-----"""

/**
 * Adds the bundled certificate only when its key is absent, so an existing entry under the same
 * key is kept even if its PEM differs.
 */
fun ensureOCTTRootCA(config: OCPP2ConfigBean) {
    // 直接判断是否已安装
    if (!config.installedRootCertificates.containsKey(OCTT_OLD_ROOT_HASH)) {
        // 没有就安装
        config.installedRootCertificates[OCTT_OLD_ROOT_HASH] = OCTT_OLD_ROOT_PEM
    }
}
    fun resetToDefault(): OCPP2ConfigBean {
        val newConfig = OCPP2ConfigBean()

        // 处理 DateTime 字段
        val now = ZonedDateTime.now(ZoneOffset.UTC).toString()
        // With ZoneOffset.UTC the zone prints as "Z", so the text is an ISO-8601 timestamp ending
        // in Z.
        newConfig.dateTime = now

        // ===== Network Profiles =====
        newConfig.networkProfiles.clear()

        // ===== Charging Station / Connector 默认状态 =====
        newConfig.networkConfigurationPriority = listOf(0, 1)
        // The keys "ChargingStation", "EVSE1" and "Connector1_1" are shared across these maps, so
        // any renamed key must change in every one of them.
        newConfig.available = mapOf(
            "ChargingStation" to true,
            "EVSE1" to true,
            "Connector1_1" to true
        )
        newConfig.availabilityState = mapOf(
            "ChargingStation" to "Available",
            "EVSE1" to "Available",
            "Connector1_1" to "Available"
        )
        newConfig.connectorType = mapOf("Connector1_1" to "cCCS1")
        newConfig.supplyPhases = mapOf(
            "ChargingStation" to 3,
            "Connector1_1" to 3
        )
        // EVSE1 starts with a power value of 0.
        newConfig.power = mapOf("EVSE1" to 0)
        newConfig.iso15118EvseId = mapOf("EVSE1" to "")

        // 保存并返回
        MmkvUtils.setOCPP2Configuration(newConfig)

        // ===== Reset localAuthListVersionNumber to 0 =====
        MmkvUtils.setOCPPLocalListVersion(0)
        // The local list version is reset only after the configuration has been saved.
        println("ResetConfigBeanObject: reset localAuthListVersionNumber to 0")

        // Returns the same bean that was saved, so callers need not read it back from storage.
        return newConfig
    }

    /**
     * 仅清除 networkProfiles 并重置网络优先级和活动连接
     */
    fun resetNetworkProfilesOnly() {
        // Read-modify-write on the stored bean: every field other than the three set below keeps
        // its stored value.
        val config = MmkvUtils.getOCPP2Configuration()
        config.networkProfiles.clear()
        config.networkConfigurationPriority = listOf(0, 1)
        // Index 0 matches the first entry of the priority list set above.
        config.activeNetworkProfile = 0
        MmkvUtils.setOCPP2Configuration(config)
    }
}

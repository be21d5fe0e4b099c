/*
 * Maps the integer protocol setting kept by MmkvUtils to one of a fixed set of charging-platform
 * protocols, each pairing a numeric code with a display label. The companion's predicates read the
 * stored value again on every call and compare it with one or two codes. getPlatformType turns the
 * stored code back into an enum entry.
 */
package com.drarotor.androidtcu.platform

import com.drarotor.androidtcu.utils.MmkvUtils

/**
 * Codes are not contiguous (6 is skipped and the last entry is 333), so entries must be found by
 * type, not by ordinal.
 */
enum class ProtocolType(val type:Int,val protocolName:String) {
    PROTOCOL_CCYD(0,"充充有电"),
    PROTOCOL_OCPP(1,"OCPP"),
    PROTOCOL_YKC(2,"云快充1.6"),
    PROTOCOL_OCPP2(3,"OCPP2.0.1"),
    PROTOCOL_EVS(4,"国网"),
    PROTOCOL_YKC2(5,"云快充2.1.0"),
    PROTOCOL_XL(7,"新绿新能源"),
    PROTOCOL_WXN(8,"皖小能"),
    PROTOCOL_OCPP21(9,"OCPP2.1"),
    PROTOCOL_ZSH(10,"中石化"),
    PROTOCOL_XJU(11,"小桔4.0"),
    PROTOCOL_QS(333,"清算平台");

    companion object{
        fun protocolIsYkc():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_YKC.type
        }
        fun protocolIsYkc2():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_YKC2.type
        }
        fun protocolIsCCYD():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_CCYD.type
        }
        fun protocolIsOCPP():Boolean{
            // True for code 1 or 3, so OCPP2.0.1 counts here but OCPP2.1 (code 9) does not; the
            // stored value is read twice per call.
            return MmkvUtils.getProtocol()==PROTOCOL_OCPP.type||MmkvUtils.getProtocol()==PROTOCOL_OCPP2.type
        }

        fun protocolIsOCPP16():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_OCPP.type

        }
        fun protocolIsOCPP2():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_OCPP2.type

        }
        fun protocolIsEVS():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_EVS.type
        }
        fun protocolIsXL():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_XL.type
        }
        fun protocolIsWXL():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_WXN.type
        }
        fun protocolIsZSH():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_ZSH.type
        }

        fun protocolIsOCPP21():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_OCPP21.type
        }
        fun protocolIsXJU():Boolean{
            return MmkvUtils.getProtocol()==PROTOCOL_XJU.type
        }

        // PROTOCOL_QS is never returned here; unknown values fall back to PROTOCOL_CCYD
        fun getPlatformType():ProtocolType{
            // A stored 333 also reaches else, so it yields PROTOCOL_CCYD even though PROTOCOL_QS
            // carries that code.
            return when(MmkvUtils.getProtocol()){
                PROTOCOL_CCYD.type->PROTOCOL_CCYD
                PROTOCOL_OCPP.type->PROTOCOL_OCPP
                PROTOCOL_YKC.type->PROTOCOL_YKC
                PROTOCOL_OCPP2.type->PROTOCOL_OCPP2
                PROTOCOL_EVS.type->PROTOCOL_EVS
                PROTOCOL_YKC2.type->PROTOCOL_YKC2
                PROTOCOL_XL.type->PROTOCOL_XL
                PROTOCOL_WXN.type->PROTOCOL_WXN
                PROTOCOL_OCPP21.type->PROTOCOL_OCPP21
                PROTOCOL_ZSH.type->PROTOCOL_ZSH
                PROTOCOL_XJU.type->PROTOCOL_XJU
                else->PROTOCOL_CCYD
            }
        }

    }
}

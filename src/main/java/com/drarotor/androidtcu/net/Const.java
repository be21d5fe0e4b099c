/*
 * Holds the program's shared constants in one static holder. These include string keys for kept
 * settings (the MMKV_ names), small ints for charge, gun, status, fault and event codes, OCPP
 * option keys and enumerations, and command codes with hex frame strings for the HJL_GL and HJL_CC
 * links. Nothing here runs or changes state. All members except ACCOUNT_MONEY are compile-time
 * constants, which Java copies into the classes that use them, so a changed value reaches those
 * classes only when they are recompiled. Groups reuse the same small ints: CHARGE_TYPE_VIN and
 * START_BY_POS are both 1, so an int alone does not tell which group it belongs to.
 */
package com.drarotor.androidtcu.net;

import java.math.BigDecimal;

/**
 * Every member is static, so callers read Const.NAME directly, and an instance of the class
 * carries no state of its own.
 */
public class Const {
    /**
     * Each key in this group is matched by its string value, not by the constant's name. Two
     * constants sharing one value would address the same entry. Editing a value leaves anything
     * kept under the old text out of reach through the constant.
     */
    public static final String MMKV_CCU_UPDATE_VERSION = "CCU_UPDATE_VERSION";
    public static final String MMKV_APP_UPDATE_VERSION = "APP_UPDATE_VERSION";
    public static final String MMKV_ROOT_FILE_PATH = "ROOT_FILE_PATH";
    public static final String MMKV_SM2_PUBLIC_KEY = "SM2_PUBLIC_KEY";

    //充电类型：刷卡
    public static final int CHARGE_TYPE_CARD = 0;

    // 充电类型：VIN鉴权
    public static final int CHARGE_TYPE_VIN = 1;

    // 充电类型：密码充电
    public static final int CHARGE_TYPE_PASSWORD = 2;

    // 充电类型：POS
    public static final int CHARGE_TYPE_POS = 3;

    // 充电类型：远程充电
    public static final int CHARGE_TYPE_REMOTE = 4;


    public static final String MMKV_AUTO_CHARGE_NEW = "AUTO_CHARGE_NEW";
    public static final String MMKV_CHARGE_PILE_DATA = "MODBUS_TCP_CHARGE_PILE_DATA";
    public static final String MMKV_CHARGE_HAY_LION_POLICY_DATA = "CHARGE_HAY_LION_POLICY_DATA";
    public static final String MMKV_CHARGE_HAY_LION_EMS_INFO = "CHARGE_HAY_LION_EMS_INFO";


    /**
     * This is only the key text for an address. The literal default is the separate
     * HJL_CC_SERVER_ADDRESS constant further down, which shares the name root but holds a value,
     * not a key.
     */
    public static final String MMKV_HJL_CC_SERVER_ADDRESS = "HJL_CC_SERVER_ADDRESS";

    /**
     * This is the key text for the port. The built-in port number is the int
     * HJL_CC_TCP_SERVER_PORT below, so the two constants have different types despite similar
     * names.
     */
    public static final String MMKV_HJL_CC_TCP_SERVER_PORT = "HJL_CC_TCP_SERVER_PORT";

    public static final String MMKV_BMS_DATA = "BMS_DATA";

    public static final String MMKV_METER_DATA = "METER_DATA";

    public static final String MMKV_LOG_DATA = "LOG_DATA";

    public static final String MMKV_IDLE_START = "AUTO_IDLE_START";

    public static final String MMKV_CONFIG_BAUDRATE = "CONFIG_BAUDRATE";

    public static final String MMKV_CONFIG_PARITY = "CONFIG_PARITY";

    public static final String MMKV_CONFIG_BC_MODE = "BC_MODE";

    public static final String MMKV_IBOT_ENABLE = "IBOT_DATA";

    public static final String MMKV_CONFIG_EMS_INFO = "EMS_INFO";

    public static final String MMKV_CONFIG_MAX_ALLOWED_POWER = "MAX_ALLOWED_POWER";

    public static final String MMKV_CONFIG_VIN_CHARGE = "VIN_CHARGE";

    public static final String MMKV_CONFIG_CARD_TYPE = "CONFIG_CARD_TYPE";

    public static final String MMKV_PILE_BOOT_COUNT = "PILE_BOOT_COUNT";

    public static final String MMKV_CONFIG_STATUS_LED_CONFIG = "STATUS_LED_CONFIG";

    public static final String MMKV_CONFIG_BALANCE_PROTECTION = "CONFIG_BALANCE_PROTECTION";

    /**
     * The short lower-case literals "offset" and "offset1" break the upper-case pattern around
     * them, and lookups must use exactly this spelling.
     */
    public static final String MMKV_TIME_OFFSET = "offset";

    public static final String MMKV_TIME_OFFSET1 = "offset1";

    public static final String MMKV_CONFIG_FT_CABINET_IP = "FT_CABINET_IP";

    public static final String MMKV_CONFIG_SCREEN_ROTATE = "SCREEN_ROTATE";

    public static final String MMKV_CONFIG_METER_MEASUREMENT_CHECK = "METER_MEASUREMENT_CHECK";

    //注意是小写
    public static final String KEY_VOICE_ENABLED = "voice_enabled";

    public static final String MMKV_CONFIG_CELLULAR = "CELLULAR";

    public static final String MMKV_CONFIG_ETHERNET = "ETHERNET";

    public static final String MMKV_CONFIG_TODAY_CHARGE_DATE = "TODAY_CHARGE_DATE";

    public static final String MMKV_CONFIG_PSW_CHARGE = "CONFIG_PSW_CHARGE";

    public static final String MMKV_CONFIG_INPUTADDR = "CONFIG_INPUTADDR";

    public static final String MMKV_CONFIG_PROTOCOL = "CONFIG_PROTOCOL";

    public static final String MMKV_CONFIG_SERVER = "CONFIG_SERVER";

    public static final String MMKV_BILLING_MODEL_NUMBER = "BILLING_MODEL_NUMBER";
    public static final String MMKV_SER_MODEL_NUMBER = "SER_MODEL_NUMBER";

    public static final String MMKV_SYSTEM_VERSION = "SYSTEM_VERSION";

    public static final String MMKV_CCU_SOFTWARE_VERSION = "CCU_SOFT_VERSION";

    public static final String MMKV_CCU_HARDWARE_VERSION = "CCU_HARDWARE_VERSION";

    public static final String MMKV_APP_VERSION = "APP_VERSION";

    /**
     * Unlike its neighbours, this literal carries the MMKV_ prefix inside the value itself. Code
     * that adds or strips that prefix to build key text would therefore not produce this key.
     */
    public static final String MMKV_CONFIG_ANTICODE = "MMKV_CONFIG_ANTICODE";

    public static final String MMKV_CONFIG_LOCK_CARD = "CONFIG_LOCK_CARD";

    public static final String MMKV_CONFIG_SHOW_MONEY = "CONFIG_SHOW_MONEY";

    public static final String MMKV_CONFIG_SHOW_CALIFORNIA_PRICING = "CONFIG_SHOW_CALIFORNIA_PRICING";

    public static final String MMKV_CONFIG_CUSTOMER_CODE = "CUSTOMER_CODE";

    public static final String MMKV_CONFIG_OTHER_SET_INFO = "CONFIG_OTHER_SET_INFO";

    public static final String MMKV_CONFIG_INPUT_RATE = "INPUT_RATE";

    public static final String MMKV_CONFIG_BRIGHT_NESS = "BRIGHT_NESS";

    public static final String MMKV_CONFIG_ELELOSS = "CONFIG_ELELOSS";

    public static final String MMKV_CONFIG_INPUT_PROTOCOL = "INPUT_PROTOCOL";

    public static final String MMKV_LOSS_RATE = "LOSS_RATE";

    public static final String MMKV_CONFIG_DEMO_MODE = "DEMO_MODE";

    public static final String MMKV_CONFIG_PLUG_IN = "PLUG_IN";

    public static final String MMKV_CONFIG_AD_ENABLE = "AD_ENABLE";
    public static final String MMKV_CONFIG_AD_START_TIME = "AD_START_TIME";
    public static final String MMKV_CONFIG_AD_END_TIME = "AD_END_TIME";

    public static final String MMKV_CONFIG_POS_IDENTIFIER = "POS_IDENTIFIER";
    public static final String MMKV_CONFIG_POS_IP = "POS_IP";
    /**
     * The literal is "POS_POST". Lookups match that exact text, whatever the constant is called.
     */
    public static final String MMKV_CONFIG_POS_PORT = "POS_POST";
    public static final String MMKV_CONFIG_POS_TERMINAL_ID = "POS_TERMINAL_ID";
    public static final String MMKV_CONFIG_POS_PASSPHRASE = "POS_PASSPHRASE";
    public static final String MMKV_CONFIG_POS_TYPE = "POS_TYPE";

    public static final String MMKV_CONFIG_POS_VERSION = "POS_VERSION";
    public static final String MMKV_CONFIG_ID_RULE = "CONFIG_ID_RULE";
    public static final String MMKV_CONFIG_FAN_INFO_BODY = "FAN_INFO_BODY";

    public static final String MMKV_DISCHARGE_PRICE = "DISCHARGE_PRICE";
    public static final String MMKV_CURRENCY_SYMBOL = "CURRENCY_SYMBOL";
    public static final String MMKV_CONFIG_IS_SHOW_PRICE = "IS_SHOW_PRICE";

    public static final String MMKV_EVS_CONFIG = "EVS_CONFIG";

    /**
     * Built from a string, so the value is exactly 9999999999 with scale 0, with no binary
     * rounding as a double would bring. It is ten digits, above Integer.MAX_VALUE (2147483647), so
     * intValueExact() throws on it, while longValueExact() returns it. BigDecimal is immutable, so
     * one shared static instance cannot be altered by a caller.
     */
    public static final BigDecimal ACCOUNT_MONEY = new BigDecimal("9999999999");

    /**
     * Each language value is distinct, so a stored value compared with equals picks out one
     * setting. The part after LANGUAGE_ pairs two codes, as ZH_HK or MS_MY, and FOLLOW_SYSTEM is
     * the one value without such a pair.
     */
    public final static String APP_SET_LANGUAGE_FOLLOW_SYSTEM = "LANGUAGE_FOLLOW_SYSTEM";

    public final static String APP_SET_LANGUAGE_ZH_CN = "LANGUAGE_ZH_CN";

    public final static String APP_SET_LANGUAGE_ZH_HK = "LANGUAGE_ZH_HK";

    public final static String APP_SET_LANGUAGE_EN_EN = "LANGUAGE_EN_EN";

    public final static String APP_SET_LANGUAGE_FR_FR = "LANGUAGE_FR_FR";

    public final static String APP_SET_LANGUAGE_IT_IT = "LANGUAGE_IT_IT";

    public final static String APP_SET_LANGUAGE_DE_DE = "LANGUAGE_DE_DE";

    public final static String APP_SET_LANGUAGE_ES_ES = "LANGUAGE_ES_ES";

    public final static String APP_SET_LANGUAGE_RU_RU = "LANGUAGE_RU_RU";

    public final static String APP_SET_LANGUAGE_TH_TH = "LANGUAGE_TH_TH";

    public final static String APP_SET_LANGUAGE_KO_KO = "LANGUAGE_KO_KO";

    public final static String APP_SET_LANGUAGE_JA_JA = "LANGUAGE_JA_JA";

    public final static String APP_SET_LANGUAGE_PT_PT = "LANGUAGE_PT_PT";

    public final static String APP_SET_LANGUAGE_RO_RO = "LANGUAGE_RO_RO";

    public final static String APP_SET_LANGUAGE_MS_MY = "LANGUAGE_MS_MY";

    public final static String APP_SET_LANGUAGE_UK_UA = "LANGUAGE_UK_UA";

    public final static String APP_SET_LANGUAGE_ID_ID = "LANGUAGE_ID_ID";

    public final static String APP_SET_LANGUAGE_NL_NL = "LANGUAGE_NL_NL";

    /**
     * 充电类型:鉴权卡启动充电
     */
    public final static int START_BY_CARD = 0;

    /**
     * 充电类型:pos机扫码启动充电
     */
    public final static int START_BY_POS = 1;

    /**
     * 枪类型
     */
    // 国标
    public final static int GUN_TYPE_GBT = 0;
    /**
     * GUN_TYPE_ONE and GUN_TYPE_CCS2 are both 1, so they compare equal. Because of that, a switch
     * cannot list both as case labels, since Java rejects duplicate case constants.
     */
    public final static int GUN_TYPE_ONE = 1;
    /**
     * GUN_TYPE_CHAdeMO is defined as this constant rather than as a literal 2, so the two always
     * stay equal if this value changes. For the same reason they cannot both appear as case labels
     * in one switch.
     */
    public final static int GUN_TYPE_TWO = 2;
    // CCS2
    public final static int GUN_TYPE_CCS2 = 1;
    // CCS1
    public final static int GUN_TYPE_CCS1 = 3;
    // NACS
    public final static int GUN_TYPE_NACS = 4;
    // CHAdeMO2
    public final static int GUN_TYPE_CHAdeMO2 = 5;
    // CHAdeMO
    public final static int GUN_TYPE_CHAdeMO = GUN_TYPE_TWO;

    public final static String MMKV_TCU_ENABLE_ADMIN_CARD = "TCU_ENABLE_ADMIN_CARD";

    public final static String MMKV_TCU_DEVICE_NUMBER = "TCU_DEVICE_NUMBER";

    public final static String MMKV_TCU_SERIAL_NUMBER = "TCU_SERIAL_NUMBER";


    public final static String MMKV_TCU_APP_NAME = "TCU_APP_NAME";

    /**
     * The key is lower case, unlike most MMKV_ literals, and must be matched letter for letter.
     */
    public final static String MMKV_REGISTER_NO = "register_no";

    /**
     * 硬件错误
     */
    // 急停故障
    public static final int CODE_CCU_FAULT_1000 = 1000;
    // 电表故障
    public static final int CODE_CCU_FAULT_1001 = 1001;
    // 电表校准故障
    public static final int CODE_CCU_FAULT_1002 = 1002;
    // 绝缘检测模块故障
    public static final int CODE_CCU_FAULT_1003 = 1003;
    // 绝缘检测异常
    public static final int CODE_CCU_FAULT_1004 = 1004;
    // 风扇故障
    public static final int CODE_CCU_FAULT_1005 = 1005;
    // 门禁故障
    public static final int CODE_CCU_FAULT_1006 = 1006;
    // 水浸
    public static final int CODE_CCU_FAULT_1007 = 1007;
    // 输入R断电
    public static final int CODE_CCU_FAULT_1008 = 1008;
    // 输入S断电
    public static final int CODE_CCU_FAULT_1009 = 1009;
    // 输入T断电
    public static final int CODE_CCU_FAULT_1010 = 1010;
    // 直流熔丝熔断
    public static final int CODE_CCU_FAULT_1011 = 1011;
    // 交流开关断开
    public static final int CODE_CCU_FAULT_1012 = 1012;
    // 充电枪1 CSU通信故障
    public static final int CODE_CCU_FAULT_1013 = 1013;
    // 充电枪1 急停
    public static final int CODE_CCU_FAULT_1014 = 1014;
    // 充电枪1 过流故障
    public static final int CODE_CCU_FAULT_1015 = 1015;
    // 充电枪1 弧光故障
    public static final int CODE_CCU_FAULT_1016 = 1016;
    // 充电枪1 欠压故障
    public static final int CODE_CCU_FAULT_1017 = 1017;
    // 充电枪1 过压故障
    public static final int CODE_CCU_FAULT_1018 = 1018;
    // 充电枪1 电量回路故障
    public static final int CODE_CCU_FAULT_1019 = 1019;
    // 充电枪1 CC2故障
    public static final int CODE_CCU_FAULT_1020 = 1020;
    // 充电枪1 枪过温故障
    public static final int CODE_CCU_FAULT_1021 = 1021;
    // 充电枪1 枪线温过温故障
    public static final int CODE_CCU_FAULT_1022 = 1022;
    // 充电枪1 锁枪故障
    public static final int CODE_CCU_FAULT_1023 = 1023;
    // 充电枪1 绝缘故障
    public static final int CODE_CCU_FAULT_1024 = 1024;
    // 充电枪1 控制回路故障
    public static final int CODE_CCU_FAULT_1025 = 1025;
    // 充电枪1 单体过流故障
    public static final int CODE_CCU_FAULT_1026 = 1026;
    // 充电枪1 单体过压
    public static final int CODE_CCU_FAULT_1027 = 1027;
    // 充电枪2 CSU通信故障
    public static final int CODE_CCU_FAULT_1028 = 1028;
    // 充电枪2 急停
    public static final int CODE_CCU_FAULT_1029 = 1029;
    // 充电枪2 过流故障
    public static final int CODE_CCU_FAULT_1030 = 1030;
    // 充电枪2 弧光故障
    public static final int CODE_CCU_FAULT_1031 = 1031;
    // 充电枪2 欠压故障
    public static final int CODE_CCU_FAULT_1032 = 1032;
    // 充电枪2 过压故障
    public static final int CODE_CCU_FAULT_1033 = 1033;
    // 充电枪2 电量回路故障
    public static final int CODE_CCU_FAULT_1034 = 1034;
    // 充电枪2 CC2故障
    public static final int CODE_CCU_FAULT_1035 = 1035;

    /**
     * 中间件错误
     */
    // 急停故障
    public static final int CODE_TCU_FAULT_2000 = 2000;
    // 枪2 通信故障
    public static final int CODE_TCU_FAULT_2001 = 2001;

    /**
     * 中间件事件
     */
    // 刷卡  间隔5s刷卡认为是一个刷卡事件
    public static final int CODE_TCU_EVENT_4000 = 4000;
    // 双枪启动
    public static final int CODE_TCU_EVENT_4001 = 4001;
    // 枪1充电中
    public static final int CODE_TCU_EVENT_4002 = 4002;

    //枪2充电中
    public static final int CODE_TCU_EVENT_4003 = 4003;

    //启动枪1超时
    public static final int CODE_TCU_EVENT_4004 = 4004;

    //启动枪2超时
    public static final int CODE_TCU_EVENT_4005 = 4005;

    //枪1压差大
    public static final int CODE_TCU_EVENT_4006 = 4006;


    /**
     * CCU 事件
     */
    // 刷卡事件  间隔5s刷卡认为是一个刷卡事件
    public static final int CODE_CCU_EVENT_3000 = 3000;

    // 自动合闸
    public static final int CODE_CCU_EVENT_3001 = 3001;

    //枪A充电中
    public static final int CODE_CCU_EVENT_3002 = 3002;

    //枪B充电中
    public static final int CODE_CCU_EVENT_3003 = 3003;

    //平衡过程中
    public static final int CODE_CCU_EVENT_3004 = 3004;

    //升级过程中
    public static final int CODE_CCU_EVENT_3005 = 3005;

    //级别
    public static final int FAULT_LEVEL_1 = 0;
    /**
     * Each level's value is one below the number in its name: FAULT_LEVEL_1 is 0 and FAULT_LEVEL_3
     * is 2.
     */
    public static final int FAULT_LEVEL_2 = 1;
    public static final int FAULT_LEVEL_3 = 2;

    //type
    public static final int EVENT_TYPE_FAULT = 0;
    /**
     * The event types run 0 to 2 with no gap, the same ints as the fault levels above. A bare int
     * therefore needs its context to say which set it belongs to.
     */
    public static final int EVENT_TYPE_WARNING = 1;
    public static final int EVENT_TYPE_NORMAL_EVENT = 2;

    //中间件入网
    public static final String MMKV_TCU_DEVICE_CARD_A_KEY = "TCU_DEVICE_CARD_A_KEY";
    /**
     * Card A and card B use separate keys, so their values are kept apart and written
     * independently.
     */
    public static final String MMKV_TCU_DEVICE_CARD_B_KEY = "TCU_DEVICE_CARD_B_KEY";
    public static final String MMKV_TCU_DEVICE_SELECT_GUN_TYPE = "TCU_DEVICE_SELECT_GUN_TYPE";

    //二维码支付key
    public static final String MMKV_TCU_DEVICE_QR_BEFORE_INFO = "TCU_DEVICE_QR_BEFORE_INFO";

    //设置语言
    public static final String MMKV_TCU_DEVICE_APP_SET_LANGUAGE = "TCU_DEVICE_APP_SET_LANGUAGE";

    /**
     * These waits are bare ints with no unit in the type. POS_WAIT_TIME, at 60, is twice
     * CARD_WAIT_TIME and twelve times NET_CARD_WAIT_TIME.
     */
    public static final int POS_WAIT_TIME = 60;

    public static final int CARD_WAIT_TIME = 30;

    public static final int NET_CARD_WAIT_TIME = 5;

    /**
     * This holds the same value as CARD_WAIT_TIME, 30, but is a separate constant, so either one
     * can change without moving the other.
     */
    public static final int POS_WAIT_TIME_W98 = 30;

    //CCU OCPP 相关

    public static final String OCPP_SERVER_ADDRESS = "ws://203.0.113.12:8080/steve/ws/";

    /**
     * The OCPP keys mix upper-case names such as OCPP_CONFIG with mixed-case names such as
     * LocalListVersion. Each is matched exactly as written.
     */
    public static final String MMKV_OCPP_SECURITY_PROFILES = "OCPP_SECURITY_PROFILES";

    public static final String MMKV_OCPP_CONFIG = "OCPP_CONFIG";

    public static final String MMKV_OCPP2_CONFIG = "OCPP2_CONFIG";

    public static final String MMKV_OCPP2_SAVE_INFO = "OCPP2_SAVE_INFO";

    public static final String MMKV_OCPP_LOCAL_LIST_VERSION = "LocalListVersion";

    /**
     * These status strings are compared as written, and String.equals is case-sensitive, so
     * "accepted" would not match "Accepted".
     */
    public static final String MMKV_OCPP_AUTHORIZATION_STATUS_ACCEPTED = "Accepted";

    public static final String MMKV_OCPP_AUTHORIZATION_STATUS_BLOCKED = "Blocked";

    public static final String MMKV_OCPP_AUTHORIZATION_STATUS_EXPIRED = "Expired";

    public static final String MMKV_OCPP_AUTHORIZATION_STATUS_INVALID = "Invalid";

    /**
     * The value is "ConcurrentTx". The constant's name is spelled differently, but only the value
     * is compared.
     */
    public static final String MMKV_OCPP_AUTHORIZATION_STATUS_CONCURREN_TX = "ConcurrentTx";

    public static final String MMKV_OCPP_AUTHORIZATION_USER = "OCPP_AUTHORIZATION_USER";
    public static final String MMKV_OCPP_DEFAULT_PRICE = "OCPP_DEFAULT_PRICE";
    public static final String MMKV_OCPP_AUTHORIZATION_PASSWORD = "OCPP_AUTHORIZATION_PASSWORD";


    /**
     * These three keys are lower case, and the third mixes in an upper-case ID suffix. Lookups
     * must match that exact mix.
     */
    public static final String MMKV_OCPP_AVAILABILITY = "availability";
    public static final String MMKV_OCPP_AUTO_DISPENSE = "autodispense";
    public static final String MMKV_OCPP_AUTO_DISPENSE_ID = "autodispense_ID";

    /**
     * "model" and "vendor" are plain lower-case words, unlike the prefixed keys elsewhere. They
     * must be matched exactly.
     */
    public static final String MMKV_OCPP_MODEL = "model";
    public static final String MMKV_OCPP_VENDOR = "vendor";
    public static final String MMKV_OCPP_SERVER_RESTART = "OCPP_SERVER_RESTART";

    //维护民
    public static final String ORDER_MANAGER = "ORDER_MANAGER";
    //刷卡名
    public static final String ORDER_CARD = "ORDER_CARD";
    //POS名
    public static final String ORDER_POS = "ORDER_POS";
    //扫码名
    public static final String ORDER_SCAN = "ORDER_SCAN";
    //充电策略名称
    public static final String ORDER_CCYD = "ORDER_CCYD";


    /**
     * From here on, each value is a CamelCase option name, and that exact text, not the constant
     * name, is what gets compared. Changing the case of one letter makes it a different key.
     */
    public static final String MMKV_OCPP_CONFIG_MINIMUM_STATUS_DURATION = "MinimumStatusDuration";
    public static final String MMKV_OCPP_CONFIG_NUMBER_OF_CONNECTORS = "NumberOfConnectors";
    public static final String MMKV_OCPP_CONFIG_CLOCK_ALIGNED_DATA_INTERVAL = "ClockAlignedDataInterval";
    public static final String MMKV_OCPP_CONFIG_STOP_TXN_SAMPLED_DATA = "StopTxnSampledData";
    public static final String MMKV_OCPP_CONFIG_CONNECTOR_PHASE_ROTATION = "ConnectorPhaseRotation";
    public static final String MMKV_OCPP_CONFIG_SUPPORTED_FEATURE_PROFILES = "SupportedFeatureProfiles";
    public static final String MMKV_OCPP_CONFIG_ALLOW_OFFLINE_TX_FOR_UNKNOWN_ID = "AllowOfflineTxForUnknownId";
    public static final String MMKV_OCPP_CONFIG_LOCAL_AUTHORIZE_OFFLINE = "LocalAuthorizeOffline";
    public static final String MMKV_OCPP_CONFIG_LOCAL_AUTH_LIST_ENABLED = "LocalAuthListEnabled";
    public static final String MMKV_OCPP_CONFIG_MAX_ENERGY_ON_INVALID_ID = "MaxEnergyOnInvalidId";
    public static final String MMKV_OCPP_CONFIG_STOP_TRANSACTION_ON_INVALID_ID = "StopTransactionOnInvalidId";
    public static final String MMKV_OCPP_CONFIG_STOP_TRANSACTION_ON_EV_SIDE_DISCONNECT = "StopTransactionOnEVSideDisconnect";
    public static final String MMKV_OCPP_CONFIG_UNLOCK_CONNECTOR_ON_EV_SIDE_DISCONNECT = "UnlockConnectorOnEVSideDisconnect";
    public static final String MMKV_OCPP_CONFIG_HEARTBEAT_INTERVAL = "HeartbeatInterval";
    public static final String MMKV_OCPP_CONFIG_STOP_TXN_ALIGNED_DATA = "StopTxnAlignedData";
    public static final String MMKV_OCPP_CONFIG_METER_VALUES_ALIGNED_DATA = "MeterValuesAlignedData";
    public static final String MMKV_OCPP_CONFIG_METER_VALUES_SAMPLED_DATA = "MeterValuesSampledData";
    /**
     * The value uses the singular "MeterValue", while the constant name says VALUES. Only the
     * value counts in a lookup.
     */
    public static final String MMKV_OCPP_CONFIG_METER_VALUES_SAMPLE_INTERVAL = "MeterValueSampleInterval";
    public static final String MMKV_OCPP_CONFIG_AUTHORIZATION_CACHE_ENABLED = "AuthorizationCacheEnabled";
    public static final String MMKV_OCPP_CONFIG_AUTHORIZE_REMOTE_TX_REQUESTS = "AuthorizeRemoteTxRequests";
    public static final String MMKV_OCPP_CONFIG_TRANSACTION_MESSAGE_ATTEMPTS = "TransactionMessageAttempts";
    public static final String MMKV_OCPP_CONFIG_TRANSACTION_MESSAGE_RETRY_INTERVAL = "TransactionMessageRetryInterval";
    public static final String MMKV_OCPP_CONFIG_CONNECTION_TIME_OUT = "ConnectionTimeOut";
    /**
     * Spellings in this block are not uniform: "unknownKey" starts lower case, and the two W98
     * entries use upper-case OCPP_CONFIG_ text. Each must be kept exactly.
     */
    public static final String MMKV_OCPP_CONFIG_UNKNOWN_KEY = "unknownKey";
    public static final String MMKV_OCPP_CONFIG_RESET_RETRIES = "ResetRetries";
    public static final String MMKV_OCPP_CONFIG_WEB_SOCKET_PING_INTERVAL = "WebSocketPingInterval";
    public static final String MMKV_OCPP_CONFIG_W98219 = "OCPP_CONFIG_W98219";
    public static final String MMKV_OCPP_CONFIG_W9898 = "OCPP_CONFIG_W9898";
    /**
     * The constant name is itself mixed case, and the value is "AuthorizationKey".
     */
    public static final String MMKV_OCPP_CONFIG_Authorization_Key = "AuthorizationKey";
    /**
     * The value is "LocalPreAuthorize". The PRED in the constant name does not appear in it.
     */
    public static final String MMKV_OCPP_CONFIG_LOCAL_PRED_AUTHORIZE = "LocalPreAuthorize";
    public static final String MMKV_OCPP_CONFIG_BLINK_REPEAT = "BlinkRepeat";
    public static final String MMKV_OCPP_CONFIG_GET_CONFIGURATION_MAX_KEYS = "GetConfigurationMaxKeys";
    public static final String MMKV_OCPP_CONFIG_LIGHT_INTENSITY = "LightIntensity";

    /**
     * The gun status codes are 0, 1, 2, 4 and 6, with no 3 or 5. Code that treats the range as
     * contiguous, or sizes an array by the largest code, must allow for the gaps.
     */
    public static final int GUN_STATUS_FREE = 0;

    public static final int GUN_STATUS_LINKING = 1;

    public static final int GUN_STATUS_CHARGING = 2;

    /**
     * STOPPING is 4, not 3, and lies between CHARGING (2) and FAULT (6).
     */
    public static final int GUN_STATUS_STOPPING = 4;

    public static final int GUN_STATUS_FAULT = 6;

    //{0: "Absolute", 1: "Recurring", 2: "Relative"}

    public static final int OCPP_CHARGING_PROFILE_KIND_ABSOLUTE = 0;

    public static final int OCPP_CHARGING_PROFILE_KIND_RECURRING = 1;

    public static final int OCPP_CHARGING_PROFILE_KIND_RELATIVE = 2;

    // {0: "ChargePointMaxProfile", 1: "TxDefaultProfile", 2: "TxProfile"}
    public static final int OCPP_CHARGING_PROFILE_PURPOSE_CHARGE_POINT_MAX_PROFILE = 0;

    /**
     * The purpose codes reuse 0 to 2, the same ints as the profile kinds above. Which set a number
     * belongs to therefore depends on the field it sits in.
     */
    public static final int OCPP_CHARGING_PROFILE_PURPOSE_TX_DEFAULT_PROFILE = 1;

    public static final int OCPP_CHARGING_PROFILE_PURPOSE_TX_PROFILE = 2;

    /**
     * There are only two recurrency kinds, 0 and 1, and they overlap the first two profile kinds.
     */
    public static final int OCPP_RECURRENCY_KIND_DAILY = 0;
    public static final int OCPP_RECURRENCY_KIND_WEEKLY = 1;

    /**
     * The rate unit is W at 0 and A at 1, so a zero default selects W.
     */
    public static final int OCPP_CHARGING_RATE_UNIT_W = 0;
    public static final int OCPP_CHARGING_RATE_UNIT_A = 1;

    /**
     * 卡预授权
     */
    public static final int OCPP_AUTHORIZE = 0;

    /**
     * 卡授权
     */
    public static final int OCPP_AUTHORIZE_START = 1;

    /**
     * 卡授权终止
     */
    public static final int OCPP_AUTHORIZE_STOP = 2;

    /**
     * 中间件
     */

    public static final String TEST_CMD_MSG_004_1 = "03130400";

    /**
     * 升级结果
     */
    public static final String KEY_PENDING_FIRMWARE_INSTALLED = "PENDING_FIRMWARE_INSTALLED";

    /**
     * 中间件
     */

    public static final String HJL_GL_SERVER_ADDRESS = "203.0.113.11";

    /**
     * 59010 lies inside the 0–65535 TCP port range.
     */
    public static final int HJL_GL_TCP_SERVER_PORT = 59010;

    /**
     * After the lead "1000", the command sits low byte first: AA 00 is 0x00AA, the value in
     * HJL_GL_CMD_AA.
     */
    public static final String HJL_GL_CMD_AA_HEX = "1000AA00";

    /**
     * This has the same layout, with 09 00 giving 0x0009, which matches HJL_GL_CMD_09.
     */
    public static final String HJL_GL_CMD_09_HEX = "10000900";

    /**
     * 0xAA is 170 in decimal, and it is the int form of the command carried in HJL_GL_CMD_AA_HEX.
     */
    public static final int HJL_GL_CMD_AA = 0xAA;

    public static final int HJL_GL_CMD_09 = 0x9;

    /**
     * The GL head "F5AC" differs from the CC head "AAF5" below, so the two links' frames start
     * with different bytes.
     */
    public static final String HJL_GL_CMD_HEAD_F5AC = "F5AC";

    /**
     * This string opens with the same eight characters as HJL_GL_CMD_AA_HEX. Being hex text, it
     * holds two characters per byte.
     */
    public static final String TEST_GL_MSG_AA_1 = "1000AA00393532373230313831313131313131313100000000000000000000000000000031000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    /**
     * This is a literal default, not a key. The key text for the same setting is
     * MMKV_HJL_CC_SERVER_ADDRESS.
     */
    public static final String HJL_CC_SERVER_ADDRESS = "203.0.113.10";

    /**
     * 59003 lies inside the 0–65535 TCP port range and differs from the GL port 59010.
     */
    public static final int HJL_CC_TCP_SERVER_PORT = 59003;

    /**
     * After the lead "0301", the command number sits low byte first. For example, 006 gives 06 00,
     * and 1104, which is 0x0450, gives 50 04.
     */
    public static final String HJL_CC_CMD_006_HEX = "03010600";

    public static final String HJL_CC_CMD_008_HEX = "03010800";

    /**
     * After the command bytes 02 00, three more zero bytes follow, so this string is longer than
     * the plain four-byte ones.
     */
    public static final String HJL_CC_CMD_002_HEX = "03010200000000";

    public static final String HJL_CC_CMD_102_HEX = "03016600";

    public static final String HJL_CC_CMD_104_HEX = "03016800";

    public static final String HJL_CC_CMD_106_HEX = "03016A00";

    public static final String HJL_CC_CMD_108_HEX = "03016C00";

    public static final String HJL_CC_CMD_1104_HEX = "03015004";

    public static final String HJL_CC_CMD_1202_HEX = "0301B204";

    public static final String HJL_CC_CMD_1204_HEX = "0301B404";

    public static final String HJL_CC_CMD_1205_HEX = "0301B504";

    public static final String HJL_CC_CMD_1206_HEX = "0301B604";

    public static final String HJL_CC_CMD_1210_HEX = "0301BA04";

    public static final String HJL_CC_CMD_1304_HEX = "03011805";

    public static final String HJL_CC_CMD_202_HEX = "0301CA00";

    public static final String HJL_CC_CMD_204_HEX = "0301CC00";

    /**
     * 402 is 0x0192, giving 92 01 after "0301", and four zero bytes follow.
     */
    public static final String HJL_CC_CMD_402_HEX = "0301920100000000";

    public static final String HJL_CC_CMD_HEAD_AAF5 = "AAF5";

    /**
     * Each int in this group is the decimal number in its name, written in hex. For example, 0x4B2
     * is 4·256 + 11·16 + 2 = 1202, and 0x66 is 102.
     */
    public static final int HJL_CC_CMD_002 = 0x2;

    public static final int HJL_CC_CMD_006 = 0x6;

    public static final int HJL_CC_CMD_008 = 0x8;

    public static final int HJL_CC_CMD_102 = 0x66;

    public static final int HJL_CC_CMD_104 = 0x68;

    public static final int HJL_CC_CMD_106 = 0x6A;

    public static final int HJL_CC_CMD_108 = 0x6C;

    /**
     * 0x450 is 4·256 + 5·16 = 1104, the same number carried low byte first as 50 04 in
     * HJL_CC_CMD_1104_HEX.
     */
    public static final int HJL_CC_CMD_1104 = 0x450;

    public static final int HJL_CC_CMD_1202 = 0x4B2;

    public static final int HJL_CC_CMD_1204 = 0x4B4;

    public static final int HJL_CC_CMD_1205 = 0x4B5;

    public static final int HJL_CC_CMD_1206 = 0x4B6;

    public static final int HJL_CC_CMD_1210 = 0x4BA;

    public static final int HJL_CC_CMD_1303 = 0x517;

    public static final int HJL_CC_CMD_202 = 0xCA;

    public static final int HJL_CC_CMD_204 = 0xCC;

    /**
     * 0x192 is 256 + 146 = 402.
     */
    public static final int HJL_CC_CMD_402 = 0x192;
    //频率远控开机
    public static final int HJL_CC_CMD_107 = 0x6B;

    //频率远控关机
    public static final int HJL_CC_CMD_105 = 0x69;


    /**
     * 0x65 is 101, and 0x67 is 103. These odd-numbered codes have no hex frame string in this
     * class.
     */
    public static final int HJL_CC_CMD_101 = 0x65;

    public static final int HJL_CC_CMD_103 = 0x67;

    //查询
    public static final int HJL_CC_CMD_001 = 0x1;

    /**
     * The query codes run 0x1 to 0x7 with single-byte values, so their hex form would be the
     * number followed by 00.
     */
    public static final int HJL_CC_CMD_003 = 0x3;

    public static final int HJL_CC_CMD_004 = 0x4;

    public static final int HJL_CC_CMD_005 = 0x5;


    public static final int HJL_CC_CMD_007 = 0x7;

    /**
     * 0x4B1 is 1201, and 0x44F is 1103, each one below a code that has a hex string above.
     */
    public static final int HJL_CC_CMD_1201 = 0x4B1;

    public static final int HJL_CC_CMD_1103 = 0x44F;

    public static final int HJL_CC_CMD_201 = 0xC9;

    public static final int HJL_CC_CMD_203 = 0xCB;

    /**
     * 0x191 is 401, one below HJL_CC_CMD_402.
     */
    public static final int HJL_CC_CMD_401 = 0x191;

    /**
     * This is a literal default, separate from the key text stored in
     * MMKV_AILOU_CC_SERVER_ADDRESS.
     */
    public static final String AILUO_CC_SERVER_ADDRESS = "mqtts.iot-broker.example";

    /**
     * 8884 lies inside the 0–65535 port range.
     */
    public static final int AILUO_CC_SERVER_PORT = 8884;

    /**
     * The constant says AILOU, while its value reads "AILU_CC_SERVER_ADDRESS". Lookups match the
     * value.
     */
    public static final String MMKV_AILOU_CC_SERVER_ADDRESS = "AILU_CC_SERVER_ADDRESS";

    public static final String MMKV_AILUO_CC_TCP_SERVER_PORT = "AILUO_CC_TCP_SERVER_PORT";


    /**
     * 网络类型 0：None 1：eth 2:wifi 3:4g
     */
    public static final int NET_TYPE_NONE = 0;

    /**
     * The network types run 0 to 3 with no gap, and 0 stands for no network, so an unset int reads
     * as NET_TYPE_NONE.
     */
    public static final int NET_TYPE_ETH = 1;

    public static final int NET_TYPE_WIFI = 2;

    public static final int NET_TYPE_4G = 3;

    //TCP重连次数
    public static final int HJL_MAX_CONNECT_TIMES = 99999;

    /**
     * This key keeps the MMKV_ pattern, with an upper-case literal that must match exactly.
     */
    public static final String MMKV_DEV_STATUS = "DEV_STATUS";

}

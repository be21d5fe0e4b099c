/*
 * Holds fixed hex-text strings and numbers for serial card communication. They cover one-byte
 * command codes, whole request frames for the HJL card, reply header codes, success and error
 * markers, two integer error numbers, and four-character sector-block addresses. The class has
 * only constants and keeps no state.
 */
package com.drarotor.androidtcu.serial;

/**
 * Every field is a static final constant with a literal value, so Java inlines it into callers at
 * compile time, and changing one means recompiling the code that uses it.
 */
public class CardConst {

    /** 卡的通信反馈数据 开头 */

    /** 测试与HJL卡连接**/
    public static final String CARD_CMD_A0 = "A0";
    /** 卡ID初始化 **/
    public static final String CARD_CMD_A1 = "A1";
    /** 通过卡片孔号获取卡ID **/
    public static final String CARD_CMD_A2 = "A2";
    /** 启动寻卡 **/
    public static final String CARD_CMD_B0 = "B0";
    /** 充电申请 **/
    public static final String CARD_CMD_E1 = "E1";
    /** 充电请求 **/
    public static final String CARD_CMD_E2 = "E2";
    /** 充电结束 **/
    public static final String CARD_CMD_E3 = "E3";
    /** 寻卡成功**/
    public static final String CARD_SCAN_CMD_B0_DATA_01 = "02B0010103";
    /** 已连接**/
    public static final String CARD_ONLINE = "02A0010003";
    /** 寻卡状态 00成功 其他失败 **/
    public static final String CARD_SCAN_SUCCEED = "0";

    /** 卡类型 00无卡 01HJL 02其他**/
    public static final String CARD_TYPE_00_NULL = "00";

    /** 卡的通信反馈数据 结束 */

    // -----------------------------------------------------

    /** HJL卡**/

    /** 卡的通信反馈字符串 开头 */
    /**激活卡**/
    public static final String HJL_CARD_ACTIVE = "020002343103";

    /** 获取版本号 **/
    public static final String HJL_CARD_QUERY_VERSION = "020002314003";

    /** 卡密钥A**/
    public static final String HJL_CARD_KEY_A = "0200093432";

    /**读扇区**/
    public static final String HJL_CARD_READ_SECTOR = "0200043433";

    /**写扇区**/
    public static final String HJL_CARD_WRITE_SECTOR = "0200143434";

    /**钱包单位的后缀**/
    public static final String HJL_CARD_MONEY_SUFFIX = "01FE01FE";

    /**HJL卡成功**/
    public static final String HJL_CARD_SUCCESS = "59";
    /**HJL卡错误**/
    public static final String HJL_CARD_ERROR = "4E";
    /**未知错误的卡**/
    public static final int HJL_CARD_ERROR_NUMBER = 999;

    /**卡无钱的错误数字**/
    public static final int HJL_CARD_NO_MONEY_NUMBER = 998;

    /**HJL卡激活卡的回应报文**/
    public static final String HJL_CARD_ACTIVE_HEARD_3431 = "3431";

    /**H_J_L 卡密钥相应回复报文**/
    public static final String HJL_CARD_KEY_B_HEARD_3439 = "3439";
    /**
     * Differs from HJL_CARD_KEY_A only in its last code, 39 instead of 32, which matches
     * HJL_CARD_KEY_B_HEARD_3439 just as the tail of KEY_A matches HJL_CARD_KEY_A_HEARD_3432.
     */
    public static final String HJL_CARD_KEY_B = "0200093439";
    /**
     * Each reply header here appears as two bytes inside the request frame it answers: 3431 sits
     * in HJL_CARD_ACTIVE, 3140 in HJL_CARD_QUERY_VERSION, and 3432, 3433 and 3434 end the key A,
     * read sector and write sector frames.
     */
    public static final String HJL_CARD_KEY_A_HEARD_3432 = "3432";

    /**HJL卡片版本号回应报文**/
    public static final String HJL_CARD_QUERY_VERSION_HEARD_3140 = "3140";

    /**读数据块回复报文**/
    public static final String HJL_CARD_READ_SECTOR_HEARD_3433 = "3433";

    /**写数据块回复报文**/
    public static final String HJL_CARD_WRITE_SECTOR_HEARD_3434 = "3434";

    /** H_J_L 卡密钥响应回复报文**/
    public static final String HJL_CARD_KEY_HEARD_5061 = "5061";



    /**获取基础信息**/
    /**卡号A 4字节数据块报文 0 0 0**/
    public static final String HJL_CARD_SECTOR_00_NO_00 = "0000";
    /**卡片版本 4字节数据块报文 0 0 1**/
    public static final String HJL_CARD_SECTOR_00_NO_01 = "0001";
    /**用户id 8字节数据块 0 0 2、0 0 3**/
    public static final String HJL_CARD_SECTOR_00_NO_02 = "0002";
    /**
     * Per the comments, the first two hex digits of an address give the sector and the last two
     * the block, so 0003 is sector 00, block 03.
     */
    public static final String HJL_CARD_SECTOR_00_NO_03 = "0003";

    /**获取用户个人信息**/
    /**卡号B 用户姓名 数据块  1 0 0、1 0 1、1 0 2**/
    public static final String HJL_CARD_SECTOR_01_NO_04 = "0100";
    /**
     * Following that pattern, the values here are blocks 00 to 02 of sector 01.
     */
    public static final String HJL_CARD_SECTOR_01_NO_05 = "0101";
    public static final String HJL_CARD_SECTOR_01_NO_06 = "0102";

    /**0B扇区的数据**/
    public static final String HJL_CARD_SECTOR_0B_NO_00 = "0B00";
    /**
     * Sector 0B is 11 in decimal, and these three values address its blocks 00, 01 and 02.
     */
    public static final String HJL_CARD_SECTOR_0B_NO_01 = "0B01";
    public static final String HJL_CARD_SECTOR_0B_NO_02 = "0B02";
}

/*
 * Holds hex-text pieces of electricity meter frames: a head code, an end code, a default address,
 * command codes to send, and the reply prefix and data block codes expected back. Each composed
 * read frame is head plus address plus command, joined from constants at compile time. None of
 * them includes HJL_ELE_READ_START or the end code.
 */
package com.drarotor.androidtcu.serial;

/**
 * 电表通信报文常量
 */
public class EleConst {

    /**头码**/
    public static final String HJL_ELE_HEAD = "68";
    /**尾部码**/
    public static final String HJL_ELE_END = "16";
    /**默认地址码**/
    public static final String HJL_ELE_DEFAULT_ADDRESS = "AAAAAAAAAAAA";

    /**读数据 头**/
    public static final String HJL_ELE_READ_START = "681104";

    /** 发送数据 开头 **/
    public static final String HJL_ELE_READ_VOL_CMD = "33343435";
    public static final String HJL_ELE_READ_CUR_CMD = "33343535";
    public static final String HJL_ELE_READ_POWER_CMD = "33330433";

    public static final String HJL_ELE_READ_DISCHARGE_POWER_CMD = "33330533";

    /**
     * For example, HJL_ELE_READ_VOL is 68 + AAAAAAAAAAAA + 33343435 = 68AAAAAAAAAAAA33343435,
     * which is 22 characters, or 11 bytes written as hex.
     */
    public static final String HJL_ELE_READ_VOL = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_VOL_CMD;
    public static final String HJL_ELE_READ_CUR = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_CUR_CMD;
    public static final String HJL_ELE_READ_POWER = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_POWER_CMD;

    public static final String HJL_ELE_READ_DISCHARGE_POWER = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_DISCHARGE_POWER_CMD;

    /**DC645**/
    public static final String HJL_ELE_READ_DC645_VOL_CMD = "33353335";
    public static final String HJL_ELE_READ_DC645_CUR_CMD = "33343335";
    public static final String HJL_ELE_READ_DC645_POWER_CMD = "33333335";
    /**
     * The DC645 frames reuse the same head and address, so only the command code sets them apart
     * from the frames above.
     */
    public static final String HJL_ELE_READ_DC645_VOL = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_DC645_VOL_CMD;
    public static final String HJL_ELE_READ_DC645_CUR = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_DC645_CUR_CMD;
    public static final String HJL_ELE_READ_DC645_POWER = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_DC645_POWER_CMD;

    /** 发送数据 结束  **/

    /** 接收数据 开头 */
    public static final String HJL_ELE_RECEIVED_HEAD = "FEFEFEFE";
    /** 读取数据块信息**/
    public static final String HJL_ELE_VOL_DATA_BLOCK_CMD = "33323435";
    /**
     * The voltage and current data block codes are the same strings as HJL_ELE_READ_INPUT_VOL_CMD
     * and HJL_ELE_READ_INPUT_CUR_CMD below, so each block code and its input read command compare
     * equal.
     */
    public static final String HJL_ELE_CUR_DATA_BLOCK_CMD = "33323535";
    public static final String HJL_ELE_KWH_DATA_BLOCK_CMD = "33323433";
    /** 接收数据 结束 */

    /** 测试读取数据**/
    public static final String HJL_ELE_READ_P_CMD = "33333635";
    /**
     * Its command code is the same string as HJL_ELE_READ_INPUT_POWER_CMD below.
     */
    public static final String HJL_ELE_READ_P = HJL_ELE_HEAD + HJL_ELE_DEFAULT_ADDRESS + HJL_ELE_READ_P_CMD;

    /**读取输入表的电量数据指令**/
    public static final String HJL_ELE_READ_INPUT_KWH_CMD = "33333433";

    /**读取放电表的电量数据指令**/
    public static final String HJL_ELE_READ_INPUT_DIS_KWH_CMD = "33333533";

    /**读取输入表的电压数据指令**/
    public static final String HJL_ELE_READ_INPUT_VOL_CMD = "33323435";

    /**读取输入表的电流数据指令**/
    public static final String HJL_ELE_READ_INPUT_CUR_CMD = "33323535";

    /**读取输入功率数据指令**/
    public static final String HJL_ELE_READ_INPUT_POWER_CMD = "33333635";
}

package com.drarotor.androidtcu.ccu.message.def.model;

import com.github.misterchangray.core.annotation.MagicClass;
import com.github.misterchangray.core.annotation.MagicField;
import com.github.misterchangray.core.enums.ByteOrder;

/**
 * Fields go in ascending order value, little-endian, so not_use1 and not_use2 follow ccu_meter
 * directly. A new field needs an order between 27 and 50 to sit before them. Short fields are
 * signed in Java, so wire values above 32767 read as negative.
 */
@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
public class ChargeConfig {
    @MagicField(order = 1)
    public byte v12_v24;

    @MagicField(order = 2)
    public byte ceh_en;

    @MagicField(order = 3)
    public byte pre_chg;

    @MagicField(order = 4)
    public byte type;

    @MagicField(order = 5)
    public byte protocol;

    @MagicField(order = 6)
    public short i_limit;

    @MagicField(order = 7)
    public short dischg_i_limit;

    @MagicField(order = 8)
    public byte stop_soc;

    @MagicField(order = 9)
    public short stop_soc_delay;

    @MagicField(order = 10)
    public short stop_i;

    @MagicField(order = 11)
    public short stop_i_delay;

    @MagicField(order = 12)
    public byte gun_temp;

    @MagicField(order = 13)
    public short ct;

    @MagicField(order = 14)
    public byte liquid_cooling;

    @MagicField(order = 15)
    public byte fuse_check;

    @MagicField(order = 16)
    public byte out_relay;

    @MagicField(order = 17)
    public byte elec_lock;

    @MagicField(order = 18)
    public byte hw_ver;

    @MagicField(order = 19)
    public byte ft_addr;

    @MagicField(order = 20)
    public byte secc;

    @MagicField(order = 21)
    public byte log_level;

    @MagicField(order = 22)
    public byte testMode;

    @MagicField(order = 23)
    public short input_uv;

    @MagicField(order = 24)
    public short input_ov;

    @MagicField(order = 25)
    public byte dischg_protocol;

    @MagicField(order = 26)
    public byte dischg_min_soc;

    @MagicField(order = 27)
    public byte ccu_meter;

    /**
     * Four-byte padding fields; keep them so the record length matches the other side.
     */
    @MagicField(order = 50)
    public int not_use1;

    @MagicField(order = 51)
    public int not_use2;


}

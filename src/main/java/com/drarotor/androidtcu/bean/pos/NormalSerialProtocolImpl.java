/*
 * Builds frame objects for sending and checks received frames. packData fills only the control
 * bytes and content; generateBytes on the result produces the wire bytes and the check byte.
 * parseData finds the start byte, then checks the length, the end byte and the XOR check byte in
 * that order. It copies fields into the supplied object only after all of these checks pass.
 */
package com.drarotor.androidtcu.bean.pos;

import java.util.Arrays;

public class NormalSerialProtocolImpl implements NormalSerialProtocol {


    @Override
    public NormalSerialPortData packData(byte[] prompt, int Seqcount, byte CTRL){
        //握手报文的内容必须为 4 字节
        if(CTRL == CTRL_HANDSHAKE_RESP ||
                CTRL == CTRL_HANDSHAKE_REQ){

            // Handshake request and response must carry exactly four content bytes, otherwise null
            // is returned. Other control codes accept any content, including null.
            if(prompt == null || prompt.length != 4){
                return null;
            }

        }

        NormalSerialPortData psData = new NormalSerialPortData();

        byte[] ctrlByte = new byte[ 4 ];

        //报文控制字
        ctrlByte[ 0 ] = CTRL;
        //保留字节
        ctrlByte[ 1 ] = 0;
        //序列保存
        ctrlByte[ 2 ] = (byte) ((Seqcount >> 8) & 0xff);
        // Only the low 16 bits of the sequence are kept: 70000 (0x11170) is sent as 0x1170, which
        // is 4464.
        ctrlByte[ 3 ] = (byte) ((Seqcount) & 0xff);


        psData.setCtrl(ctrlByte);
        psData.setContent(prompt);

        return psData;
    }


    @Override
    public int parseData(byte[] data, int total, NormalSerialPortData protocolData){

        // Ten bytes is the smallest frame, the one with empty content.
        if(data == null || data.length < total || total < 10){
            return ERR_PARSE_LEN;
        }

        byte bcc = 0;
        int pos = 0;

        // Leading bytes are skipped until the first STX. If none is found, pos equals total and
        // the next check fails with ERR_PARSE_LEN.
        for(pos = 0; pos < total; pos++){
            if(data[ pos ] == STX){
                break;
            }
        }

        if(total - pos < 10){
            return ERR_PARSE_LEN;

        }

        //获取报文长度
        byte[] cacheLen = Arrays.copyOfRange(data, pos + 6, pos + 8);

        int len = (((cacheLen[ 0 ] << 8) & 0xFF00) + (cacheLen[ 1 ] & 0x00FF));
        // This is checked before indexing, so that ETX at pos+8+len and the check byte at
        // pos+9+len lie inside the received bytes.
        if(len + 10 > total - pos){
            return ERR_PARSE_LEN;
        }
        if(data[ pos + 8 + len ] != ETX){
            return ERR_PARSE_ETX;
        }
        else{
            // The XOR covers version through ETX, the same span that generateBytes uses.
            for(int i = pos + 1; i < pos + 9 + len; i++){
                bcc = (byte) (bcc ^ data[ i ]);
            }
            if(bcc != data[ pos + 9 + len ]){
                return ERR_PARSE_BCC;
            }

            // protocolData is written only after every check passes, and its stx and etx keep
            // their current values.
            protocolData.setVersion(data[ pos + 1 ]);
            protocolData.setCtrl(Arrays.copyOfRange(data, pos + 2, pos + 6));
            protocolData.setContent(Arrays.copyOfRange(data, pos + 8, pos + 8 + len));
            protocolData.setBcc(bcc);

        }
        return SUCCESS;

    }


}

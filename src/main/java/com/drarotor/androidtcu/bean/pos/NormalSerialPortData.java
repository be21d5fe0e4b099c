/*
 * Holds the fields of one serial frame and serialises them in generateBytes as STX, version, four
 * control bytes, a two-byte big-endian content length, the content, ETX and a trailing XOR check
 * byte. generateBytes also recomputes bcc and stores it, so getBcc matches only the frame most
 * recently generated.
 */
package com.drarotor.androidtcu.bean.pos;

public class NormalSerialPortData {
    public byte stx = NormalSerialProtocol.STX;   // 起始控制位
    public byte version = NormalSerialProtocol.VERSION;  // 协议版本号
    /**
     * Stays four bytes long: setCtrl copies into it rather than replacing it.
     */
    public byte[] ctrl = new byte[ 4 ];
    public byte[] content;   // 业务报文（不定长）
    public byte etx = NormalSerialProtocol.ETX;   // 结束控制位
    public byte bcc = 0x00;   // 校验字节

    public byte getStx(){
        return stx;

    }

    public void setStx(byte stx){
        this.stx = stx;
    }

    public byte getVersion(){
        return version;
    }

    public void setVersion(byte version){
        this.version = version;
    }

    public byte[] getCtrl(){
        return ctrl;
    }

    public void setCtrl(byte[] ctrl){
        // A null or wrongly sized array is ignored silently and the old control bytes are kept.
        if(ctrl == null || ctrl.length != 4){
            return;
        }
        System.arraycopy(ctrl, 0, this.ctrl, 0, 4);
    }

    public void setCtrlByte(int index, byte data){
        if(index >= 0 && index < 4){
            this.ctrl[ index ] = data;
        }
    }

    public byte getCtrlByte(int index){
        if(index >= 0 && index < 4){
            return this.ctrl[ index ];
        }
        // An out-of-range index yields 0, which looks the same as a stored zero byte.
        return 0;
    }

    public byte[] getContent(){
        return content;
    }

    public void setContent(byte[] content){
        this.content = content;
    }

    public byte getEtx(){
        return etx;
    }

    public void setEtx(byte etx){
        this.etx = etx;
    }

    public byte getBcc(){
        return bcc;
    }

    public void setBcc(byte bcc){
        this.bcc = bcc;
    }

    public int getSeq(){
        // ctrl[2] is the high byte and ctrl[3] the low byte; the masks undo sign extension, e.g.
        // 0x01 and 0xFF give 0x01FF = 511.
        int seq = ((ctrl[ 2 ] << 8) & 0xFF00) + (ctrl[ 3 ] & 0x00FF);
        return seq;
    }

    // 将当前实体数据转为可发送的二进制流
    public byte[] generateBytes() {
        // Null content is sent as a zero-length body.
        byte[] safeContent = (this.content != null) ? this.content : new byte[]
                {};

        int contentLen = safeContent.length;
        // 总长度 = STX(1) + VERSION(1) + CTRL(4) + LEN(2) + CONTENT(N) + ETX(1) + BCC(1)
        int totalLen = 1 + 1 + 4 + 2 + contentLen + 1 + 1;
        byte[] bytes = new byte[ totalLen ];
        int pos = 0;
        bytes[ pos++ ] = this.stx;
        bytes[ pos++ ] = this.version;
        // 填入控制位 4 个字节
        System.arraycopy(this.ctrl, 0, bytes, pos, 4);
        pos += 4;
        // 填入内容长度 2 个字节 (大端模式)
        bytes[ pos++ ] = (byte) ((contentLen >> 8) & 0xFF);
        bytes[ pos++ ] = (byte) (contentLen & 0xFF);
        // 填入业务数据内容
        if(contentLen > 0){
            System.arraycopy(safeContent, 0, bytes, pos, contentLen);
            pos += contentLen;
        }
        // 填入结束符
        bytes[ pos++ ] = NormalSerialProtocol.ETX;
        // 计算 BCC 校验位：从 VERSION 到 ETX 累加异或
        byte calculatedBcc = 0x00;
        // Covers indices 1 to totalLen-2, skipping STX and the check byte; with empty content
        // totalLen is 10, so bytes 1 to 8 are XORed.
        for(int i = 1; i < totalLen - 1; i++){
            calculatedBcc ^= bytes[ i ];
        }
        this.bcc = calculatedBcc;
        bytes[ totalLen - 1 ] = calculatedBcc;
        return bytes;
    }
}

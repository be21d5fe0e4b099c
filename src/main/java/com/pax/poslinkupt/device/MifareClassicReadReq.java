/*
 * Request for reading a Mifare Classic block. It carries password, password type, block number and
 * timeout, all as strings. The annotation names MifareClassicReadPacker to encode it and
 * MifareClassicReadRsp as the reply type. Values are set through the setters or through the
 * Builder, whose build copies each field into a new request.
 */
package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.device.packer.MifareClassicReadPacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = MifareClassicReadPacker.class, responseClass = MifareClassicReadRsp.class)
public final class MifareClassicReadReq extends Request {

    /**
     * This class checks none of these strings for format or range, and a block number such as "4"
     * is stored as text.
     */
    public String password;
    public String passwordType;
    public String blockNumber;
    public String timeout;

    /**
     * Every field starts empty, so a request made without the builder holds no nulls until a
     * setter passes one.
     */
    public MifareClassicReadReq() {
        this.password = "";
        this.passwordType = "";
        this.blockNumber = "";
        this.timeout = "";
    }

    /**
     * The setters overwrite the field with any value, including null or empty, with no validation.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getTimeout() {
        return timeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public String password;
        public String passwordType;
        public String blockNumber;
        public String timeout;

        /**
         * The builder defaults match the request defaults, so any field never set on the builder
         * ends up as an empty string after build.
         */
        public Builder() {
            this.password = "";
            this.passwordType = "";
            this.blockNumber = "";
            this.timeout = "";
        }

        /**
         * Each builder method returns this so calls can be chained, as in
         * builder().password(p).blockNumber("4").build().
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder passwordType(String passwordType) {
            this.passwordType = passwordType;
            return this;
        }

        public Builder blockNumber(String blockNumber) {
            this.blockNumber = blockNumber;
            return this;
        }

        public Builder timeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Copies all four builder fields into a new request through its setters. Strings are
         * immutable, so later builder changes do not alter requests already built.
         */
        public MifareClassicReadReq build() {
            MifareClassicReadReq req = new MifareClassicReadReq();
            req.setPassword(password);
            req.setPasswordType(passwordType);
            req.setBlockNumber(blockNumber);
            req.setTimeout(timeout);
            return req;
        }
    }

}

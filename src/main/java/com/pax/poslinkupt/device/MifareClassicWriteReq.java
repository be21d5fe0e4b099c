/*
 * Request for writing a Mifare Classic block. It carries password, password type, block number,
 * the value to write and timeout, all as strings. The annotation names MifareClassicWritePacker to
 * encode it and MifareClassicWriteRsp as the reply type. Fields are filled through the setters or
 * through the Builder, whose build copies all five into a new request.
 */
package com.pax.poslinkupt.device;

import com.pax.poslinkupt.Request;
import com.pax.poslinkupt.device.packer.MifareClassicWritePacker;
import com.pax.poslinkupt.internal.annotation.PackerClassName;

@PackerClassName(packerClass = MifareClassicWritePacker.class, responseClass = MifareClassicWriteRsp.class)
public final class MifareClassicWriteReq extends Request {

    /**
     * This class checks none of these strings for format, length or range, and each is passed on
     * as text.
     */
    public String password;
    public String passwordType;
    public String blockNumber;
    public String blockValue;
    public String timeout;

    /**
     * All five fields start empty, so a request made without the builder holds no nulls until a
     * setter passes one.
     */
    public MifareClassicWriteReq() {
        this.password = "";
        this.passwordType = "";
        this.blockNumber = "";
        this.blockValue = "";
        this.timeout = "";
    }

    /**
     * The setters replace the field with any value, including null or empty, and reject nothing.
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

    /**
     * blockValue is stored as given, and this class applies no length or encoding check to the
     * data.
     */
    public void setBlockValue(String blockValue) {
        this.blockValue = blockValue;
    }

    public String getBlockValue() {
        return blockValue;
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
        public String blockValue;
        public String timeout;

        /**
         * The builder defaults equal the request defaults, so any field skipped on the builder
         * ends up as an empty string after build.
         */
        public Builder() {
            this.password = "";
            this.passwordType = "";
            this.blockNumber = "";
            this.blockValue = "";
            this.timeout = "";
        }

        /**
         * Each builder method returns this for chaining, as in
         * builder().blockNumber("4").blockValue(v).build().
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

        public Builder blockValue(String blockValue) {
            this.blockValue = blockValue;
            return this;
        }

        public Builder timeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Copies all five builder fields into a new request through its setters. The order of
         * copying does not matter, and reusing the builder afterward does not change requests
         * already built.
         */
        public MifareClassicWriteReq build() {
            MifareClassicWriteReq req = new MifareClassicWriteReq();
            req.setPassword(password);
            req.setPasswordType(passwordType);
            req.setBlockNumber(blockNumber);
            req.setBlockValue(blockValue);
            req.setTimeout(timeout);
            return req;
        }
    }

}

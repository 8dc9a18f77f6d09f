/*
 * Describes a core-layer error as a domain string plus a numeric code and message, assembled
 * through the nested Builder. OnlineParams, for example, fills one for each failure and passes it
 * to the callback's failure method.
 */
package com.valderia.core.config.info;

import com.IPublic;

/**
 * 核心层错误：domain 为 "SimpleselectErrorDomainClient" 或 "SimpleselectErrorDomainServer"
 */
public class SimpleselectCoreError implements IPublic {

    private final String errorDomain;
    /**
     * Code and message stay at 0 and null unless the builder sets them.
     */
    private int domainCode;
    private String domainMessage;

    private SimpleselectCoreError(String errorDomain) {
        this.errorDomain = errorDomain;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public static Builder newBuilder(String errorDomain) {
        return new Builder(errorDomain);
    }

    public static class Builder implements IPublic {

        private final SimpleselectCoreError error;

        /**
         * Creates the error at once; each setter writes straight into it and returns the builder
         * for chaining.
         */
        public Builder(String errorDomain) {
            error = new SimpleselectCoreError(errorDomain);
        }

        public Builder setDomainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public SimpleselectCoreError build() {
            return error;
        }
    }
}

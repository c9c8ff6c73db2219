/*
 * Pairs a ClientType with an AndroidClientInfo, both optional, in the same pattern as
 * AutoValue_AndroidClientInfo: public final fields set by the constructor, a Builder whose build
 * passes in its current fields, and equals, hashCode and toString over the two parts in order.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

public final class AutoValue_ClientInfo extends ClientInfo {

    /**
     * Set once by the constructor and readable directly; the getters return the same references.
     */
    public final ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    /**
     * Either part may be null. equals and hashCode handle null explicitly.
     */
    public AutoValue_ClientInfo(@Nullable ClientType clientType, @Nullable AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    @Nullable
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    @Nullable
    public AndroidClientInfo getAndroidClientInfo() {
        return androidClientInfo;
    }

    @Override
    public String toString() {
        // The nested part prints through its own toString, so an AutoValue_AndroidClientInfo
        // appears inline as AndroidClientInfo{...}.
        return "ClientInfo{"
                + "clientType=" + clientType + ", "
                + "androidClientInfo=" + androidClientInfo
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfo) {
            ClientInfo that = (ClientInfo) o;
            // Compares through the getters of any ClientInfo, so a different subclass with equal parts
            // counts as equal.
            return (this.clientType == null ? that.getClientType() == null : this.clientType.equals(that.getClientType()))
                    && (this.androidClientInfo == null ? that.getAndroidClientInfo() == null
                            : this.androidClientInfo.equals(that.getAndroidClientInfo()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null part contributes 0. Example: with both parts null, 1000003 × 1000003 overflows
        // int and gives -721379959.
        h ^= (clientType == null) ? 0 : this.clientType.hashCode();
        // The second multiply puts clientType and androidClientInfo at different positions in the
        // hash.
        h *= 1000003;
        // This delegates to the nested value's hashCode, so two instances with equal nested parts
        // hash alike.
        h ^= (androidClientInfo == null) ? 0 : this.androidClientInfo.hashCode();
        return h;
    }

    /**
     * The setters do no checks and can run in any order. Parts that are never set stay null.
     */
    public static final class Builder extends ClientInfo.Builder {

        /**
         * Public and mutable; they hold whatever the last setter call stored, and null if it was
         * never set.
         */
        public ClientType clientType;
        public AndroidClientInfo androidClientInfo;

        /**
         * Returns this builder so setters chain.
         */
        @Override
        public ClientInfo.Builder setClientType(@Nullable ClientType clientType) {
            this.clientType = clientType;
            return this;
        }

        @Override
        public ClientInfo.Builder setAndroidClientInfo(@Nullable AndroidClientInfo androidClientInfo) {
            this.androidClientInfo = androidClientInfo;
            return this;
        }

        @Override
        public ClientInfo build() {
            // A new instance is built on every call, so the builder can be reused.
            return new AutoValue_ClientInfo(
                    this.clientType,
                    this.androidClientInfo);
        }

    }

}

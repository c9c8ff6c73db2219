/*
 * Declares two nullable properties and a builder contract; AutoValue_ClientInfo implements both,
 * and callers chain the setters and then call build.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * The client type and its AndroidClientInfo. AutoValue_ClientInfo is the value class and its
 * builder.
 */
@AutoValue
public abstract class ClientInfo {

    @Nullable
    public abstract ClientType getClientType();

    @Nullable
    public abstract AndroidClientInfo getAndroidClientInfo();

    /**
     * The kind of client sending the logs.
     */
    public enum ClientType {
        /**
         * Constant order fixes ordinal values, so inserting a constant before ANDROID_FIREBASE
         * shifts its ordinal.
         */
        UNKNOWN,
        ANDROID_FIREBASE
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Setters accept null and return a non-null builder for chaining.
         */
        @NonNull
        public abstract Builder setClientType(@Nullable ClientType clientType);

        @NonNull
        public abstract Builder setAndroidClientInfo(@Nullable AndroidClientInfo androidClientInfo);

        @NonNull
        public abstract ClientInfo build();
    }
}

package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * ClientInfo: the client type and its AndroidClientInfo (zza). zzg is the value class and its
 * builder.
 */
@AutoValue
public abstract class zzp {

    @Nullable
    public abstract zzb zzc();

    @Nullable
    public abstract com.google.android.datatransport.cct.a.zza zzb();

    /**
     * The kind of client sending the logs.
     */
    public enum zzb {
        UNKNOWN,
        ANDROID_FIREBASE
    }

    @AutoValue.Builder
    public abstract static class zza {
        @NonNull
        public abstract zza zza(@Nullable zzb clientType);

        @NonNull
        public abstract zza zza(@Nullable com.google.android.datatransport.cct.a.zza androidClientInfo);

        @NonNull
        public abstract zzp zza();
    }
}

package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

public final class zzg extends zzp {

    public final zzp.zzb zza;
    public final com.google.android.datatransport.cct.a.zza zzb;

    /**
     * Either part may be null. equals and hashCode handle null explicitly.
     */
    public zzg(@Nullable zzp.zzb zza, @Nullable com.google.android.datatransport.cct.a.zza zzb) {
        this.zza = zza;
        this.zzb = zzb;
    }

    @Override
    @Nullable
    public zzp.zzb zzc() {
        return zza;
    }

    @Override
    @Nullable
    public com.google.android.datatransport.cct.a.zza zzb() {
        return zzb;
    }

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientType=" + zza + ", "
                + "androidClientInfo=" + zzb
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzp) {
            zzp that = (zzp) o;
            // Compares through the getters of any zzp, so a different subclass with equal parts
            // counts as equal.
            return (this.zza == null ? that.zzc() == null : this.zza.equals(that.zzc()))
                    && (this.zzb == null ? that.zzb() == null : this.zzb.equals(that.zzb()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null part contributes 0. Example: with both parts null, 1000003 × 1000003 overflows
        // int and gives -721379959.
        h ^= (zza == null) ? 0 : this.zza.hashCode();
        h *= 1000003;
        h ^= (zzb == null) ? 0 : this.zzb.hashCode();
        return h;
    }

    /**
     * The setters do no checks and can run in any order. Parts that are never set stay null.
     */
    public static final class zza extends zzp.zza {

        public zzp.zzb zza;
        public com.google.android.datatransport.cct.a.zza zzb;

        @Override
        public zzp.zza zza(@Nullable zzp.zzb zza) {
            this.zza = zza;
            return this;
        }

        @Override
        public zzp.zza zza(@Nullable com.google.android.datatransport.cct.a.zza zzb) {
            this.zzb = zzb;
            return this;
        }

        @Override
        public zzp zza() {
            // A new instance is built on every call, so the builder can be reused.
            return new zzg(
                    this.zza,
                    this.zzb);
        }

    }

}

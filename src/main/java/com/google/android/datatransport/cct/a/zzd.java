package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

/**
 * AndroidClientInfo value built by zzd.zza. Every part may be null.
 */
public final class zzd extends zza {

    public final String zzb;   // model
    public final String zzc;   // hardware
    public final String zzd;   // device
    public final String zze;   // product
    public final String zzf;   // osBuild
    public final String zzg;   // manufacturer
    public final String zzh;   // fingerprint
    public final Integer zzi;  // sdkVersion

    public zzd(@Nullable String zzb, @Nullable String zzc, @Nullable String zzd, @Nullable String zze,
               @Nullable String zzf, @Nullable String zzg, @Nullable String zzh, @Nullable Integer zzi) {
        this.zzb = zzb;
        this.zzc = zzc;
        this.zzd = zzd;
        this.zze = zze;
        this.zzf = zzf;
        this.zzg = zzg;
        this.zzh = zzh;
        this.zzi = zzi;
    }

    @Override
    @Nullable
    public String zzb() {
        return zzb;
    }

    @Override
    @Nullable
    public String zzc() {
        return zzc;
    }

    @Override
    @Nullable
    public String zzd() {
        return zzd;
    }

    @Override
    @Nullable
    public String zze() {
        return zze;
    }

    @Override
    @Nullable
    public String zzf() {
        return zzf;
    }

    @Override
    @Nullable
    public String zzg() {
        return zzg;
    }

    @Override
    @Nullable
    public String zzh() {
        return zzh;
    }

    @Override
    @Nullable
    public Integer zzi() {
        return zzi;
    }

    @Override
    public String toString() {
        return "AndroidClientInfo{"
                + "model=" + zzb + ", "
                + "hardware=" + zzc + ", "
                + "device=" + zzd + ", "
                + "product=" + zze + ", "
                + "osBuild=" + zzf + ", "
                + "manufacturer=" + zzg + ", "
                + "fingerprint=" + zzh + ", "
                + "sdkVersion=" + zzi
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof com.google.android.datatransport.cct.a.zza) {
            com.google.android.datatransport.cct.a.zza that = (com.google.android.datatransport.cct.a.zza) o;
            return (this.zzb == null ? that.zzb() == null : this.zzb.equals(that.zzb()))
                    && (this.zzc == null ? that.zzc() == null : this.zzc.equals(that.zzc()))
                    && (this.zzd == null ? that.zzd() == null : this.zzd.equals(that.zzd()))
                    && (this.zze == null ? that.zze() == null : this.zze.equals(that.zze()))
                    && (this.zzf == null ? that.zzf() == null : this.zzf.equals(that.zzf()))
                    && (this.zzg == null ? that.zzg() == null : this.zzg.equals(that.zzg()))
                    && (this.zzh == null ? that.zzh() == null : this.zzh.equals(that.zzh()))
                    && (this.zzi == null ? that.zzi() == null : this.zzi.equals(that.zzi()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (zzb == null) ? 0 : zzb.hashCode();
        h *= 1000003;
        h ^= (zzc == null) ? 0 : zzc.hashCode();
        h *= 1000003;
        h ^= (zzd == null) ? 0 : zzd.hashCode();
        h *= 1000003;
        h ^= (zze == null) ? 0 : zze.hashCode();
        h *= 1000003;
        h ^= (zzf == null) ? 0 : zzf.hashCode();
        h *= 1000003;
        h ^= (zzg == null) ? 0 : zzg.hashCode();
        h *= 1000003;
        h ^= (zzh == null) ? 0 : zzh.hashCode();
        h *= 1000003;
        h ^= (zzi == null) ? 0 : zzi.hashCode();
        return h;
    }

    /**
     * The setters do no checks and can run in any order. Parts never set stay null.
     */
    public static final class zza extends com.google.android.datatransport.cct.a.zza.zza_2 {

        public String zzb;
        public String zzc;
        public String zzd;
        public String zze;
        public String zzf;
        public String zzg;
        public String zzh;
        public Integer zzi;

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zza(@Nullable Integer sdkVersion) {
            this.zzi = sdkVersion;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zza(@Nullable String model) {
            this.zzb = model;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zzb(@Nullable String hardware) {
            this.zzc = hardware;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zzc(@Nullable String device) {
            this.zzd = device;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zzd(@Nullable String product) {
            this.zze = product;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zze(@Nullable String osBuild) {
            this.zzf = osBuild;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zzf(@Nullable String manufacturer) {
            this.zzg = manufacturer;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza.zza_2 zzg(@Nullable String fingerprint) {
            this.zzh = fingerprint;
            return this;
        }

        @Override
        public com.google.android.datatransport.cct.a.zza zza() {
            // A new instance is built on every call, so the builder can be reused.
            return new zzd(zzb, zzc, zzd, zze, zzf, zzg, zzh, zzi);
        }
    }
}

package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

public final class zze extends zzo {
    public final List<zzr> zza;

    public zze(List<zzr> zza) {
        // Rejecting null here means zza(), equals and hashCode never see a null list.
        if (zza == null) {
            throw new NullPointerException("Null logRequests");
        }
        this.zza = zza;
    }

    @Override
    @Encodable.Field(name = "logRequest")
    @NonNull
    public List<zzr> zza() {
        return zza;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any zzo by comparing its list, so a different subclass holding an equal list
        // counts as equal.
        if (o instanceof zzo) {
            zzo that = (zzo) o;
            return zza.equals(that.zza());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // The hash is 1000003 XOR the list's hash.
        h *= 1000003;
        h ^= zza.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "BatchedLogRequest{"
                + "logRequests=" + zza
                + "}";
    }

}

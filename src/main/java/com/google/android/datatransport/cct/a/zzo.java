package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

/**
 * BatchedLogRequest: the log requests sent in one batch. zze is the value class.
 */
@AutoValue
@Encodable
public abstract class zzo {

    @Encodable.Field(name = "logRequest")
    @NonNull
    public abstract List<zzr> zza();
}

/*
 * Declares one encodable property, a non-null list of LogRequest entries, for the encoder to write
 * under the key logRequest.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

/**
 * The log requests sent in one batch. AutoValue_BatchedLogRequest is the value class.
 */
@AutoValue
@Encodable
public abstract class BatchedLogRequest {

    @Encodable.Field(name = "logRequest")
    @NonNull
    public abstract List<LogRequest> getLogRequests();
}

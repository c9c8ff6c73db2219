package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

/**
 * LogRequest: one entry of a BatchedLogRequest (zzo).
 */
@AutoValue
public abstract class zzr {
}

package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

/**
 * One entry of a BatchedLogRequest.
 */
@AutoValue
public abstract class LogRequest {
}

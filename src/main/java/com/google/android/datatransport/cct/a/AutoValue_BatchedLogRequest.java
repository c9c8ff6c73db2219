/*
 * The only part is a list of LogRequest values; the constructor refuses null, and equals, hashCode
 * and toString all defer to that list.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

public final class AutoValue_BatchedLogRequest extends BatchedLogRequest {
    public final List<LogRequest> logRequests;

    public AutoValue_BatchedLogRequest(List<LogRequest> logRequests) {
        // Rejecting null here means getLogRequests(), equals and hashCode never see a null list.
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        }
        // The list is kept as given, not copied, so later changes by its owner show up in the
        // getter, in equals and in hashCode.
        this.logRequests = logRequests;
    }

    /**
     * The list is encoded under the singular key logRequest, the same name as in the abstract
     * declaration in BatchedLogRequest.
     */
    @Override
    @Encodable.Field(name = "logRequest")
    @NonNull
    public List<LogRequest> getLogRequests() {
        return logRequests;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any BatchedLogRequest by comparing its list, so a different subclass holding an equal list
        // counts as equal.
        if (o instanceof BatchedLogRequest) {
            BatchedLogRequest that = (BatchedLogRequest) o;
            return logRequests.equals(that.getLogRequests());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // The hash is 1000003 XOR the list's hash.
        h *= 1000003;
        h ^= logRequests.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // The list prints through its own toString.
        return "BatchedLogRequest{"
                + "logRequests=" + logRequests
                + "}";
    }

}

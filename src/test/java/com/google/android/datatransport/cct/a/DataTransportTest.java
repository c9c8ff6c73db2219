/*
 * Checks the value types of the data transport request model: the client info made by a builder,
 * the client info that wraps it, and the batch of log requests. Each is compared through equals,
 * hashCode and toString with instances built from the same parts, so two builds from equal parts
 * must be interchangeable.
 */
package com.google.android.datatransport.cct.a;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DataTransportTest {

    /**
     * Builds a fully set client info that varies only in model, so info("m") and info("x") are
     * unequal while two info("m") calls are equal.
     */
    private static AndroidClientInfo info(String model) {
        return AndroidClientInfo.builder().setSdkVersion(33).setModel(model).setHardware("hw").setDevice("dev")
                .setProduct("prod").setOsBuild("os").setManufacturer("maker").setFingerprint("fp").build();
    }

    @Test
    public void androidClientInfoBuiltThroughSettersFollowsItsFields() {
        AndroidClientInfo a = info("m");
        assertEquals(Arrays.asList("m", "hw", "dev", "prod", "os", "maker", "fp"),
                Arrays.asList(a.getModel(), a.getHardware(), a.getDevice(), a.getProduct(), a.getOsBuild(),
                        a.getManufacturer(), a.getFingerprint()));
        assertEquals(Integer.valueOf(33), a.getSdkVersion());
        assertEquals(info("m"), a);
        assertEquals(info("m").hashCode(), a.hashCode());
        assertNotEquals(info("x"), a);
        // toString lists the fields in the class's own order with sdkVersion last, not in the
        // order the builder calls were made.
        assertEquals("AndroidClientInfo{model=m, hardware=hw, device=dev, product=prod, osBuild=os, "
                + "manufacturer=maker, fingerprint=fp, sdkVersion=33}", a.toString());
        // Unset parts stay null and compare null-safely.
        AndroidClientInfo empty = AndroidClientInfo.builder().build();
        assertEquals(AndroidClientInfo.builder().build(), empty);
        assertEquals(AndroidClientInfo.builder().build().hashCode(), empty.hashCode());
        assertNotEquals(empty, a);
    }

    @Test
    public void clientInfoAndBatchedLogRequestFollowTheirParts() {
        // A ClientInfo built by its builder must equal one built by its constructor from the same
        // parts, hash included.
        ClientInfo c = new AutoValue_ClientInfo.Builder().setClientType(ClientInfo.ClientType.ANDROID_FIREBASE)
                .setAndroidClientInfo(info("m")).build();
        assertSame(ClientInfo.ClientType.ANDROID_FIREBASE, c.getClientType());
        assertEquals(info("m"), c.getAndroidClientInfo());
        assertEquals(new AutoValue_ClientInfo(ClientInfo.ClientType.ANDROID_FIREBASE, info("m")), c);
        assertEquals(new AutoValue_ClientInfo(ClientInfo.ClientType.ANDROID_FIREBASE, info("m")).hashCode(),
                c.hashCode());
        assertNotEquals(new AutoValue_ClientInfo(ClientInfo.ClientType.UNKNOWN, info("m")), c);
        assertTrue(c.toString().startsWith("ClientInfo{clientType=ANDROID_FIREBASE, androidClientInfo=AndroidClientInfo{model=m"));
        // An empty builder is accepted, and its hash is a fixed number, so the null parts hash
        // without failing.
        assertEquals(-721379959, new AutoValue_ClientInfo.Builder().build().hashCode());

        // A bare anonymous LogRequest is enough, because the batch only holds the list.
        LogRequest r = new LogRequest() { };
        List<LogRequest> one = Collections.singletonList(r);
        BatchedLogRequest b = new AutoValue_BatchedLogRequest(one);
        assertEquals(new AutoValue_BatchedLogRequest(Collections.singletonList(r)), b);
        // The batch hash is 1000003 XOR the list's hash, as pinned here.
        assertEquals(1000003 ^ one.hashCode(), b.hashCode());
        assertNotEquals(new AutoValue_BatchedLogRequest(Collections.<LogRequest>emptyList()), b);
        // An empty list prints as [].
        assertEquals("BatchedLogRequest{logRequests=[]}", new AutoValue_BatchedLogRequest(Collections.<LogRequest>emptyList()).toString());
    }

    @Test(expected = NullPointerException.class)
    public void batchedLogRequestRejectsNullList() {
        // The constructor refuses a null list at once.
        new AutoValue_BatchedLogRequest(null);
    }
}

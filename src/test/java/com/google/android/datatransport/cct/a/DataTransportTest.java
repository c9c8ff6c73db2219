package com.google.android.datatransport.cct.a;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DataTransportTest {

    private static zza info(String model) {
        return zza.zza().zza(33).zza(model).zzb("hw").zzc("dev").zzd("prod").zze("os").zzf("maker").zzg("fp").zza();
    }

    @Test
    public void androidClientInfoBuiltThroughSettersFollowsItsFields() {
        zza a = info("m");
        assertEquals(Arrays.asList("m", "hw", "dev", "prod", "os", "maker", "fp"),
                Arrays.asList(a.zzb(), a.zzc(), a.zzd(), a.zze(), a.zzf(), a.zzg(), a.zzh()));
        assertEquals(Integer.valueOf(33), a.zzi());
        assertEquals(info("m"), a);
        assertEquals(info("m").hashCode(), a.hashCode());
        assertNotEquals(info("x"), a);
        assertEquals("AndroidClientInfo{model=m, hardware=hw, device=dev, product=prod, osBuild=os, "
                + "manufacturer=maker, fingerprint=fp, sdkVersion=33}", a.toString());
        // Unset parts stay null and compare null-safely.
        zza empty = zza.zza().zza();
        assertEquals(zza.zza().zza(), empty);
        assertEquals(zza.zza().zza().hashCode(), empty.hashCode());
        assertNotEquals(empty, a);
    }

    @Test
    public void clientInfoAndBatchedLogRequestFollowTheirParts() {
        zzp c = new zzg.zza().zza(zzp.zzb.ANDROID_FIREBASE).zza(info("m")).zza();
        assertSame(zzp.zzb.ANDROID_FIREBASE, c.zzc());
        assertEquals(info("m"), c.zzb());
        assertEquals(new zzg(zzp.zzb.ANDROID_FIREBASE, info("m")), c);
        assertEquals(new zzg(zzp.zzb.ANDROID_FIREBASE, info("m")).hashCode(), c.hashCode());
        assertNotEquals(new zzg(zzp.zzb.UNKNOWN, info("m")), c);
        assertTrue(c.toString().startsWith("ClientInfo{clientType=ANDROID_FIREBASE, androidClientInfo=AndroidClientInfo{model=m"));
        assertEquals(-721379959, new zzg.zza().zza().hashCode());

        zzr r = new zzr() { };
        List<zzr> one = Collections.singletonList(r);
        zzo b = new zze(one);
        assertEquals(new zze(Collections.singletonList(r)), b);
        assertEquals(1000003 ^ one.hashCode(), b.hashCode());
        assertNotEquals(new zze(Collections.<zzr>emptyList()), b);
        assertEquals("BatchedLogRequest{logRequests=[]}", new zze(Collections.<zzr>emptyList()).toString());
    }

    @Test(expected = NullPointerException.class)
    public void batchedLogRequestRejectsNullList() {
        new zze(null);
    }
}

/*
 * Checks GsonTools in both directions: a JSON object becomes an Address bean, and beans and maps
 * become JSON with null values left out.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class GsonToolsTest {

    /**
     * Field names match the JSON keys one to one; there are no annotations.
     */
    static class Address {
        String receiverName;
        int shippingInfoId;
        String receiverMobile;
    }

    @Test
    public void aBeanComesBackFromItsJsonAndNullValuesAreLeftOut() {
        Address address = GsonTools.changeGsonToBean(
                "{\"receiverName\":\"Li\",\"shippingInfoId\":7,\"unknown\":true}", Address.class);
        assertEquals("Li", address.receiverName);
        assertEquals(7, address.shippingInfoId);
        assertNull(address.receiverMobile);

        // A LinkedHashMap keeps insertion order, so the expected string's key order holds once the
        // null "key" is dropped.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("bucket", "ixvolor");
        params.put("key", null);
        params.put("appType", 1);
        assertEquals("{\"bucket\":\"ixvolor\",\"appType\":1}", GsonTools.createGsonString(params));
        assertEquals("{\"receiverName\":\"Li\",\"shippingInfoId\":7}", GsonTools.createGsonString(address));
    }
}

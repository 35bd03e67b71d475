// Stand-in for the TalkingData ad tracking SDK's order record, handed to TalkingDataAppCpa.onPlaceOrder.
package com.tendcloud.appcpa;

public class Order {

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order();
    }
}

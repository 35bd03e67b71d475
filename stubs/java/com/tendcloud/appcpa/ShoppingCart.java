// Stand-in for the TalkingData ad tracking SDK's shopping cart record.
package com.tendcloud.appcpa;

public class ShoppingCart {

    public static ShoppingCart createShoppingCart() {
        return new ShoppingCart();
    }
}

package com.bralario.iot.shared.messages.ship;

/**
 * A ship-from or ship-to location of a delivery.
 */
public class ShippingLocation {

    private String name;

    public String getName() {
        return name;
    }
}

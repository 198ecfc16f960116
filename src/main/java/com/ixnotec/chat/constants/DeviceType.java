/*
 * Pairs the two device kinds with short codes read through getType.
 */
package com.ixnotec.chat.constants;

public enum DeviceType {
    TABLET("DTT"),
    MOBILE("DTSP");

    private String type;
    DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}

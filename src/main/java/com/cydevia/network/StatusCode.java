/*
 * Result codes returned by connection operations, each with its numeric value.
 */
package com.cydevia.network;

public enum StatusCode {
    UNKNOWN(0),
    SUCCESS(1),
    INTERNAL(2),
    OUT_OF_MEMORY(3),
    INVALID_PARAM(4),
    NOT_EXIST(5),
    IS_CONNECTED(6),
    IS_DISCONNECTED(7),
    CAN_NOT_CONNECT(8),
    IO(9);

    public static StatusCode convertFrom(byte b) {
        // The lookup uses the ordinal, which equals value for every constant. So 9 maps to IO,
        // while negative bytes and bytes of 10 or more give UNKNOWN.
        if (b < 0 || b >= values().length) {
            return UNKNOWN;
        }
        return values()[b];
    }

    public final int value;

    StatusCode(int value) {
        this.value = value;
    }
}

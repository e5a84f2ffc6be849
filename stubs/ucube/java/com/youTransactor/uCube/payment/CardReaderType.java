/*
 * Stand-in for the youTransactor uCube card-reader SDK (com.youTransactor.uCube), which no registry serves.
 * CardReaderType: the reader interfaces a payment may use, with their reader codes.
 */
package com.youTransactor.uCube.payment;

public enum CardReaderType {
    ICC((byte) 0x11),
    MSR((byte) 0x15);

    private final byte code;

    CardReaderType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

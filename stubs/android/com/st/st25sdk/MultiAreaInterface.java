/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk;

public interface MultiAreaInterface {
    /** The area (from 1) that holds the byte at address. */
    int getAreaFromByteAddress(int address) throws STException;
}

/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk.type5;

import com.st.st25sdk.STException;

public interface STType5PasswordInterface {
    /** The password that guards writes to area (0: none). */
    int getPasswordNumber(int area) throws STException;

    /** Opens what password passwordNumber guards when password is right. */
    void presentPassword(int passwordNumber, byte[] password) throws STException;
}

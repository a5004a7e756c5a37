/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk;

public class STException extends Exception {
    public enum STExceptionCode {
        TAG_NOT_IN_THE_FIELD,
        WRONG_SECURITY_STATUS,
        ISO15693_BLOCK_PROTECTED,
        ISO15693_BLOCK_IS_LOCKED,
        IMPLEMENTED_IN_NDA_VERSION,
        BAD_PARAMETER
    }

    private final STExceptionCode error;

    public STException(STExceptionCode error) {
        super(error.name());
        this.error = error;
    }

    public STExceptionCode getError() {
        return error;
    }
}

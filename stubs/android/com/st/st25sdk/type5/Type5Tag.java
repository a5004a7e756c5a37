/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk.type5;

import com.st.st25sdk.NFCTag;
import com.st.st25sdk.TagHelper;

/** An ISO 15693 (NFC-V) tag. */
public abstract class Type5Tag extends NFCTag {
    protected Type5Tag(byte[] uid, TagHelper.ProductID productId) {
        super(uid, productId);
    }
}

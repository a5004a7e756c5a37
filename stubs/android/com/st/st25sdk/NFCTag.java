/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk;

/** A tag in the field: its UID and product, and its memory as bytes. */
public abstract class NFCTag {
    private final byte[] uid;
    private final TagHelper.ProductID productId;

    protected NFCTag(byte[] uid, TagHelper.ProductID productId) {
        this.uid = uid.clone();
        this.productId = productId;
    }

    public byte[] getUid() {
        return uid.clone();
    }

    public TagHelper.ProductID getProductID() {
        return productId;
    }

    /** Up to length bytes from address; fewer when the memory ends first. */
    public abstract byte[] readBytes(int address, int length) throws STException;

    public abstract void writeBytes(int address, byte[] data) throws STException;
}

/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TagHelper {
    public enum ProductID {
        PRODUCT_ST_ST25DV04K_I,
        PRODUCT_ST_ST25DV04K_J,
        PRODUCT_ST_ST25DV16K_I,
        PRODUCT_ST_ST25DV16K_J,
        PRODUCT_ST_ST25DV64K_I,
        PRODUCT_ST_ST25DV64K_J,
        PRODUCT_ST_ST25DV04KC_I,
        PRODUCT_ST_ST25DV04KC_J,
        PRODUCT_ST_ST25DV16KC_I,
        PRODUCT_ST_ST25DV16KC_J,
        PRODUCT_ST_ST25DV64KC_I,
        PRODUCT_ST_ST25DV64KC_J,
        PRODUCT_ST_ST25DV02K_W1,
        PRODUCT_UNKNOWN
    }

    // The tags near the phone, by UID
    private static final Map<String, NFCTag> FIELD = new ConcurrentHashMap<>();

    /** Puts tag near the phone: a tap with its UID finds it. */
    public static void putInField(NFCTag tag) {
        FIELD.put(Helper.convertHexByteArrayToString(tag.getUid()), tag);
    }

    /** The tag with this UID near the phone. */
    public static NFCTag getTag(byte[] uid) throws STException {
        NFCTag tag = FIELD.get(Helper.convertHexByteArrayToString(uid));
        if (tag == null) {
            throw new STException(STException.STExceptionCode.TAG_NOT_IN_THE_FIELD);
        }
        return tag;
    }
}

/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk.type5;

import com.st.st25sdk.MultiAreaInterface;
import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;

import java.util.Arrays;

/**
 * An ST type 5 tag in memory. Its bytes are split in areas (areaEnds: the end of each area, the
 * last one the memory's size); area i may be write-protected by password i (passwords[i - 1], null
 * for none), and a write there fails until that password is presented.
 */
public class STType5Tag extends Type5Tag implements MultiAreaInterface, STType5PasswordInterface {
    private final byte[] memory;
    private final int[] areaEnds;
    private final byte[][] passwords;
    private final boolean[] presented;

    public STType5Tag(byte[] uid, TagHelper.ProductID productId, byte[] memory, int[] areaEnds, byte[][] passwords) {
        super(uid, productId);
        this.memory = memory;
        this.areaEnds = areaEnds;
        this.passwords = passwords;
        this.presented = new boolean[passwords.length];
    }

    @Override
    public synchronized byte[] readBytes(int address, int length) throws STException {
        if (address < 0 || length < 0) {
            throw new STException(STException.STExceptionCode.BAD_PARAMETER);
        }
        return Arrays.copyOfRange(memory, Math.min(address, memory.length), Math.min(address + length, memory.length));
    }

    @Override
    public synchronized void writeBytes(int address, byte[] data) throws STException {
        if (address < 0 || address + data.length > memory.length) {
            throw new STException(STException.STExceptionCode.BAD_PARAMETER);
        }
        for (int i = 0; i < data.length; i++) {
            int password = getPasswordNumber(getAreaFromByteAddress(address + i));
            if (password != 0 && !presented[password - 1]) {
                throw new STException(STException.STExceptionCode.ISO15693_BLOCK_PROTECTED);
            }
        }
        System.arraycopy(data, 0, memory, address, data.length);
    }

    @Override
    public int getAreaFromByteAddress(int address) throws STException {
        for (int area = 0; area < areaEnds.length; area++) {
            if (address < areaEnds[area]) {
                return area + 1;
            }
        }
        throw new STException(STException.STExceptionCode.BAD_PARAMETER);
    }

    @Override
    public int getPasswordNumber(int area) {
        return area >= 1 && area <= passwords.length && passwords[area - 1] != null ? area : 0;
    }

    @Override
    public synchronized void presentPassword(int passwordNumber, byte[] password) throws STException {
        if (getPasswordNumber(passwordNumber) == 0 || !Arrays.equals(passwords[passwordNumber - 1], password)) {
            throw new STException(STException.STExceptionCode.WRONG_SECURITY_STATUS);
        }
        presented[passwordNumber - 1] = true;
    }
}

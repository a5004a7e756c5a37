/*
 * Stand-in for ST's ST25 SDK, which is not served: only what the app's NFC screens call. The tag is
 * a device, so it is a plain tag held in memory (see type5.STType5Tag), put in the phone's field
 * with TagHelper.putInField and found again by its UID.
 */
package com.st.st25sdk.type5.st25dvpwm;

import com.st.st25sdk.STException;
import com.st.st25sdk.TagHelper;
import com.st.st25sdk.type5.STType5Tag;

/** The ST25DV02K-W1: an ST type 5 tag that also drives PWM outputs (channels 1 and 2). */
public class ST25DVPwmTag extends STType5Tag {
    private final boolean[] enable = new boolean[2];
    private final int[] frequency = new int[2];
    private final int[] dutyCycle = new int[2];

    public ST25DVPwmTag(byte[] uid, byte[] memory, int[] areaEnds, byte[][] passwords) {
        super(uid, TagHelper.ProductID.PRODUCT_ST_ST25DV02K_W1, memory, areaEnds, passwords);
    }

    private static int channel(int pwm) throws STException {
        if (pwm < 1 || pwm > 2) {
            throw new STException(STException.STExceptionCode.BAD_PARAMETER);
        }
        return pwm - 1;
    }

    public synchronized boolean isPwmEnable(int pwm) throws STException {
        return enable[channel(pwm)];
    }

    public synchronized int getPwmFrequency(int pwm) throws STException {
        return frequency[channel(pwm)];
    }

    /** The duty cycle in percent. */
    public synchronized int getPwmDutyCycle(int pwm) throws STException {
        return dutyCycle[channel(pwm)];
    }

    public synchronized void setPwmConfiguration(int pwm, int frequency, int dutyCycle, boolean enable) throws STException {
        if (dutyCycle < 0 || dutyCycle > 100) {
            throw new STException(STException.STExceptionCode.BAD_PARAMETER);
        }
        this.frequency[channel(pwm)] = frequency;
        this.dutyCycle[channel(pwm)] = dutyCycle;
        this.enable[channel(pwm)] = enable;
    }
}

/*
 * Serializable record of three values, an int pos, a String byteStr and a char strChar, all set by
 * the constructor and exposed through plain getters and setters with no checks or derived state.
 */
package com.example.lovezelo.meanwell.NFC.Model;

import java.io.Serializable;

public class M_NFCReader implements Serializable {
    int pos;
    String byteStr;
    char strChar;

    public M_NFCReader(int pos, String byteStr, char strChar) {
        this.pos = pos;
        this.byteStr = byteStr;
        this.strChar = strChar;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getByteStr() {
        return byteStr;
    }

    public void setByteStr(String byteStr) {
        this.byteStr = byteStr;
    }

    public char getStrChar() {
        return strChar;
    }

    public void setStrChar(char strChar) {
        this.strChar = strChar;
    }
}

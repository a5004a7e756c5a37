/*
 * Serializable holder of one read entry, kept entirely as String fields: a type, an address,
 * sBytes, three name variants (En, Tc, Sc), a unit, a resolution, ten slots suffixed 0x30 to 0x39
 * and a device value. It has the same fields as M_NFCApiSetting minus sDefault, sMaximum and
 * sMinimum. The constructor fills every field, and each field has a plain getter and setter.
 * Nothing is parsed or checked, so the text stays exactly as given until a consumer converts it.
 */
package com.example.lovezelo.meanwell.NFC.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field makes instances serialized before the change fail to deserialize.
 */
public class M_NFCApiReadData implements Serializable {
    String sType;
    String sAddress;
    String sBytes;
    String sName_En;
    String sName_Tc;
    String sName_Sc;
    String sUnit;
    String sResolution;


    /**
     * Ten parallel text slots. This class gives them no meaning and stores whatever the caller
     * passes, nulls included.
     */
    String s0x30;
    String s0x31;
    String s0x32;
    String s0x33;
    String s0x34;
    String s0x35;
    String s0x36;
    String s0x37;
    String s0x38;
    String s0x39;
    String sDeviceValue;

    /**
     * Arguments are positional and all String, so swapping two of them still compiles. x30 to x39
     * map in order onto s0x30 to s0x39, and deviceValue onto sDeviceValue.
     */
    public M_NFCApiReadData(String sType, String sAddress, String sBytes, String sName_En, String sName_Tc, String sName_Sc, String sUnit, String sResolution, String x30, String x31, String x32, String x33, String x34, String x35, String x36, String x37, String x38, String x39, String deviceValue) {
        this.sType = sType;
        this.sAddress = sAddress;
        this.sBytes = sBytes;
        this.sName_En = sName_En;
        this.sName_Tc = sName_Tc;
        this.sName_Sc = sName_Sc;
        this.sUnit = sUnit;
        this.sResolution = sResolution;
        s0x30 = x30;
        s0x31 = x31;
        s0x32 = x32;
        s0x33 = x33;
        s0x34 = x34;
        s0x35 = x35;
        s0x36 = x36;
        s0x37 = x37;
        s0x38 = x38;
        s0x39 = x39;
        sDeviceValue = deviceValue;
    }

    public String getsType() {
        return sType;
    }

    /**
     * Setters overwrite a field without checks, and each getter returns the stored reference
     * unchanged, null included.
     */
    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getsBytes() {
        return sBytes;
    }

    public void setsBytes(String sBytes) {
        this.sBytes = sBytes;
    }

    public String getsName_En() {
        return sName_En;
    }

    public void setsName_En(String sName_En) {
        this.sName_En = sName_En;
    }

    public String getsName_Tc() {
        return sName_Tc;
    }

    public void setsName_Tc(String sName_Tc) {
        this.sName_Tc = sName_Tc;
    }

    public String getsName_Sc() {
        return sName_Sc;
    }

    public void setsName_Sc(String sName_Sc) {
        this.sName_Sc = sName_Sc;
    }

    public String getsUnit() {
        return sUnit;
    }

    public void setsUnit(String sUnit) {
        this.sUnit = sUnit;
    }

    public String getsResolution() {
        return sResolution;
    }

    public void setsResolution(String sResolution) {
        this.sResolution = sResolution;
    }

    public String getS0x30() {
        return s0x30;
    }

    public void setS0x30(String s0x30) {
        this.s0x30 = s0x30;
    }

    public String getS0x31() {
        return s0x31;
    }

    public void setS0x31(String s0x31) {
        this.s0x31 = s0x31;
    }

    public String getS0x32() {
        return s0x32;
    }

    public void setS0x32(String s0x32) {
        this.s0x32 = s0x32;
    }

    public String getS0x33() {
        return s0x33;
    }

    public void setS0x33(String s0x33) {
        this.s0x33 = s0x33;
    }

    public String getS0x34() {
        return s0x34;
    }

    public void setS0x34(String s0x34) {
        this.s0x34 = s0x34;
    }

    public String getS0x35() {
        return s0x35;
    }

    public void setS0x35(String s0x35) {
        this.s0x35 = s0x35;
    }

    public String getS0x36() {
        return s0x36;
    }

    public void setS0x36(String s0x36) {
        this.s0x36 = s0x36;
    }

    public String getS0x37() {
        return s0x37;
    }

    public void setS0x37(String s0x37) {
        this.s0x37 = s0x37;
    }

    public String getS0x38() {
        return s0x38;
    }

    public void setS0x38(String s0x38) {
        this.s0x38 = s0x38;
    }

    public String getS0x39() {
        return s0x39;
    }

    public void setS0x39(String s0x39) {
        this.s0x39 = s0x39;
    }

    public String getsDeviceValue() {
        return sDeviceValue;
    }

    public void setsDeviceValue(String sDeviceValue) {
        this.sDeviceValue = sDeviceValue;
    }
}

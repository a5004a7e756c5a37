/*
 * Turns a list of NFC read records into list rows, each pairing a localized parameter name with a
 * display string for that record's device value. getView inflates a fresh row layout for each
 * position and picks the name getter from the nfc_lang string resource. It then picks the value
 * format by testing the record's address string in a fixed order, then the unit "Flag", and
 * finally falls back to the raw device value. Addresses 48 to 51 scale a hex reading by a
 * resolution, addresses 52, 53, 56, 57 and Flag rows map codes 30 to 39 onto ten label getters,
 * and address 248 applies a linear conversion. The adapter reads the caller's list directly on
 * every call and keeps no per-row state of its own.
 */
package com.example.lovezelo.meanwell.NFC.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lovezelo.meanwell.NFC.Model.M_NFCApiReadData;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.HexUtil;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.ArrayList;

/**
 * Row count and row contents both come from the list given to the constructor, and no field is
 * reassigned after construction.
 */
public class NFCReadDataAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The adapter stores the reference it was given rather than a copy, so entries the caller adds
     * or edits show up the next time the list view asks for the count and rows.
     */
    ArrayList<M_NFCApiReadData> m_nfcApiReadData;


    /**
     * The context is kept because getView uses it to get an inflater for every row it builds.
     */
    public NFCReadDataAdapter(Context c, ArrayList<M_NFCApiReadData> _m_nfcApiReadData) {
        this.context = c;
        this.layoutInflater = LayoutInflater.from(c);
        this.m_nfcApiReadData = _m_nfcApiReadData;

    }

    /**
     * Reads the size on every call, so an empty list yields no rows and a null list would throw
     * here.
     */
    @Override
    public int getCount() {
        return m_nfcApiReadData.size();
    }

    /**
     * Returns null for every position, so callers can't fetch a record through the adapter;
     * getView reads records straight from the list instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0, so ids can't tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each call builds a new row and fills its name and value texts from the record at position,
     * with no state carried between calls.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The recycled view argument is overwritten here rather than reused, so every call pays
        // for a full inflation of the row layout.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_nfc_read_item, null);
        LinearLayout mod_ll = (LinearLayout) view.findViewById(R.id.modLL);
        // modTv receives the localized name and modValueTv receives the formatted value text.
        TextView mod_tv = (TextView) view.findViewById(R.id.modTv);
        TextView mod_value_tv = (TextView) view.findViewById(R.id.modValueTv);



        // The nfc_lang resource value decides which of the three name getters labels the row; any
        // value other than "SC" or "TC" falls through to getsName_En.
        if (view.getResources().getString(R.string.nfc_lang).equals("SC")) {
            mod_tv.setText(m_nfcApiReadData.get(position).getsName_Sc());
        } else if (view.getResources().getString(R.string.nfc_lang).equals("TC")) {
            mod_tv.setText(m_nfcApiReadData.get(position).getsName_Tc());
        } else{
            mod_tv.setText(m_nfcApiReadData.get(position).getsName_En());
        }

        // Branches are tested in this order and the first address match wins, so a record at
        // address 52 with unit Flag takes its address branch, not the Flag branch further down.
        if (m_nfcApiReadData.get(position).getsAddress().equals("48")) {
            // Records whose unit is "ASCII" show the device value as stored, with no parsing or
            // unit suffix.
            if (m_nfcApiReadData.get(position).getsUnit().equals("ASCII")) {
                // A byte count of exactly "0" blanks the field even if a device value is present;
                // any other count, including a malformed one, shows the value.
                if (!m_nfcApiReadData.get(position).getsBytes().equals("0")) {
                    mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
                } else {
                    mod_value_tv.setText("");
                }
            } else {
                try {
                    // The device value is parsed as hexadecimal and multiplied by the resolution
                    // in float; for example "1F4" is 500, and with resolution "0.1" f comes out at
                    // about 50.0.
                    float f = Integer.valueOf(m_nfcApiReadData.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiReadData.get(position).getsResolution());
                    // getDec of the resolution selects how many decimals to print, and only
                    // results 0 to 3 are handled; any other result leaves the value text unset in
                    // this branch. With "1F4", "0.1" and a result of 1, the text becomes "50.0"
                    // followed by the unit.
                    if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 0) {
                        mod_value_tv.setText(String.format("%.0f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 1) {
                        mod_value_tv.setText(String.format("%.1f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 2) {
                        mod_value_tv.setText(String.format("%.2f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 3) {
                        mod_value_tv.setText(String.format("%.3f", f) + m_nfcApiReadData.get(position).getsUnit());
                    }
                } catch (Exception e) {
                    // A device value that isn't valid hex, or a resolution that isn't a number,
                    // lands here, and the row shows the nfc013 string followed by the unit in
                    // place of a number.
                    mod_value_tv.setText(view.getResources().getString(R.string.nfc013) + m_nfcApiReadData.get(position).getsUnit());
                }

            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("49")) {
            // Same handling as address 48: ASCII rows show the value or a blank for zero bytes,
            // and other units scale the hex value by the resolution.
            if (m_nfcApiReadData.get(position).getsUnit().equals("ASCII")) {
                if (!m_nfcApiReadData.get(position).getsBytes().equals("0")) {
                    mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
                } else {
                    mod_value_tv.setText("");
                }
            } else {
                try {
                    float f = Integer.valueOf(m_nfcApiReadData.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiReadData.get(position).getsResolution());
                    if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 0) {
                        mod_value_tv.setText(String.format("%.0f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 1) {
                        mod_value_tv.setText(String.format("%.1f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 2) {
                        mod_value_tv.setText(String.format("%.2f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 3) {
                        mod_value_tv.setText(String.format("%.3f", f) + m_nfcApiReadData.get(position).getsUnit());
                    }
                } catch (Exception e) {
                    mod_value_tv.setText(view.getResources().getString(R.string.nfc013) + m_nfcApiReadData.get(position).getsUnit());
                }

            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("50")) {
            // Same text-or-scaled handling as addresses 48 and 49.
            if (m_nfcApiReadData.get(position).getsUnit().equals("ASCII")) {
                if (!m_nfcApiReadData.get(position).getsBytes().equals("0")) {
                    mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
                } else {
                    mod_value_tv.setText("");
                }
            } else {
                try {
                    float f = Integer.valueOf(m_nfcApiReadData.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiReadData.get(position).getsResolution());
                    if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 0) {
                        mod_value_tv.setText(String.format("%.0f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 1) {
                        mod_value_tv.setText(String.format("%.1f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 2) {
                        mod_value_tv.setText(String.format("%.2f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 3) {
                        mod_value_tv.setText(String.format("%.3f", f) + m_nfcApiReadData.get(position).getsUnit());
                    }
                } catch (Exception e) {
                    mod_value_tv.setText(view.getResources().getString(R.string.nfc013) + m_nfcApiReadData.get(position).getsUnit());
                }

            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("51")) {
            // Same text-or-scaled handling as addresses 48 to 50.
            if (m_nfcApiReadData.get(position).getsUnit().equals("ASCII")) {
                if (!m_nfcApiReadData.get(position).getsBytes().equals("0")) {
                    mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
                } else {
                    mod_value_tv.setText("");
                }
            } else {
                try {
                    float f = Integer.valueOf(m_nfcApiReadData.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiReadData.get(position).getsResolution());
                    if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 0) {
                        mod_value_tv.setText(String.format("%.0f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 1) {
                        mod_value_tv.setText(String.format("%.1f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 2) {
                        mod_value_tv.setText(String.format("%.2f", f) + m_nfcApiReadData.get(position).getsUnit());
                    } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiReadData.get(position).getsResolution())) == 3) {
                        mod_value_tv.setText(String.format("%.3f", f) + m_nfcApiReadData.get(position).getsUnit());
                    }
                } catch (Exception e) {
                    mod_value_tv.setText(view.getResources().getString(R.string.nfc013) + m_nfcApiReadData.get(position).getsUnit());
                }

            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("52")) {
            // Here the device value is parsed as a decimal number, not hex, and no try surrounds
            // the parse, so a non-numeric value throws out of getView.
            long l=Long.parseLong(m_nfcApiReadData.get(position).getsDeviceValue());
            // Codes 30 to 39 pick the matching S0x getter, so a device value "35" shows
            // getS0x35(); any other code sets no text, and the unit is never appended.
            if(l==30){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x30());
            }else if(l==31){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x31());
            }else if(l==32){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x32());
            }else if(l==33){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x33());
            }else if(l==34){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x34());
            }else if(l==35){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x35());
            }else if(l==36){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x36());
            }else if(l==37){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x37());
            }else if(l==38){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x38());
            }else if(l==39){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x39());
            }
        } else if (m_nfcApiReadData.get(position).getsAddress().equals("53")) {
            // Same decimal code lookup as address 52.
            long l=Long.parseLong(m_nfcApiReadData.get(position).getsDeviceValue());
            if(l==30){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x30());
            }else if(l==31){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x31());
            }else if(l==32){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x32());
            }else if(l==33){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x33());
            }else if(l==34){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x34());
            }else if(l==35){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x35());
            }else if(l==36){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x36());
            }else if(l==37){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x37());
            }else if(l==38){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x38());
            }else if(l==39){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x39());
            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("56")) {
            // Same code lookup as address 52, mapping 30 to 39 onto the ten S0x labels.
            long l=Long.parseLong(m_nfcApiReadData.get(position).getsDeviceValue());
            if(l==30){
                mod_value_tv.setText( m_nfcApiReadData.get(position).getS0x30());
            }else if(l==31){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x31());
            }else if(l==32){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x32());
            }else if(l==33){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x33());
            }else if(l==34){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x34());
            }else if(l==35){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x35());
            }else if(l==36){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x36());
            }else if(l==37){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x37());
            }else if(l==38){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x38());
            }else if(l==39){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x39());
            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("57")) {
            // Same code lookup as addresses 52, 53 and 56.
            long l=Long.parseLong(m_nfcApiReadData.get(position).getsDeviceValue());
            if(l==30){
                mod_value_tv.setText( m_nfcApiReadData.get(position).getS0x30());
            }else if(l==31){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x31());
            }else if(l==32){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x32());
            }else if(l==33){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x33());
            }else if(l==34){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x34());
            }else if(l==35){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x35());
            }else if(l==36){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x36());
            }else if(l==37){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x37());
            }else if(l==38){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x38());
            }else if(l==39){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x39());
            }

        } else if (m_nfcApiReadData.get(position).getsAddress().equals("64")) {
            // The device value is passed through HexUtil.hex2Str and the result is shown without a
            // unit.
            String s = HexUtil.hex2Str(m_nfcApiReadData.get(position).getsDeviceValue());

            mod_value_tv.setText(s);
        } else if (m_nfcApiReadData.get(position).getsAddress().equals("42")) {
            // Address 42 skips the unit test entirely and applies only the zero-byte blanking.
            if (!m_nfcApiReadData.get(position).getsBytes().equals("0")) {
                mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
            } else {
                mod_value_tv.setText("");
            }
        } else if (m_nfcApiReadData.get(position).getsAddress().equals("58")) {
            // Address 58 always shows the stored device value unchanged, whatever its unit or byte
            // count.
            mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
        } else if (m_nfcApiReadData.get(position).getsAddress().equals("248")) {

            // S0x30 / S0x31 hold the factors m and c; shown value is (raw - c) / m
            float m,c;
            // A factor given as "NA" counts as 0; any other value must parse as a float or the
            // call throws.
            if(!m_nfcApiReadData.get(position).getS0x30().equals("NA")){
                m=Float.parseFloat(m_nfcApiReadData.get(position).getS0x30());
            }else{
                // A missing m therefore routes the row to the unscaled display below rather than
                // to a division.
                m=0;
            }

            // A missing c is simply no offset, so only m decides whether scaling happens.
            if(!m_nfcApiReadData.get(position).getS0x31().equals("NA")){
                c=Float.parseFloat(m_nfcApiReadData.get(position).getS0x31());
            }else{
                c=0;
            }

            // The reading must be a decimal int; a hex or empty value throws here because this
            // branch has no try.
            int raw=Integer.parseInt(m_nfcApiReadData.get(position).getsDeviceValue());
            // With the first factor at 0, the raw value is shown unscaled.
            if(m==0){
                mod_value_tv.setText(String.format("%d",raw)+m_nfcApiReadData.get(position).getsUnit());
            }else{
                // The subtraction and division run in float and the cast truncates toward zero:
                // raw 101, c 20 and m 2 give 40.5, shown as "40" plus the unit.
                int scaled=(int) ((raw-c)/m);
                mod_value_tv.setText(String.format("%d",scaled) + m_nfcApiReadData.get(position).getsUnit());
            }


        }  else if (m_nfcApiReadData.get(position).getsUnit().equals("Flag")){
            // Rows outside the listed addresses whose unit is "Flag" use the same decimal 30 to 39
            // code lookup as address 52, with the same throw on a non-numeric value.
            long l=Long.parseLong(m_nfcApiReadData.get(position).getsDeviceValue());
            if(l==30){
                mod_value_tv.setText( m_nfcApiReadData.get(position).getS0x30());
            }else if(l==31){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x31());
            }else if(l==32){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x32());
            }else if(l==33){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x33());
            }else if(l==34){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x34());
            }else if(l==35){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x35());
            }else if(l==36){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x36());
            }else if(l==37){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x37());
            }else if(l==38){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x38());
            }else if(l==39){
                mod_value_tv.setText(m_nfcApiReadData.get(position).getS0x39());
            }
        } else {
             // Every remaining row shows its device value unchanged, without the unit appended.
             mod_value_tv.setText(m_nfcApiReadData.get(position).getsDeviceValue());
        }

        // The freshly inflated and filled row is what the list displays at this position.
        return view;
    }
}

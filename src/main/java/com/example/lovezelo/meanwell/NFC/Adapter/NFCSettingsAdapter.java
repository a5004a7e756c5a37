/*
 * Turns each M_NFCApiSetting in a list into one row for an AdapterView. getCount reports the list
 * size. getView inflates adapter_nfc_settings_item, hides its three sections (mod1LL, mod2LL,
 * mod3LL) and shows the one picked by the item's sType. Adj types put a scaled number and a unit
 * in mod3LL, Btn1 puts an on/off icon with two captions in mod2LL, and Btn2 and PWC put only an
 * on/off icon in mod1LL. The label language comes from the nfc_lang string resource, not from the
 * data, and the list is read afresh on every call.
 */
package com.example.lovezelo.meanwell.NFC.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lovezelo.meanwell.NFC.Model.M_NFCApiSetting;
import com.example.lovezelo.meanwell.R;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.ArrayList;

public class NFCSettingsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Used to inflate rows and to load the on/off drawables; Context.getDrawable(int) needs API
     * level 21 or newer.
     */
    private Context context;
    /**
     * The caller's list, held by reference. Positions given to getView index it directly, so
     * removing items without notifying the adapter can make get(position) throw
     * IndexOutOfBoundsException.
     */
    ArrayList<M_NFCApiSetting> m_nfcApiSettingArr;

    /**
     * A null list is accepted here but makes getCount throw NullPointerException on first use.
     */
    public NFCSettingsAdapter(Context context, ArrayList<M_NFCApiSetting> m_nfcApiSettingArr) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.m_nfcApiSettingArr = m_nfcApiSettingArr;
    }

    @Override
    public int getCount() {
        return this.m_nfcApiSettingArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always returns 0, so code that needs the row's setting must
        // read it from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds the row for position from scratch on each call. convertView is ignored and a new view
     * is inflated, so nothing set for an earlier row carries over. All three sections start
     * hidden, and the sType checks below each reveal one. They are separate ifs, but each compares
     * with a distinct literal, so at most one matches. An sType that matches none leaves every
     * section hidden, and a null sType throws NullPointerException at the first equals.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate = View.inflate(context,R.layout.adapter_nfc_settings_item,null);
        LinearLayout mod1LL = (LinearLayout) inflate.findViewById(R.id.mod1LL);
        LinearLayout mod2LL = (LinearLayout) inflate.findViewById(R.id.mod2LL);
        LinearLayout mod3LL = (LinearLayout) inflate.findViewById(R.id.mod3LL);
        ImageView mod1Img = (ImageView) inflate.findViewById(R.id.mod1Img);
        ImageView mod2Img = (ImageView) inflate.findViewById(R.id.mod2Img);
        TextView mod2MinValueTv = (TextView) inflate.findViewById(R.id.mod2MinValueTv);
        TextView mod2MaxValueTv = (TextView) inflate.findViewById(R.id.mod2MaxValueTv);
        TextView mod1Tv = (TextView) inflate.findViewById(R.id.mod1Tv);
        TextView mod2Tv = (TextView) inflate.findViewById(R.id.mod2Tv);
        TextView mod3Tv = (TextView) inflate.findViewById(R.id.mod3Tv);
        TextView mode3ValueTv = (TextView) inflate.findViewById(R.id.mode3ValueTv);
        TextView mode3UnitTv = (TextView) inflate.findViewById(R.id.mode3UnitTv);
        mod1LL.setVisibility(View.GONE);
        mod2LL.setVisibility(View.GONE);
        mod3LL.setVisibility(View.GONE);
        // Picks the label language from the nfc_lang resource: "SC" uses sName_Sc, "TC" uses
        // sName_Tc, and any other value falls back to sName_En. All three captions get the same
        // text because at most one section is made visible.
        if (inflate.getResources().getString(R.string.nfc_lang).equals("SC")) {
            mod1Tv.setText(m_nfcApiSettingArr.get(position).getsName_Sc());
            mod2Tv.setText(m_nfcApiSettingArr.get(position).getsName_Sc());
            mod3Tv.setText(m_nfcApiSettingArr.get(position).getsName_Sc());
        } else if (inflate.getResources().getString(R.string.nfc_lang).equals("TC")) {
            mod1Tv.setText(m_nfcApiSettingArr.get(position).getsName_Tc());
            mod2Tv.setText(m_nfcApiSettingArr.get(position).getsName_Tc());
            mod3Tv.setText(m_nfcApiSettingArr.get(position).getsName_Tc());
        } else {
            mod1Tv.setText(m_nfcApiSettingArr.get(position).getsName_En());
            mod2Tv.setText(m_nfcApiSettingArr.get(position).getsName_En());
            mod3Tv.setText(m_nfcApiSettingArr.get(position).getsName_En());
        }

        // Adj1 to Adj4 run identical code: sDeviceValue is parsed as a hexadecimal integer and
        // multiplied by sResolution. For example, device value "1F" (31) with resolution "0.5"
        // gives 15.5. That shows as "15.5" if getDec returns 1, or as "16" if it returns 0,
        // because %.0f rounds half up.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Adj1")) {
            mod3LL.setVisibility(View.VISIBLE);
            try {
                // Integer.valueOf with radix 16 throws NumberFormatException for null, empty or
                // non-hex text and for values beyond the int range, and Float.parseFloat fails on
                // bad resolution text; all of these are caught below.
                float value = Integer.valueOf(m_nfcApiSettingArr.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiSettingArr.get(position).getsResolution());
                // The number of decimals is whatever baseActivity.getDec returns for the
                // resolution, and it is applied only when that is 0 to 3. Any other result leaves
                // mode3ValueTv without a value set here.
                if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                    mode3ValueTv.setText(String.format("%.0f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                    mode3ValueTv.setText(String.format("%.1f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                    mode3ValueTv.setText(String.format("%.2f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                    mode3ValueTv.setText(String.format("%.3f", value));
                }
            } catch (Exception e) {
                // Any parse failure shows the nfc013 string in place of a number. The unit line
                // after the catch still runs, so the unit stays visible next to it.
                mode3ValueTv.setText(inflate.getResources().getString(R.string.nfc013));
            }
            mode3UnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
        }
        // Same conversion as Adj1, so a change to the scaling or decimal rule must be repeated in
        // every Adj block.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Adj2")) {
            mod3LL.setVisibility(View.VISIBLE);
            try {
                float value = Integer.valueOf(m_nfcApiSettingArr.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiSettingArr.get(position).getsResolution());
                if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                    mode3ValueTv.setText(String.format("%.0f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                    mode3ValueTv.setText(String.format("%.1f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                    mode3ValueTv.setText(String.format("%.2f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                    mode3ValueTv.setText(String.format("%.3f", value));
                }
            } catch (Exception e) {
                mode3ValueTv.setText(inflate.getResources().getString(R.string.nfc013));
            }
            mode3UnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
        }
        // Identical to Adj1 and Adj2 apart from the type name.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Adj3")) {
            mod3LL.setVisibility(View.VISIBLE);
            try {
                float value = Integer.valueOf(m_nfcApiSettingArr.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiSettingArr.get(position).getsResolution());
                if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                    mode3ValueTv.setText(String.format("%.0f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                    mode3ValueTv.setText(String.format("%.1f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                    mode3ValueTv.setText(String.format("%.2f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                    mode3ValueTv.setText(String.format("%.3f", value));
                }
            } catch (Exception e) {
                mode3ValueTv.setText(inflate.getResources().getString(R.string.nfc013));
            }
            mode3UnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
        }
        // Last of the four identical Adj blocks; it also uses mod3LL and mode3ValueTv.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Adj4")) {
            mod3LL.setVisibility(View.VISIBLE);
            try {
                float value = Integer.valueOf(m_nfcApiSettingArr.get(position).getsDeviceValue(), 16) * Float.parseFloat(m_nfcApiSettingArr.get(position).getsResolution());
                if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                    mode3ValueTv.setText(String.format("%.0f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                    mode3ValueTv.setText(String.format("%.1f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                    mode3ValueTv.setText(String.format("%.2f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                    mode3ValueTv.setText(String.format("%.3f", value));
                }
            } catch (Exception e) {
                mode3ValueTv.setText(inflate.getResources().getString(R.string.nfc013));
            }
            mode3UnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
        }
        // Btn1 reads sDeviceValue as a decimal integer and shows the on icon only for exactly 31.
        // Anything else shows off, including text that fails decimal parsing, such as "1F", which
        // is 31 when read as hex in the Adj rows.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Btn1")) {
            mod2LL.setVisibility(View.VISIBLE);
            try {
                if (Integer.parseInt(m_nfcApiSettingArr.get(position).getsDeviceValue()) == 31) {
                    mod2Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_on));
                } else {
                    mod2Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_off));
                }
            } catch (Exception e) {
                mod2Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_off));
            }
            // The two captions come from s0x30 and s0x31. These lines sit outside the try, so they
            // are set even when the device value failed to parse.
            mod2MinValueTv.setText(m_nfcApiSettingArr.get(position).getS0x30());
            mod2MaxValueTv.setText(m_nfcApiSettingArr.get(position).getS0x31());
        }
        // Btn2 uses the same decimal test for 31 as Btn1, but it shows its icon in mod1LL and sets
        // no captions.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Btn2")) {
            mod1LL.setVisibility(View.VISIBLE);
            try {
                if (Integer.parseInt(m_nfcApiSettingArr.get(position).getsDeviceValue()) == 31) {
                    mod1Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_on));
                } else {
                    mod1Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_off));
                }
            } catch (Exception e) {
                mod1Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_off));
            }
        }
        // PWC ignores sDeviceValue and shows the on icon only when sDefault is exactly "Y". This
        // check is not inside a try, so a null sDefault throws out of getView.
        if (m_nfcApiSettingArr.get(position).getsType().equals("PWC")) {
            mod1LL.setVisibility(View.VISIBLE);
            if (m_nfcApiSettingArr.get(position).getsDefault().equals("Y")) {
                mod1Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_on));
            } else {
                mod1Img.setImageDrawable(context.getDrawable(R.drawable.fnc_icon16_off));
            }
        }

        // Adj_LEDREL computes (sDeviceValue - s0x31) / s0x30, parsing all three as decimal, with
        // "NA" taken as 1 for s0x30 (no scaling) and as 0 for s0x31. For example, device "120",
        // s0x31 "20" and s0x30 "2" give 50. Non-numeric text shows nfc013, as in the Adj rows.
        if (m_nfcApiSettingArr.get(position).getsType().equals("Adj_LEDREL")) {
            mod3LL.setVisibility(View.VISIBLE);
            try {
                float x30Float=1;
                if(!m_nfcApiSettingArr.get(position).getS0x30().equals("NA")){
                    x30Float=Float.parseFloat(m_nfcApiSettingArr.get(position).getS0x30());
                }
                float x31Float=0;
                if(!m_nfcApiSettingArr.get(position).getS0x31().equals("NA")){
                    x31Float=Float.parseFloat(m_nfcApiSettingArr.get(position).getS0x31());
                }
                float value =(Float.parseFloat(m_nfcApiSettingArr.get(position).getsDeviceValue())-x31Float)/x30Float;
                // Decimals follow the same getDec rule on sResolution as the Adj rows, so
                // sResolution must parse even though it takes no part in this arithmetic.
                if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 0) {
                    mode3ValueTv.setText(String.format("%.0f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 1) {
                    mode3ValueTv.setText(String.format("%.1f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 2) {
                    mode3ValueTv.setText(String.format("%.2f", value));
                } else if (baseActivity.getDec(Double.parseDouble(m_nfcApiSettingArr.get(position).getsResolution())) == 3) {
                    mode3ValueTv.setText(String.format("%.3f", value));
                }
            } catch (Exception e) {
                mode3ValueTv.setText(inflate.getResources().getString(R.string.nfc013));
            }
            mode3UnitTv.setText(m_nfcApiSettingArr.get(position).getsUnit());
        }


        return inflate;
    }


}

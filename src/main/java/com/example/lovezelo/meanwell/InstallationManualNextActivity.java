/*
 * Shows one installation manual received from the previous screen: its title, notes, and a
 * two-column grid of its detail entries. Choosing an entry asks for confirmation, then opens that
 * entry's URL in an external viewer. A memo text carries a tappable span that shows the same kind
 * of confirmation and then opens a product page chosen by locale. The list read from the intent
 * replaces itemArr before the adapter is built, and isSelected later reads from that same list.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lovezelo.meanwell.Adapter.ManualLangAdapter;
import com.example.lovezelo.meanwell.Model.M_ProductManual;
import com.example.lovezelo.meanwell.Model.S_ProductManual;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class InstallationManualNextActivity extends baseActivity {

    private RecyclerView langRV;
    /**
     * The initial empty list is discarded in onCreate, where it is replaced by the manual's detail
     * list.
     */
    ArrayList<S_ProductManual> itemArr = new ArrayList<>();
    private ManualLangAdapter manualLangAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation_manual_next);

        ImageView Back = findViewById(R.id.imageView2);
        Back.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = findViewById(R.id.titleTv);
        TextView relatedTv = findViewById(R.id.relatedTv);
        langRV = findViewById(R.id.langRV);
        TextView memoTv = findViewById(R.id.memoTv);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // span is only coloured.
        memoTv.setText(getClickableSpan());
        memoTv.setMovementMethod(LinkMovementMethod.getInstance());


        // The extra is cast directly; if "installData" is absent, this yields null and the next
        // line throws.
        M_ProductManual m_productManual = (M_ProductManual) getIntent().getSerializableExtra("installData");
        titleTv.setText(m_productManual.getTitle());
        relatedTv.setText(m_productManual.getNotes());
        // Assigned before the adapter is created, so the adapter and isSelected share the same
        // list.
        itemArr = m_productManual.getDetail();

        langRV.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        manualLangAdapter = new ManualLangAdapter(InstallationManualNextActivity.this, itemArr);
        langRV.setAdapter(manualLangAdapter);

    }

    /**
     * num is a position in itemArr. The URL is looked up only when the user confirms, and it is
     * handed to any app that handles ACTION_VIEW for it.
     */
    public void isSelected(int num) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationManualNextActivity.this);
        dialog.setMessage(getString(R.string.mesage0001))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = itemArr.get(num).getDetailUrl();
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    }
                })
                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Wraps a plain click listener as a ClickableSpan, so the span's abstract onClick(View)
     * forwards to that listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Builds the memo text with one clickable, blue range. Tapping the range shows a confirmation,
     * and confirming opens a product page picked with the same zh/CN, zh, other split used
     * elsewhere.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(InstallationManualNextActivity.this);
                dialog.setMessage(getString(R.string.mesage0001))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Locale.getDefault().getLanguage().equals("zh")) {
                                    if (Locale.getDefault().getCountry().equals("CN")) {
                                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://cn.vendor.example/productFast.aspx")));
                                    } else {
                                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://tw.vendor.example/productFast.aspx")));
                                    }
                                } else {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/productFast.aspx")));
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        };


        SpannableString spanStr;
        int ss;
        int ee;
        // Character offsets into R.string.str101 differ by language: for "en" the link covers
        // characters 70 through 91, otherwise 24 through 32. The string must be at least ee
        // characters long, or setSpan throws.
        if (Locale.getDefault().getLanguage().equals("en")) {
            ss = 70;
            ee = 92;
        } else {
            ss = 24;
            ee = 33;
        }
        spanStr = new SpannableString(getString(R.string.str101));

        // The click span and the colour span use the same range, so the blue text is exactly the
        // tappable text.
        spanStr.setSpan(new Clickable(l), ss, ee, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), ss, ee, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

}

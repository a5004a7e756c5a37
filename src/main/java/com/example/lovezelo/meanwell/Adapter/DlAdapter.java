/*
 * Builds one ListView row per dealer record for the owning DealerListActivity. Each row shows the
 * record's picture, name, link title, address and phone text. Tapping the link title or the phone
 * text first opens a confirm dialog: confirming the link opens the record's URL with a VIEW
 * intent, and confirming the phone hands cleaned digits to the activity's CallPhone. The row's
 * button skips the dialog and sends a broadcast with action "dl" that carries the row position, so
 * the receiver must index the same list this adapter was given.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.example.lovezelo.meanwell.DealerListActivity;
import com.example.lovezelo.meanwell.Model.M_dl;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class DlAdapter extends BaseAdapter {
    /**
     * The caller's own list, held by reference rather than copied; the count, items and positions
     * all come from it.
     */
    ArrayList<M_dl> dlList;
    /**
     * Typed as DealerListActivity rather than a plain Context because the phone handler calls its
     * CallPhone method.
     */
    DealerListActivity context;

    public DlAdapter(DealerListActivity context, ArrayList<M_dl> dlList) {
        this.context = context;
        this.dlList = dlList;
    }

    @Override
    public int getCount() {
        return dlList.size();
    }

    @Override
    public M_dl getItem(int i) {
        return dlList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids never tell rows apart; the click handlers identify a row
        // by its position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is discarded, so
        // every lookup and listener below runs again for each row shown.
        view = LayoutInflater.from(context).inflate(R.layout.dealerlist_item, null);
        ImageView dlImg = view.findViewById(R.id.imageView11);
        TextView dlName = view.findViewById(R.id.textView24);
        TextView dlUrltitle = view.findViewById(R.id.textView25);
        TextView dlAddr = view.findViewById(R.id.textView26);
        final TextView dlTel = view.findViewById(R.id.textView27);
        Button button29 = view.findViewById(R.id.button29);

        // An empty string skips the image load and leaves the layout's own image; calling equals
        // on a null value would throw a NullPointerException.
        String url = getItem(position).getDl_pic();

        if (!url.equals("")) {
            // Glide shows icon_empty while the picture loads and places the result into this row's
            // ImageView.
            Glide.with(context).load(url).placeholder(R.drawable.icon_empty).into(dlImg);
        }

        dlName.setText(getItem(position).getDl_Name());
        dlUrltitle.setText(getItem(position).getDl_URLTitle());
        dlAddr.setText(getItem(position).getDl_Addr());
        dlTel.setText(getItem(position).getDl_Tel());

        // 連結
        dlUrltitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the model only when the user confirms, using the position
                // captured for this row when it was built.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.mesage0001)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // This is the standard VIEW action, so the system offers an app that can
                        // display the parsed URI.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(getItem(position).getDl_URL());
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(context.getString(R.string.profile16), new DialogInterface.OnClickListener() {
                    // Both buttons dismiss the dialog automatically, so cancelling needs no code.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });


        // 打電話
        dlTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same confirm-then-act pattern as the link; the phone text is parsed only after
                // the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.mesage0002)).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number comes from the displayed text, not the model. Only the part
                        // before the first "/" is kept. Then all "-" pieces are joined. For
                        // example, "02-22221111/3" becomes "02-22221111" and then "0222221111",
                        // while "1-2-3" becomes "123".
                        String phoneNum = "";
                        if (dlTel.getText().toString().contains("/")) {
                            phoneNum = dlTel.getText().toString().split("/")[0];
                        } else {
                            phoneNum = dlTel.getText().toString();
                        }
                        String[] num_Arr = phoneNum.split("-");
                        String callNum = TextUtils.join("", num_Arr);
                        context.CallPhone(callNum);
                    }
                }).setNegativeButton(context.getString(R.string.profile16), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        });

        button29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The action "dl" and the extras "isDl" (always true) and "pos" form the contract
                // with the receiver; for example, the third row sends pos 2.
                intent.setAction("dl");
                intent.putExtra("isDl", true);
                intent.putExtra("pos", position);
                context.sendBroadcast(intent);
            }
        });

        return view;
    }
}

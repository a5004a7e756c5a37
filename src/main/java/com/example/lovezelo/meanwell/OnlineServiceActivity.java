/*
 * Shows a fixed menu of six service entries and acts on the tapped position. onCreate fills
 * itemArr from string resources, binds it to the list through OnlineServiceAdapter and installs a
 * click handler that switches on the position. Five entries ask for confirmation, then open a web
 * page in an external viewer, picking one of three localized hosts from the current locale. The
 * remaining entry opens DealerSearchActivity inside the app. The screen itself loads nothing from
 * the network.
 */
package com.example.lovezelo.meanwell;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.lovezelo.meanwell.Adapter.OnlineServiceAdapter;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.util.Locale;

public class OnlineServiceActivity extends baseActivity  {

    private OnlineServiceAdapter onlineServiceAdapter;
    private android.widget.ListView quickLV;
    /**
     * Six labels in display order. Each label's index is the position that the click switch uses,
     * so any reordering of this array or its fill lines must be matched in the switch.
     */
    String[] itemArr = new String[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news layout, so imageView2, textView and quickLV are the same views
        // NewsActivity uses; only the title and the rows differ.
        setContentView(R.layout.activity_news);

        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image simply finishes the activity and returns to whatever started it.
                finish();
            }
        });

        TextView textView = findViewById(R.id.textView);
        quickLV = (ListView)findViewById(R.id.quickLV);
        textView.setText(getString(R.string.newstr006));
        // Filled once at creation from resources, so the labels follow the locale in effect when
        // the screen was built.
        itemArr[0] = getString(R.string.str103);
        itemArr[1] = getString(R.string.str104);
        itemArr[2] = getString(R.string.str109);
        itemArr[3] = getString(R.string.str113);
        itemArr[4] = getString(R.string.str105);
        itemArr[5] = getString(R.string.str106);

        // The adapter receives the array itself; it is the same adapter NewsActivity uses for
        // group names.
        onlineServiceAdapter = new OnlineServiceAdapter(this, itemArr);
        quickLV.setAdapter(onlineServiceAdapter);
        quickLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 and 5 show the same confirmation dialog with message
                // mesage0001, and position 4 opens its screen with no dialog. Any other position
                // matches no case and does nothing.
                switch (position){
                    case 0:{
                        // Each case builds its own dialog. The confirm handler calls startActivity
                        // with ACTION_VIEW, so the page opens in whichever app handles web links,
                        // and this activity stays on the back stack.
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineServiceActivity.this);
                        builder.setMessage(getString(R.string.mesage0001))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The locale is read when the user confirms, not when the
                                        // menu was built. zh with CN picks the cn host, any other
                                        // zh locale picks the tw host, and every other language
                                        // picks the default host.
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-cn.example/serviceReport.aspx") ));
                                            }else {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-tw.example/serviceReport.aspx") ));
                                            }
                                        } else {
                                            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/serviceReport.aspx") ));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                    // The negative button's handler is empty. An AlertDialog
                                    // closes itself after either button, so cancelling just
                                    // returns to the menu.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertR = builder.create();
                        alertR.show();
                        break;
                    }
                    case 1:{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineServiceActivity.this);
                        builder.setMessage(getString(R.string.mesage0001))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Applies the same locale rule as position 0, here to the
                                        // serviceBusiness page.
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-cn.example/serviceBusiness.aspx") ));
                                            }else {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-tw.example/serviceBusiness.aspx") ));
                                            }
                                        } else {
                                            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/serviceBusiness.aspx") ));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                    // Cancel closes the dialog with no other effect, as in every
                                    // other case.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertR = builder.create();
                        alertR.show();
                        break;
                    }
                    case 2:{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineServiceActivity.this);
                        builder.setMessage(getString(R.string.mesage0001))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Applies the same locale rule, here to the
                                        // serviceTechnology page.
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-cn.example/serviceTechnology.aspx") ));
                                            }else {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-tw.example/serviceTechnology.aspx") ));
                                            }
                                        } else {
                                            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/serviceTechnology.aspx") ));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertR = builder.create();
                        alertR.show();
                        break;
                    }
                    case 3:{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineServiceActivity.this);
                        builder.setMessage(getString(R.string.mesage0001))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Applies the same locale rule, here to the serviceGTIN
                                        // page.
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-cn.example/serviceGTIN.aspx") ));
                                            }else {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-tw.example/serviceGTIN.aspx") ));
                                            }
                                        } else {
                                            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/serviceGTIN.aspx") ));
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertR = builder.create();
                        alertR.show();
                        break;
                    }
                    case 4:{
                        // Opens DealerSearchActivity directly, with no extras and no confirmation,
                        // and stays inside the app.
                        startActivity( new Intent(OnlineServiceActivity.this, DealerSearchActivity.class ));
                        break;
                    }
                    case 5:{
                        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineServiceActivity.this);
                        builder.setMessage(getString(R.string.mesage0001))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Applies the same locale rule as the other web entries,
                                        // here to the contact page.
                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                            if (Locale.getDefault().getCountry().equals("CN")) {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-cn.example/contact.aspx") ));
                                            }else {
                                                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-tw.example/contact.aspx") ));
                                            }
                                        }else {
                                            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/contact.aspx") ));
                                        }

                                    }
                                })
                                .setNegativeButton(getString(R.string.profile16), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        // The dialog is created and shown at once; nothing keeps a reference to it
                        // after this case ends.
                        AlertDialog alertR = builder.create();
                        alertR.show();
                        break;
                    }
                }
            }
        });

    }
}

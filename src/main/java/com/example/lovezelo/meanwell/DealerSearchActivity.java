/*
 * Lets the user pick a country, a city and a product line from three server-filled lists, then
 * opens the dealer list for that choice. onCreate starts two background POSTs: one fills the
 * country arrays and one fills the product-line arrays. Picking a country clears the city choice
 * and starts a third POST that fills the city arrays for that country. Each picker opens a dialog
 * built from the current title array and copies the id at the same index into clsId, clscId or
 * plId. The search button sends all three ids, but only when at least two of them are non-empty.
 */
package com.example.lovezelo.meanwell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lovezelo.meanwell.Tools.Tools;
import com.example.lovezelo.meanwell.Tools.baseActivity;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerSearchActivity extends baseActivity {

    /**
     * The three tappable pickers, which show the chosen country, city and product line; button
     * starts the search.
     */
    private TextView textView10,textView11,textView12;
    private Button button;
    /**
     * Parallel id/title arrays for countries (cls), cities (clsc) and product lines (pl). Each
     * pair is replaced together with equal lengths, so a dialog index "which" is valid for both
     * arrays of a pair. Until a fetch succeeds, each array holds one empty string, so its dialog
     * shows one blank row and picking it sets the id to "".
     */
    private String[] cls_id={""},cls_title={""},clsc_id={""},clsc_title={""},pl_id={""},pl_title={""};
    AlertDialog.Builder MyAlertDialog;
    DialogInterface.OnClickListener ListClick, OkClick;

    /**
     * Selected ids sent to DealerListActivity; "" means nothing chosen. Each is written only from
     * a dialog click on the UI thread.
     */
    String clsId = "",clscId = "",plId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_search);

        ImageView backbtn = (ImageView)findViewById(R.id.imageView2) ;
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        textView10 = (TextView)findViewById(R.id.textView10);
        textView11 = (TextView)findViewById(R.id.textView11);
        textView12 = (TextView)findViewById(R.id.textView12);
        button = (Button)findViewById(R.id.button) ;

        textView10.setOnClickListener(viewClick);
        textView11.setOnClickListener(viewClick);
        textView12.setOnClickListener(viewClick);
        button.setOnClickListener(viewClick);

        // Cities are not fetched here because their request needs a country id, which is only
        // known after the country dialog.
        getDLCountry();
        getProduct_Line();

    }

    /**
     * One listener for all four views, dispatched by view id. Each picker builds a new dialog from
     * the array as it is when tapped, so a list that arrives later shows up on the next tap.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView10:
                    MyAlertDialog= new AlertDialog.Builder(DealerSearchActivity.this);
                    MyAlertDialog.setTitle(getString(R.string.str075));

                    // Choosing a country makes any earlier city invalid, so the city text is reset
                    // to its prompt, clscId is cleared and the city list is fetched again for the
                    // new clsId.
                    ListClick= new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {

                            clsId = cls_id[which];
                            textView10.setText(cls_title[which]);
                            textView11.setText(getString(R.string.str082));
                            clscId = "";

                            // getDLCity reads clsId when it builds its form body, so clsId must be
                            // set before this call.
                            getDLCity();
                        }
                    };

                    // The neutral button only closes the dialog; no selection changes.
                    OkClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };

                    MyAlertDialog.setItems(cls_title, ListClick);
                    MyAlertDialog.setNeutralButton(android.R.string.cancel, OkClick);
                    MyAlertDialog.show();
                    break;
                case R.id.textView11:
                    MyAlertDialog= new AlertDialog.Builder(DealerSearchActivity.this);
                    MyAlertDialog.setTitle(getString(R.string.str076));

                    // A city is picked from whatever clsc arrays the last city fetch stored;
                    // before any country is picked this is the single blank row.
                    ListClick= new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            clscId = clsc_id[which];
                            textView11.setText(clsc_title[which]);
                        }
                    };

                    OkClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };

                    MyAlertDialog.setItems(clsc_title, ListClick);
                    MyAlertDialog.setNeutralButton(android.R.string.cancel, OkClick);
                    MyAlertDialog.show();
                    break;
                case R.id.textView12:
                    MyAlertDialog= new AlertDialog.Builder(DealerSearchActivity.this);
                    MyAlertDialog.setTitle(getString(R.string.str077));

                    ListClick= new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {

                            // As with cities, the product-line id and title come from the same
                            // index, which the pl array pair keeps aligned.
                            plId = pl_id[which];
                            textView12.setText(pl_title[which]);
                        }
                    };

                    OkClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };

                    MyAlertDialog.setItems(pl_title, ListClick);
                    MyAlertDialog.setNeutralButton(android.R.string.cancel, OkClick);
                    MyAlertDialog.show();
                    break;
                case R.id.button:

                    // The intent carries all three ids, including empty ones, so
                    // DealerListActivity receives "" for an unchosen field.
                    Intent intent = new Intent().setClass(DealerSearchActivity.this, DealerListActivity.class);
                    intent.putExtra("clsId", clsId);
                    intent.putExtra("clscId", clscId);
                    intent.putExtra("plId", plId);

                    // Any two of the three ids are enough to start the search; the three branches
                    // cover each pair. Example: country and product line set, city empty → the
                    // second branch starts the list. With only one id, or none, set → the toast
                    // asks for more.
                    if (!clsId.equals("") && !clscId.equals("")){
                        startActivity(intent);
                    }else if (!clsId.equals("") && !plId.equals("")){
                        startActivity(intent);
                    }else if (!clscId.equals("") && !plId.equals("")){
                        startActivity(intent);
                    }else{
                        Toast.makeText(DealerSearchActivity.this, getString(R.string.str093), Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    /**
     * POSTs the language to getDLCountry.asp and, on success, replaces cls_id/cls_title. The
     * request runs asynchronously, so the method returns before the arrays change.
     */
    private void getDLCountry() {

        String url = Tools.mailurl + "getDLCountry.asp";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();

        // Language code from the device locale: zh with country CN → "cn", any other zh → "tw",
        // anything else → "en". The same mapping is repeated in each request method.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBody.add("lang", "cn");
            } else {
                formBody.add("lang", "tw");
            }
        } else {
            formBody.add("lang", "en");
        }

        final FormBody body = formBody.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.e("123", "" + Tools.bodyToString(request));

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A request that fails to complete is only logged; the arrays keep their previous
                // contents and no toast is shown.
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read here on OkHttp's callback thread. Only the parsing and
                        // field updates are posted to the UI thread, so the arrays are written on
                        // the same thread that the dialogs read them from.
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The response is expected to be a JSON array whose first
                                    // object has "success", "message" and "result1". A missing key
                                    // or non-JSON text throws and reaches the error toast below.
                                    JSONObject resultObject = new JSONArray(responseBody).getJSONObject(0);

                                    boolean resultBoolean = resultObject.getBoolean("success");
                                    String resultString = resultObject.getString("message");
                                    // Characters 0–1 of message are taken as a code and everything
                                    // from index 3 as the text to show, so the character at index
                                    // 2 is dropped. A message shorter than three characters throws
                                    // and ends in the error toast.
                                    final String resultCode = resultString.substring(0, 2);
                                    final String resultMessage = resultString.substring(3);
                                    Log.e("AAA", responseBody + " ");

                                    if (resultBoolean) {
                                        // result1 is itself a JSON string that holds the list, so
                                        // it is parsed a second time.
                                        JSONArray dataArray = new JSONArray(resultObject.getString("result1"));
                                        Log.e("AAA", "01 ");
                                        // New arrays sized to the list replace the old ones. An
                                        // empty list therefore leaves zero-length arrays and a
                                        // country dialog with no rows.
                                        cls_id = new String[dataArray.length()];
                                        cls_title = new String[dataArray.length()];
                                        for (int n = 0; n < dataArray.length(); n++) {
                                            cls_id[n] = new String();
                                            cls_title[n] = new String();
                                            JSONObject json = dataArray.getJSONObject(n);
                                            cls_id[n] = json.getString("cls_id");
                                            cls_title[n] = json.getString("cls_title");
                                        }
                                    } else {
                                        // When success is false, the server's message text, after
                                        // the code prefix, is shown instead of updating the lists.
                                        Toast.makeText(DealerSearchActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("AAA", e.toString());
                                    Toast.makeText(DealerSearchActivity.this, "國家網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached if reading the body fails; the error toast must be posted because
                    // this runs off the UI thread.
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DealerSearchActivity.this, "國家網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on every path, including
                    // unsuccessful status codes, which otherwise show nothing.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as getDLCountry, but it also sends the selected cls_id and fills
     * clsc_id/clsc_title. It runs after each country pick, so a slower earlier reply can land
     * after a later one.
     */
    private void getDLCity() {

        String url = Tools.mailurl + "getDLCity.asp";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();

        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBody.add("lang", "cn");
            } else {
                formBody.add("lang", "tw");
            }
        } else {
            formBody.add("lang", "en");
        }

        // clsId is read now, at request time, not when the reply arrives.
        formBody.add("cls_id", clsId);
        final FormBody body = formBody.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.e("123", "" + Tools.bodyToString(request));

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    JSONObject resultObject = new JSONArray(responseBody).getJSONObject(0);

                                    boolean resultBoolean = resultObject.getBoolean("success");
                                    String resultString = resultObject.getString("message");
                                    final String resultCode = resultString.substring(0, 2);
                                    final String resultMessage = resultString.substring(3);
                                    Log.e("AAA", responseBody + " ");

                                    if (resultBoolean) {
                                        JSONArray dataArray = new JSONArray(resultObject.getString("result1"));
                                        Log.e("AAA", "01 ");
                                        // Replacing both city arrays keeps them the same length as
                                        // the returned list; clscId was already cleared by the
                                        // country pick.
                                        clsc_id = new String[dataArray.length()];
                                        clsc_title = new String[dataArray.length()];
                                        for (int n = 0; n < dataArray.length(); n++) {
                                            clsc_id[n] = new String();
                                            clsc_title[n] = new String();
                                            JSONObject json = dataArray.getJSONObject(n);
                                            clsc_id[n] = json.getString("clsc_id");
                                            clsc_title[n] = json.getString("clsc_title");
                                        }
                                    } else {
                                        Toast.makeText(DealerSearchActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("AAA", e.toString());
                                    Toast.makeText(DealerSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DealerSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow again for product lines, started once from onCreate. It fills pl_id/pl_title, and
     * nothing else refreshes them while the activity lives.
     */
    private void getProduct_Line() {

        String url = Tools.mailurl + "getProduct_Line.asp";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();

        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                formBody.add("lang", "cn");
            } else {
                formBody.add("lang", "tw");
            }
        } else {
            formBody.add("lang", "en");
        }

        final FormBody body = formBody.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.e("123", "" + Tools.bodyToString(request));

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Bens", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    JSONObject resultObject = new JSONArray(responseBody).getJSONObject(0);

                                    boolean resultBoolean = resultObject.getBoolean("success");
                                    String resultString = resultObject.getString("message");
                                    final String resultCode = resultString.substring(0, 2);
                                    final String resultMessage = resultString.substring(3);
                                    Log.e("AAA", responseBody + " ");

                                    if (resultBoolean) {
                                        JSONArray dataArray = new JSONArray(resultObject.getString("result1"));
                                        Log.e("AAA", "01 ");
                                        pl_id = new String[dataArray.length()];
                                        pl_title = new String[dataArray.length()];
                                        for (int n = 0; n < dataArray.length(); n++) {
                                            pl_id[n] = new String();
                                            pl_title[n] = new String();
                                            JSONObject json = dataArray.getJSONObject(n);
                                            // The product-line keys are pls_id and pls_title,
                                            // unlike the pl_ field names.
                                            pl_id[n] = json.getString("pls_id");
                                            pl_title[n] = json.getString("pls_title");
                                        }
                                    } else {
                                        Toast.makeText(DealerSearchActivity.this, resultMessage, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("AAA", e.toString());
                                    Toast.makeText(DealerSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("123", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DealerSearchActivity.this, "網路錯誤", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }
}

/*
 * Robolectric tests of the online service menu, the dealer search and the dealer list. They drive
 * the screens with clicks and choices, and assert on the rows shown, the intents started and the
 * toasts. Values such as "Taiwan", "C1" or "Harbour Power Parts" come from the server replies the
 * tests run with. Pointing Tools.mailurl at TestHost.brokenServer() makes the screens' requests
 * break off, which checks the error toasts.
 */
package com.example.lovezelo.meanwell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lovezelo.meanwell.Tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealersTest extends WithServer {

    /**
     * Each of the six menu rows has its label checked and is then clicked.
     */
    @Test
    public void onlineService() {
        OnlineServiceActivity service = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        ListView list = service.findViewById(R.id.quickLV);
        String[] rows = {"Report a problem", "Business contact", "Technical support", "GTIN", "Dealer search", "Contact us"};
        // null marks the row that opens the dealer search directly; every other row first asks for
        // confirmation, then opens its web page.
        String[] pages = {"serviceReport", "serviceBusiness", "serviceTechnology", "serviceGTIN", null, "contact"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], TestHost.rowText(list, i, R.id.textView10));
            shadowOf(list).performItemClick(i);
            if (pages[i] == null) {
                assertEquals(DealerSearchActivity.class.getName(), TestHost.started(service).getComponent().getClassName());
            } else {
                // Accepting the dialog is what starts the ACTION_VIEW intent.
                TestHost.answer(DialogInterface.BUTTON_POSITIVE);
                Intent view = TestHost.started(service);
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals("https://www.vendor.example/" + pages[i] + ".aspx", view.getDataString());
            }
        }
    }

    /**
     * The search needs more than a country, then passes the chosen ids to the dealer list.
     */
    @Test
    public void findDealers() throws Exception {
        DealerSearchActivity search = Robolectric.buildActivity(DealerSearchActivity.class).setup().get();
        TextView country = search.findViewById(R.id.textView10);
        TestHost.pickFrom(country, 3, 0);
        assertEquals("Taiwan", country.getText().toString());
        // Choosing a country resets the city field to the R.string.str082 text.
        assertEquals(search.getString(R.string.str082), TestHost.text(search, R.id.textView11));

        // One condition is not enough
        search.findViewById(R.id.button).performClick();
        // With only a country chosen, the search shows str093 and starts no screen.
        assertEquals(search.getString(R.string.str093), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        TextView city = search.findViewById(R.id.textView11);
        TestHost.pickFrom(city, 3, 1);
        assertEquals("Taichung", city.getText().toString());
        TextView line = search.findViewById(R.id.textView12);
        TestHost.pickFrom(line, 4, 2);
        assertEquals("Medical", line.getText().toString());

        search.findViewById(R.id.button).performClick();
        Intent list = TestHost.started(search);
        assertEquals(DealerListActivity.class.getName(), list.getComponent().getClassName());
        // The ids of the chosen country, city and product line travel as the clsId, clscId and
        // plId extras.
        assertEquals("C1", list.getStringExtra("clsId"));
        assertEquals("T2", list.getStringExtra("clscId"));
        assertEquals("L3", list.getStringExtra("plId"));

        // Replies that break off: the cities, then the countries and the product lines
        Tools.mailurl = TestHost.brokenServer() + "app/";
        // Picking the country again reloads the cities, and that request fails.
        TestHost.pickFrom(country, 3, 0);
        TestHost.waitFor(() -> ShadowToast.showedToast("網路錯誤"));
        // Counting the toasts so far lets the next wait require two new ones from the new screen:
        // one for the countries and one for the product lines.
        int shown = ShadowToast.shownToastCount();
        Robolectric.buildActivity(DealerSearchActivity.class).setup();
        TestHost.waitFor(() -> ShadowToast.showedToast("國家網路錯誤") && ShadowToast.shownToastCount() >= shown + 2);
    }

    /**
     * Paging, the confirm-then-open actions of a dealer row, and the product-line overlay.
     */
    @Test
    public void dealerList() throws Exception {
        // An empty clscId searches without a city.
        Intent intent = new Intent().putExtra("clsId", "C1").putExtra("clscId", "").putExtra("plId", "L1");
        DealerListActivity dealers = Robolectric.buildActivity(DealerListActivity.class, intent).setup().get();
        ListView list = dealers.findViewById(R.id.listView);
        // The first page holds 10 dealers.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        Adapter firstPage = list.getAdapter();
        // Scrolling to the foot asks for the next page, which adds 3 dealers (13 in all).
        TestHost.scrollToFoot(list);
        TestHost.waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("Harbour Power Parts", TestHost.rowText(list, 12, R.id.textView24));
        // The next page is added to the list in place
        assertSame(firstPage, list.getAdapter());
        // A number in three groups is dialled whole
        list.getAdapter().getView(12, null, list).findViewById(R.id.textView27).performClick();
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:0734567890", TestHost.started(dealers).getDataString());

        // getView builds a fresh row from the adapter's data, whose clicks act on dealer 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Taipei Power Trading 1", ((TextView) row.findViewById(R.id.textView24)).getText().toString());
        row.findViewById(R.id.textView25).performClick();
        // The website opens only after the dialog is accepted.
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://dealer1.example", TestHost.started(dealers).getDataString());

        // The phone number is cut at "/" and dialled without its "-"
        row.findViewById(R.id.textView27).performClick();
        TestHost.answer(DialogInterface.BUTTON_POSITIVE);
        Intent dial = TestHost.started(dealers);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0222221000", dial.getDataString());

        // The dealer's product lines in the overlay
        list.getAdapter().getView(1, null, list).findViewById(R.id.button29).performClick();
        TestHost.waitFor(() -> dealers.findViewById(R.id.prodView).getVisibility() == View.VISIBLE);
        ListView lines = dealers.findViewById(R.id.listView2);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("LED lighting", TestHost.rowText(lines, 1, R.id.textView));
        // imageView12 closes the overlay.
        dealers.findViewById(R.id.imageView12).performClick();
        assertEquals(View.GONE, dealers.findViewById(R.id.prodView).getVisibility());

        // A reply that breaks off
        Tools.mailurl = TestHost.brokenServer() + "app/";
        Robolectric.buildActivity(DealerListActivity.class, intent).setup();
        // The failed load ends in the network error toast.
        TestHost.waitFor(() -> "網路錯誤".equals(ShadowToast.getTextOfLatestToast()));
    }
}

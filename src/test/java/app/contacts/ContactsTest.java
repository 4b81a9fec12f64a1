/*
 * Robolectric tests for the contacts section, run against the portal that the Screens.Portal rule
 * provides for each test. Each test first signs in as admin, opens the section from the drawer and
 * waits until the list has rows. Search is driven through the SearchView and checked by the row
 * count and the row texts. Detail screens are compared as the full text that Screens.describe
 * gives, and one test changes the portal's data before it searches.
 */
package app.contacts;

import static com.norritro.weo.Sections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SearchView;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public final Screens.Portal portal = new Screens.Portal();
    private MainActivity main;
    private ListView list;

    /**
     * Waits for a non-empty list, so every test starts with the first server reply already shown.
     */
    @Before
    public void openContacts() {
        main = Screens.signIn("admin", "admin123");
        list = ((ContactsFragment) open(main, R.id.nav_contacts)).listView;
        assertTrue(Screens.waitFor(() -> list.getCount() > 0));
    }

    /**
     * Taps the row, waits for the detail fragment and returns the whole screen as text, so a test
     * can compare every field at once.
     */
    private String openDetail(int position) {
        tap(list, position);
        shown(main, ContactDetailFragment.class);
        return Screens.describe(main);
    }

    @Test
    public void searchAsksTheServerAndNarrowsTheList() {
        assertEquals("Kontakte", main.getSupportActionBar().getTitle().toString());
        // The portal starts with three contacts. Petra Lange's row joins the person and the
        // company with a slash.
        assertEquals(3, list.getCount());
        assertEquals("Petra Lange/Nordwind Service GmbH", rowTexts(list, 0));

        SearchView search = main.findViewById(R.id.searchView_contactsCompany);
        search.setQuery("brandt", false);
        assertTrue(Screens.waitFor(() -> list.getCount() == 1));
        assertEquals("Jonas Brandt/Elektro Brandt", rowTexts(list, 0));
        // The reply to the earlier keystroke "b" comes last: the list stays that of "brandt".
        ((ContactsFragment) shown(main)).searcher.search("b");
        // The count is read only after Screens.settle returns true. A late reply that replaced the
        // list would fail the check that follows.
        assertTrue(Screens.settle());
        assertEquals(1, list.getCount());
        search.setQuery("niemand", false);
        assertTrue(Screens.waitFor(() -> list.getCount() == 0));
    }

    @Test
    public void contactWithoutEntryTypeIsListedAndOpens() throws Exception {
        // Reaches the portal's data by reflection through its server and store fields. Under the
        // store's monitor it adds a contact that has an id and names but no entry type key.
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(portal, "server"), "store");
        synchronized (store) {
            ((JSONObject) ReflectionHelpers.getField(store, "data")).getJSONArray("contacts")
                    .put(new JSONObject().put("contact_id", 13).put("contact_name", "Ole Brink").put("name", "Ole Brink"));
        }
        ((SearchView) main.findViewById(R.id.searchView_contactsCompany)).setQuery("brink", false);
        assertTrue(Screens.waitFor(() -> list.getCount() == 1));

        // The detail opens and shows its title with the name on the next line, even though the
        // entry type is missing.
        assertTrue(openDetail(0).contains("Kontakte Detail\nOle Brink\n"));
    }

    @Test
    public void personDetailShowsBusinessContactsAndCompanyDetailItsOwn() {
        // The first detail after sign-in can still carry the welcome toast line, so the comparison
        // removes it.
        assertEquals("=== MainActivity | Kontakte Detail\nKontakte Detail\nPetra Lange\nNordwind Service GmbH\n040 123456\n0171 2345678\n"
                + "p.lange@nordwind-service.example\nHafenstraße 1\n20095\nHamburg\n", openDetail(0).replace("--- toast: Willkommen\n", ""));
        // After the back step the list fragment is looked up again and must reload its three rows
        // before the next tap.
        main.getSupportFragmentManager().popBackStackImmediate();
        list = shown(main, ContactsFragment.class).listView;
        assertTrue(Screens.waitFor(() -> list.getCount() == 3));

        // Row 2 is a company, so it opens the company detail with the company's own phone and
        // mail.
        assertEquals("=== MainActivity | Firma Detail\nFirma Detail\nNordwind Service GmbH\n040 123450\ninfo@nordwind-service.example\n"
                + "Hafenstraße 1\n20095\nHamburg\n", openDetail(2));
    }
}

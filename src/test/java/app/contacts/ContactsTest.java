package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.norritro.weo.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.addedit.ActivitiesTest;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private PortalServer portal;
    private MainActivity main;
    private ListView list;

    @Before
    public void openContacts() {
        portal = Screens.startPortal();
        main = Screens.signIn("admin", "admin123");
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_contacts));
        assertTrue(Screens.waitFor(() -> screen() instanceof ContactsFragment && ((ContactsFragment) screen()).listView.getCount() > 0));
        list = ((ContactsFragment) screen()).listView;
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String open(int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(Screens.waitFor(() -> screen() instanceof ContactDetailFragment));
        return Screens.describe(main);
    }

    @Test
    public void searchAsksTheServerAndNarrowsTheList() {
        assertEquals("Kontakte", main.getSupportActionBar().getTitle().toString());
        assertEquals(3, list.getCount());
        assertEquals("Petra Lange/Nordwind Service GmbH", ActivitiesTest.row(list, 0));

        SearchView search = main.findViewById(R.id.searchView_contactsCompany);
        search.setQuery("brandt", false);
        assertTrue(Screens.waitFor(() -> list.getCount() == 1));
        assertEquals("Jonas Brandt/Elektro Brandt", ActivitiesTest.row(list, 0));
        search.setQuery("niemand", false);
        assertTrue(Screens.waitFor(() -> list.getCount() == 0));
    }

    @Test
    public void personDetailShowsBusinessContactsAndCompanyDetailItsOwn() {
        assertEquals("=== MainActivity | Kontakte Detail\nKontakte Detail\nPetra Lange\nNordwind Service GmbH\n040 123456\n0171 2345678\n"
                + "p.lange@nordwind-service.example\nHafenstraße 1\n20095\nHamburg\n", open(0).replace("--- toast: Willkommen\n", ""));
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(Screens.waitFor(() -> screen() instanceof ContactsFragment && ((ContactsFragment) screen()).listView.getCount() == 3));
        list = ((ContactsFragment) screen()).listView;

        assertEquals("=== MainActivity | Firma Detail\nFirma Detail\nNordwind Service GmbH\n040 123450\ninfo@nordwind-service.example\n"
                + "Hafenstraße 1\n20095\nHamburg\n", open(2));
    }
}

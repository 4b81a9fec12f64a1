/*
 * Hosts the signed-in app: a toolbar with a navigation drawer whose items are shown or hidden by
 * AuthHelper.hasAccess codes, and a content frame that fragment transactions swap. onCreate sets
 * up the drawer, menu visibility, the activity tracker, crash reporting and analytics under the
 * stored user id, and push registration. If the app was launched from a push with custom data, it
 * opens the detail fragment chosen by the payload's event_type; otherwise selectFirstAvailableItem
 * opens the first section the user may access. Drawer choices go through selectNavigationItem,
 * except logout, which sends action 61. onPause and onResume stop and re-post the shared refresh
 * task of CurrentStatusFragment.
 */
package com.norritro.weo;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.loopj.android.http.RequestParams;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.badge.PushwooshBadge;
import com.pushwoosh.notification.PushMessage;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import app.login.handlers.AuthHelper;
import app.login.handlers.MainLogoutHandler;

import app.errorlist.ErrorListFragment;
import app.cysadex.CysaDexListFragment;
import app.cysadex.CysaDexEditFragment;
import app.cydavo.CurrentStatusFragment;
import app.cydavo.StatusDetailFragment;
import app.addedit.ActivitiesFragment;
import app.contacts.ContactsFragment;
import app.documents.DocumentsFragment;
import ui.yearlysums.AnnualTotalsFragment;
import jalsaria.JalsariaFragment;
import app.defects.FailureTrackingFragment;
import app.defects.AddEditDefectFragment;
import app.map.MapFragment;
import app.monthlysummary.MonthlySummaryFragment;
import app.checklist.ChecklistFragment;
import mimedex.ChoiceDialogFragment;
import schedule.ScheduleListFragment;
import schedule.ScheduleDetailFragment;
import app.notification.NotificationDetailFragment;
import app.notification.NotificationsFragment;
import app.serial.CallbackAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import util.ActivityTracker;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        ErrorListFragment.ErrorActionListener {

    /**
     * The single access checker behind menu visibility in onCreate and the priority order in
     * selectFirstAvailableItem.
     */
    public final AuthHelper accessChecker = new AuthHelper();

    @Override
    public void onErrorAction(final JSONObject data) {
        // If a fragment with this tag is already attached, only its initialData is replaced and no
        // transaction runs. The replace below passes a null tag, so this lookup finds only a
        // fragment that was added under that tag.
        CysaDexEditFragment addEditFragment = (CysaDexEditFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_addeditLebenslaufakte");
        if (addEditFragment != null) {
            addEditFragment.initialData = data;
        } else {
            Log.d("Fragment 2", "IS NULL");
            addEditFragment = new CysaDexEditFragment();
            final Bundle bundle = new Bundle();
            // The data is stored as a JSON string in the arguments and parsed back into
            // initialData below.
            bundle.putString("dataString", data.toString());
            addEditFragment.setArguments(bundle);

            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, addEditFragment, null);
            // Named "Errorlist" on the back stack, so Back returns to the previous content.
            transaction.addToBackStack("Errorlist");
            transaction.commit();

            if (addEditFragment.getArguments() != null) {
                final Bundle dataBundle = addEditFragment.getArguments();
                if (dataBundle.getString("dataString") != null) {
                    try {
                        // commit() only schedules the transaction, so initialData is set before
                        // the fragment runs its lifecycle. If parsing fails, the stack trace is
                        // printed and initialData stays unset.
                        addEditFragment.initialData = new JSONObject(addEditFragment.getArguments().getString("dataString"));
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    addEditFragment.initialData = new JSONObject();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back stack count comes from the platform fragment manager, not the one returned by
        // getSupportFragmentManager() that the transactions here use.
        final int count = this.getFragmentManager().getBackStackEntryCount();
        final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // An open drawer takes Back first and only closes; nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else if (count == 0) {
        } else {
            // Pops the platform manager's stack. Back then stops here instead of reaching the
            // default handling.
            this.getFragmentManager().popBackStack();
            return;
        }

        // Reached only when the drawer is closed and the counted stack is empty.
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, hence before
        // setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Initial title; selectNavigationItem or selectFirstAvailableItem replaces it once a
        // section opens.
        this.getSupportActionBar().setTitle(R.string.current_status);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);

        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        final NavigationView navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //              Access check
        navigationView.getMenu().findItem(R.id.nav_aktueller_status).setVisible(this.accessChecker.hasAccess(this.getApplication(), "78"));
        // Each item is visible exactly when hasAccess returns true for its code; the code strings
        // are used exactly as written.
        navigationView.getMenu().findItem(R.id.nav_jalsaria).setVisible(this.accessChecker.hasAccess(this.getApplication(), "79"));
        navigationView.getMenu().findItem(R.id.nav_activities).setVisible(this.accessChecker.hasAccess(this.getApplication(), "226"));
        navigationView.getMenu().findItem(R.id.nav_lebenslaufakte).setVisible(this.accessChecker.hasAccess(this.getApplication(), "19"));
        navigationView.getMenu().findItem(R.id.nav_maengelverfolgung).setVisible(this.accessChecker.hasAccess(this.getApplication(), "81"));
        navigationView.getMenu().findItem(R.id.nav_termine).setVisible(this.accessChecker.hasAccess(this.getApplication(), "57"));
        navigationView.getMenu().findItem(R.id.nav_pruefberichte).setVisible(this.accessChecker.hasAccess(this.getApplication(), "205"));
        navigationView.getMenu().findItem(R.id.nav_mimedex).setVisible(this.accessChecker.hasAccess(this.getApplication(), "33"));
        navigationView.getMenu().findItem(R.id.nav_monatssummen).setVisible(this.accessChecker.hasAccess(this.getApplication(), "91"));
        navigationView.getMenu().findItem(R.id.nav_jahressummen).setVisible(this.accessChecker.hasAccess(this.getApplication(), "92"));

        if (this.accessChecker.hasAccess(this.getApplication(), "56")) {
            navigationView.getMenu().findItem(R.id.nav_notifications).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_notifications).setVisible(false);
        }

        if (this.accessChecker.hasAccess(this.getApplication(), "28")) {
            navigationView.getMenu().findItem(R.id.nav_map).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_map).setVisible(false);
        }

        // Contacts needs both codes. For example, a user with "221" but not "219" does not see the
        // item.
        if (this.accessChecker.hasAccess(this.getApplication(), "221") &&
                this.accessChecker.hasAccess(this.getApplication(), "219")) {
            navigationView.getMenu().findItem(R.id.nav_contacts).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_contacts).setVisible(false);
        }

        if (this.accessChecker.hasAccess(this.getApplication(), "22")) {
            navigationView.getMenu().findItem(R.id.nav_documents).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_documents).setVisible(false);
        }

        final Application application = this.getApplication();
        // The static instance makes the tracker register only once per process, even when
        // MainActivity is created again.
        if (ActivityTracker.instance == null) {
            application.registerActivityLifecycleCallbacks(ActivityTracker.instance = new ActivityTracker());
        }

        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        // Crash reports and analytics both use the user id that AuthHelper stores.
        crashlytics.setUserId(AuthHelper.getUserId(this));

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserId(AuthHelper.getUserId(this));

        // Get Push Notification Token and register device
        Pushwoosh.getInstance().registerForPushNotifications(new CallbackAdapter(this, 3));
        // Clear the badge number.
        PushwooshBadge.setBadgeNumber(0);

        // Non-null only when the app was launched from a push; such a launch skips
        // selectFirstAvailableItem.
        final PushMessage message = Pushwoosh.getInstance().getLaunchNotification();
        if (message != null && message.getCustomData() != null) {
            Log.d("Push Notification", "MEssage received: " + message);
            try {
                final JSONObject pushJson = message.toJson();
                // The payload under "u" is itself a JSON string, so it is parsed a second time.
                final JSONObject pushData = new JSONObject(pushJson.getString("u"));

                if (pushData.has("event_type")) {
                    // Stays "" when the key that a case checks is missing. For example, event_type
                    // 502 without "detail_id" opens AddEditDefectFragment with an empty
                    // dataString.
                    String dataString = "";
                    final Bundle bundle = new Bundle();
                    final FragmentManager manager = getSupportFragmentManager();
                    final FragmentTransaction transaction = manager.beginTransaction();
                    Fragment fragment;
                    switch (pushData.getInt("event_type")) {
                        case 502:
                            fragment = new AddEditDefectFragment();
                            if (pushData.has("detail_id")) {
                                dataString = pushData.toString();
                            }
                            break;
                        case 503:
                            fragment = new StatusDetailFragment();
                            if (pushData.has("value_id")) {
                                dataString = pushData.toString();
                            }
                            break;
                        case 504:
                            fragment = new ScheduleDetailFragment();
                            if (pushData.has("detail_id")) {
                                dataString = pushData.toString();
                            }
                            break;
                        case 507:
                            // Type 507 falls through and is shown by showEventFragment like the
                            // types listed below it.
                            // falls through to the event detail view
                        case 505:
                        case 506:
                        case 508:
                        case 509:
                        case 510:
                        case 511:
                        case 512:
                        case 513:
                        case 514:
                        case 515:
                        case 516:
                        case 517:
                        case 518:
                        case 519:
                        case 520:
                        case 523:
                        case 524:
                            // showEventFragment commits its own transaction, so return skips the
                            // shared commit below.
                            this.showEventFragment(pushData);
                            return;
                        case 521:
                            fragment = new StatusDetailFragment();
                            if (pushData.has("main_value_id")) {
                                dataString = pushData.toString();
                            }
                            break;
                        case 522:
                            fragment = new StatusDetailFragment();
                            if (pushData.has("main_value_id")) {
                                dataString = pushData.toString();
                            }
                            break;
                        default:
                            // Unknown event types return with no fragment committed and no
                            // fallback section opened.
                            return;
                    }
                    bundle.putString("dataString", dataString);
                    fragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame, fragment, null);
                    // Unlike drawer navigation, push targets are not added to the back stack.
                    transaction.commit();
                }


            } catch (final JSONException e) { }
        } else {
            // Also reached when the launch notification has no custom data.
            this.selectFirstAvailableItem();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Setze als neues Intent, damit getIntent() später das aktualisierte Intent zurückgibt
        this.setIntent(intent);

        // Only shows a toast; it does not open any section.
        if (intent != null && intent.hasExtra("PUSH_RECEIVE_EVENT")) {
            // Zeige eine Toast-Nachricht an
            Toast.makeText(this, "HABE EXTRA Informationen", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == R.id.nav_logout) {
            // Logout asks the portal to drop this device; MainLogoutHandler then clears local data.
            final RequestParams params = new RequestParams();
            // Sends the push hardware id with action 61; MainLogoutHandler receives this activity
            // to handle the reply.
            params.put("action", 61);
            params.put("hardware_id", Pushwoosh.getInstance().getHwid());
            ApiClient.request(this, "", params, new MainLogoutHandler(this));
            // Returning false keeps the logout item from being shown as selected.
            return false;
        }
        this.selectNavigationItem(id);
        return false;
    }

    /**
     * Maps a drawer item id to a fragment and a title. An unknown id leaves fragment null and the
     * title as app_name; that title is still set and the drawer still closes.
     */
    public void selectNavigationItem(final int id) {
        Fragment fragment = null;
        String fragName = this.getString(R.string.app_name);

        switch (id) {
            case R.id.nav_aktueller_status:
                fragName = "Aktueller Status";
                fragment = new CurrentStatusFragment();
                break;
            case R.id.nav_jalsaria:
                fragName = "Jalsaria";
                fragment = new JalsariaFragment();
                break;
            case R.id.nav_activities:
                fragName = "Aktivit\u00e4ten";
                fragment = new ActivitiesFragment();
                break;
            case R.id.nav_lebenslaufakte:
                fragName = "Lebenslaufakte";
                fragment = new CysaDexListFragment();
                break;
            case R.id.nav_maengelverfolgung:
                fragName = "M\u00e4ngelverfolgung";
                fragment = new FailureTrackingFragment();
                break;
            case R.id.nav_termine:
                fragName = "Termine";
                fragment = new ScheduleListFragment();
                break;
            case R.id.nav_pruefberichte:
                fragName = "Pr\u00fcfberichte";
                fragment = new ChecklistFragment();
                break;
            case R.id.nav_mimedex:
                fragName = "Mimedex";
                fragment = new ChoiceDialogFragment();
                break;
            case R.id.nav_monatssummen:
                fragName = "Monatssummen";
                fragment = new MonthlySummaryFragment();
                break;
            case R.id.nav_jahressummen:
                fragName = "Jahressummen";
                fragment = new AnnualTotalsFragment();
                break;
            case R.id.nav_map:
                fragName = "Karte";
                fragment = new MapFragment();
                break;
            case R.id.nav_notifications:
                fragName = "Benachrichtigungen";
                fragment = new NotificationsFragment();
                break;
            case R.id.nav_contacts:
                fragName = "Kontakte";
                fragment = new ContactsFragment();
                break;
            case R.id.nav_documents:
                fragName = "Dokumente";
                fragment = new DocumentsFragment();
                break;
        }

        if (fragment != null) {
            final FragmentManager manager = this.getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, null);
            // The back stack entry is named after the section title.
            transaction.addToBackStack(fragName);
            transaction.commit();
        }
        if (this.getSupportActionBar() != null) {
            // The title is set even when no fragment was chosen.
            this.getSupportActionBar().setTitle(fragName);
        }
        final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Closes the drawer on every call, including the call from selectFirstAvailableItem at
        // startup.
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens NotificationDetailFragment for a push payload. The payload is passed as dataString
     * only when it has "event_id", otherwise "" is passed. This transaction is not added to the
     * back stack.
     */
    public final void showEventFragment(final JSONObject pushData) {
        final Bundle bundle = new Bundle();
        final FragmentManager manager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        final Fragment fragment = new NotificationDetailFragment();

        String dataString = "";
        if (pushData.has("event_id")) {
            dataString = pushData.toString();
        }
        bundle.putString("dataString", dataString);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, fragment, null);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // refreshHandler and refreshTask are static, so this stops the refresh for every
        // CurrentStatusFragment, whichever section is showing.
        CurrentStatusFragment.refreshHandler.removeCallbacks(CurrentStatusFragment.refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clear the badge number.
        PushwooshBadge.setBadgeNumber(0);

        // Re-posts the refresh 30000 ms (30 s) after every resume; onPause removes it first, so
        // repeated pause and resume cycles keep at most one pending post from here.
        CurrentStatusFragment.refreshHandler.postDelayed(CurrentStatusFragment.refreshTask,
                30000L);
    }

    // Opens the first section the user has access to.
    public void selectFirstAvailableItem() {
        // The order of the checks sets the priority. For example, a user with "79" and "226" but
        // not "78" lands on Jalsaria. Each branch then sets the title from a string resource,
        // overriding the title chosen in selectNavigationItem.
        if (this.accessChecker.hasAccess(this.getApplication(), "78")) {
            this.selectNavigationItem(R.id.nav_aktueller_status);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.current_status);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "79")) {
            this.selectNavigationItem(R.id.nav_jalsaria);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_jalsaria);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "226")) {
            this.selectNavigationItem(R.id.nav_activities);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_activities);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "19")) {
            this.selectNavigationItem(R.id.nav_lebenslaufakte);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_logbook);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "81")) {
            this.selectNavigationItem(R.id.nav_maengelverfolgung);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_failureTracking);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "57")) {
            this.selectNavigationItem(R.id.nav_termine);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_schedule);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "205")) {
            this.selectNavigationItem(R.id.nav_pruefberichte);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_checklist);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "33")) {
            this.selectNavigationItem(R.id.nav_mimedex);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_dailyTotal);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "91")) {
            this.selectNavigationItem(R.id.nav_monatssummen);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_monthlyTotal);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "92")) {
            this.selectNavigationItem(R.id.nav_jahressummen);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_annualTotal);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "28")) {
            this.selectNavigationItem(R.id.nav_map);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_map);
            }
            return;
        }
        if (this.accessChecker.hasAccess(this.getApplication(), "56")) {
            this.selectNavigationItem(R.id.nav_notifications);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_notifications);
            }
            return;
        }
        // As in the drawer, contacts needs both codes.
        if (this.accessChecker.hasAccess(this.getApplication(), "221") &&
                this.accessChecker.hasAccess(this.getApplication(), "219")) {
            this.selectNavigationItem(R.id.nav_contacts);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_contacts);
            }
            return;
        }
        // Last fallback; without any of these codes nothing opens and the title from onCreate
        // remains.
        if (this.accessChecker.hasAccess(this.getApplication(), "22")) {
            this.selectNavigationItem(R.id.nav_documents);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(R.string.menu_documents);
            }
            return;
        }
    }
}

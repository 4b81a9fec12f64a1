/*
 * Shows a list of documents fetched from the server and lets the user narrow it by EZA, EZE and
 * document type through options-menu dialogs. onCreateView builds the list, resets the three
 * filter fields to "-1" and starts DocumentLoader, whose response replaces both the documents
 * array and the adapter's contents with the entries that become rows. Each menu dialog builds a
 * names list and an ids list of equal length, so a clicked index maps to the id at the same
 * position, and hands the ids with this fragment to a click listener. Tapping a row reads the
 * JSON at that position and opens a viewer fragment chosen by its document_type.
 */
package app.documents;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.addedit.ConfirmListener;
import app.addedit.MultiChoiceClickListener;
import app.addedit.ResetChoiceClickListener;
import app.addedit.SingleChoiceClickListener;
import app.serial.CallbackAdapter;

import util.FragmentHelper;
import database.DatabaseHelper;
import app.viewer.ImageFragment;
import lookup.ItemLoader;
import api.ApiClient;
import app.shared.DocumentFragment;
import common.SpinnerItem;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsFragment extends Fragment implements AdapterView.OnItemClickListener {
    public DocumentAdapter adapter;
    /**
     * The entries of the server response that became rows, kept alongside the adapter;
     * onItemClick indexes it by list position, so it must be replaced together with the adapter
     * contents, as DocumentLoader does.
     */
    public JSONArray documents;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set in onCreateView; the menu handlers and DocumentLoader both use it, so they rely on the
     * view having been created first.
     */
    public Context context;
    /**
     * Current filters sent with every load; onCreateView sets them to "-1", the same id every
     * dialog uses for its first "all" entry.
     */
    public String cydavoId;
    public String ezeNumber;
    public String typeId;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.select_eza:

                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Every EZA is offered, sorted by name, and the helper call is given "Alle EZA"
                // with id -1 as its default entry.
                Cursor cursor = db.rawQuery("SELECT * FROM windparks ORDER BY eza_name", null);

                // Fill names and ids from the cursor, starting with the default entry
                if (FragmentHelper.addDefaultAndMoveToFirst(names, "Alle EZA", ids, "-1", cursor)) {
                    while (FragmentHelper.addRowAndMoveToNext(cursor, "eza_name", names, "cydavo_id", ids)) {
                    }
                }
                // Cursor and database are closed before the dialog is built; the lists already
                // hold copies of the strings.
                cursor.close();
                db.close();

                // setItems needs a CharSequence array, and the ids array goes to the listener so
                // that a click on row i resolves to ids[i].
                CharSequence[] nameList = names.toArray(new String[0]);
                CharSequence[] idList = ids.toArray(new String[0]);


                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("EZA");
                alertBuilder.setNegativeButton("Abbrechen", new ResetChoiceClickListener(this, 1));
                alertBuilder.setItems(nameList, new MultiChoiceClickListener(this, idList, 1)
                );
                AlertDialog alert = alertBuilder.create();
                alert.show();
                return true;
            case R.id.select_eze:

                names = new ArrayList<>();
                ids = new ArrayList<>();


                dbHelper = new DatabaseHelper(context);
                db = dbHelper.getReadableDatabase();
                // Only EZE rows of the currently selected cydavoId are listed, so this dialog
                // depends on that field; with the initial "-1" the query runs with that value.
                cursor = db.rawQuery("SELECT * FROM wka WHERE cydavo_id=? ORDER BY eze_name",
                        new String[]{String.valueOf(cydavoId)});


                if (FragmentHelper.addDefaultAndMoveToFirst(names, "Alle EZE", ids, "-1", cursor)) {
                    while (FragmentHelper.addRowAndMoveToNext(cursor, "eze_name", names, "number", ids)) {
                    }
                }
                cursor.close();
                db.close();


                // Guarantees one entry with id -1 when nothing was added from the cursor, so the
                // dialog never shows an empty list.
                if (names.size() == 0) {
                    names.add("KEINE EZA ausgewählt");
                    ids.add("-1");
                }


                nameList = names.toArray(new String[0]);
                idList = ids.toArray(new String[0]);

                alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("EZE");
                alertBuilder.setNegativeButton("Abbrechen", new ConfirmListener(this, 3));
                alertBuilder.setItems(nameList, new SingleChoiceClickListener(this, idList, 1));
                alert = alertBuilder.create();
                alert.show();
                return true;

            case R.id.select_type:


                // Type choices come from ItemLoader rather than the database; "Alle" with id -1 is
                // prepended, so spinner item k sits at dialog index k+1. Example: two items with
                // ids 7 and 9 give ids ["-1","7","9"], and a tap on the second row yields "7".
                SpinnerItem[] spinnerItems = ItemLoader.loadItems(context, 23);
                names = new ArrayList<>();
                ids = new ArrayList<>();

                names.add("Alle");
                ids.add("-1");

                for (int i = 0; i < spinnerItems.length; i++) {
                    names.add(spinnerItems[i].name);
                    // The concatenation turns each id into the String form the listener receives.
                    ids.add(spinnerItems[i].id + "");
                }


                nameList = names.toArray(new String[0]);
                idList = ids.toArray(new String[0]);

                alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("EZE");
                alertBuilder.setNegativeButton("Abbrechen", new OkClickListener(this, 0));
                alertBuilder.setItems(nameList, new DeleteOnlineListener(this, idList, 0));
                alert = alertBuilder.create();
                alert.show();
                return true;

            default:

                return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();



        try {
            bundle.putString("dataString", documents.getJSONObject(position).toString());
            Fragment fragment = null;
            FragmentManager fragmentManager = null;
            FragmentTransaction fragmentTransaction = null;



            // Types 4 to 9 and 14 open DocumentFragment, 17 opens ImageFragment; every other type
            // leaves fragmentTransaction null, so tapping such a row does nothing.
            switch (documents.getJSONObject(position).getInt("document_type")) {
                case 4:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // Replacing the content frame and adding to the back stack under "Dokumente"
                    // lets Back return to this list.
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 5:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 6:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 7:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 8:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 9:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

                case 14:
                    fragment = new DocumentFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;
                case 17:
                    fragment = new ImageFragment();
                    fragment.setArguments(bundle);

                    fragmentManager = requireActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment, null);
                    fragmentTransaction.addToBackStack("Dokumente");
                    break;

            }

            // Commit only when one of the cases created a transaction.
            if(fragmentTransaction != null) {
                fragmentTransaction.commit();
            }
        } catch (JSONException e) {
            // getJSONObject or getInt throws JSONException for a position past the array end or a
            // missing or non-integer document_type; the tap is then only logged.
            e.printStackTrace();
        }




    }

    /**
     * An inner class, so it reads the fragment's filter fields at the moment load runs and writes
     * the fragment's documents and refreshLayout; the adapter to fill is passed in.
     */
    public class DocumentLoader {
        public final DocumentAdapter adapter;

        public DocumentLoader(DocumentAdapter adapter) {
            this.adapter = adapter;
        }

        public void load() {
            // The action code and the three filters go as request parameters; "-1" values are sent
            // as they are.
            RequestParams requestParams = new RequestParams();
            requestParams.put("action", 41);
            requestParams.put("cydavo_id", cydavoId);
            requestParams.put("number", ezeNumber);
            requestParams.put("type_id", typeId);

            ApiClient.request(context, "", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // The whole list is replaced, not appended: the stored array and the adapter
                    // are both reset from the same response.
                    documents = new JSONArray();
                    adapter.clear();
                    ArrayList<Document> list = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // An element that is not a JSON object is logged and skipped in both.
                            list.add(new Document(response.getJSONObject(i)));
                            documents.put(response.getJSONObject(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Stops the spinner that was switched on before load was called; a failed or
                    // other reply stops it below, with a message.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(context, R.string.load_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the filter items appear.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.optionsmenu_documents, menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the host is MainActivity; the cast throws otherwise.
        ActionBar actionBar = ((MainActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(R.string.menu_documents);


        // Stored before the adapter and loader are created, since both use it.
        context = getContext();

        View rootView = inflater.inflate(
                R.layout.fragment_jalsaria, container, false);
        ListView listView = rootView.findViewById(R.id.listView_jalsaria);
        ArrayList<Document> documentList = new ArrayList<>();

        adapter = new DocumentAdapter(context, documentList);

        listView.setAdapter(adapter);

        // Reset on every view creation, so returning to this screen from the back stack loads the
        // unfiltered list again.
        cydavoId = "-1";
        ezeNumber = "-1";
        typeId = "-1";


        listView.setOnItemClickListener(this);
        Log.d("Debug!", "Dokumente STartet");

        // Lookup the swipe container view
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener
        refreshLayout.setOnRefreshListener(new CallbackAdapter(this, 4));


        // The first load starts with the spinner shown; its reply or failure hides it.
        DocumentLoader loader = new DocumentLoader(adapter);
        refreshLayout.setRefreshing(true);
        loader.load();
        Log.d("Debug!", "Start DOkuments");

        return rootView;
    }

}

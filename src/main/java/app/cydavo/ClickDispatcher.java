/*
 * Routes a view click to one of three actions, chosen by the kind fixed at construction, and casts
 * target to the type that kind expects. Kind 0 opens the error list for a status detail fragment,
 * kind 1 shows a date picker for a defect fragment's solved date, and every other kind shows a
 * date picker for a report form's deadline. Callers must pair each kind with the matching target
 * type, or the cast throws ClassCastException on click.
 */
package app.cydavo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.checklist.ReportFormLoadHandler;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import common.DatePickerFragment;
import app.defects.AddEditDefectFragment;
import app.errorlist.ErrorListFragment;

import java.util.Objects;

public final class ClickDispatcher implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ClickDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		// Each case casts target before use, so a wrong pairing fails only when the click happens,
		// not when the dispatcher is built.
		switch (kind) {
		case 0:
			final StatusDetailFragment statusDetailFragment = (StatusDetailFragment) target;
			Objects.requireNonNull(statusDetailFragment);

			Fragment fragment = new ErrorListFragment();
			Bundle args = new Bundle();
			// The error list gets the same JSON string this detail fragment was opened with, under
			// the same "dataString" key.
			args.putString("dataString", statusDetailFragment.getArguments().getString("dataString"));
			fragment.setArguments(args);

			FragmentManager fragmentManager = statusDetailFragment.requireActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			fragmentTransaction.replace(R.id.content_frame, fragment, null);
			fragmentTransaction.addToBackStack("Fehlerliste");
			fragmentTransaction.commit();

			// The activity is assumed to be MainActivity; the title and the drawer are changed
			// only after the transaction is committed.
			if (((MainActivity) statusDetailFragment.getActivity()).getSupportActionBar() != null) {
				ActionBar actionBar = ((MainActivity) statusDetailFragment.getActivity()).getSupportActionBar();
				Objects.requireNonNull(actionBar);

				actionBar.setTitle("Fehlerliste");
			}
			DrawerLayout drawer = statusDetailFragment.getActivity().findViewById(R.id.drawer_layout);
			drawer.closeDrawer(Gravity.START);

			break;
		case 1:
			final AddEditDefectFragment addEditDefectFragment = (AddEditDefectFragment) target;
			Objects.requireNonNull(addEditDefectFragment);

			final DatePickerFragment datePicker = DatePickerFragment.newInstance();
			datePicker.listener = addEditDefectFragment.solvedDateListener;

			// An empty solved date is first set to the fragment's calendar time, formatted with
			// its display format, so the picker opens on that value and the fragment keeps it.
			if (addEditDefectFragment.solvedDate.equals("")) {
				addEditDefectFragment.solvedDate = addEditDefectFragment.displayFormat.format(addEditDefectFragment.myCalendar.getTime());
			}
			datePicker.date = addEditDefectFragment.solvedDate;
			if (addEditDefectFragment.getFragmentManager() != null) {
				datePicker.show(addEditDefectFragment.getFragmentManager().beginTransaction(), "DatePickerFragment");
			}
			break;
		default:
			// Here the picker writes through the report fragment's dateListener and starts from
			// its terminText.
			final ReportFormLoadHandler reportFormLoadHandler = (ReportFormLoadHandler) target;
			Objects.requireNonNull(reportFormLoadHandler);

			final DatePickerFragment reportDatePicker = DatePickerFragment.newInstance();

			reportDatePicker.listener = reportFormLoadHandler.fragment.dateListener;

			reportDatePicker.date = reportFormLoadHandler.fragment.terminText;

			reportDatePicker.show(reportFormLoadHandler.fragment.getFragmentManager().beginTransaction(), "DatePickerFragment");
		}
	}
}

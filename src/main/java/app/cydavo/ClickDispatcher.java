package app.cydavo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.a_2;
import androidx.fragment.app.m_2;
import androidx.fragment.app.z_2;

import app.checklist.ReportFormLoadHandler;

import com.norritro.weo.MainActivity;
import com.norritro.weo.R;

import common.DatePickerFragment;
import app.defects.AddEditDefectFragment;
import app.errorlist.ErrorListFragment;

import java.util.Objects;

import toolbar.ToolbarController;

/**
 * Routes one click listener to three handlers selected by kind: 0 opens the error list, 1 and any
 * other value open a date picker.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ClickDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
		case 0:
			final StatusDetailFragment statusDetailFragment = (StatusDetailFragment) target;
			final int i = StatusDetailFragment.ZERO_INDEX;
			Objects.requireNonNull(statusDetailFragment);

			m_2 fragment = new ErrorListFragment();
			Bundle args = new Bundle();
			// Forwards the same serialized status JSON the detail fragment itself received.
			args.putString("dataString", statusDetailFragment.f.getString("dataString"));
			fragment.n0(args);

			z_2 fragmentManager = statusDetailFragment.g0().r();
			a_2 fragmentTransaction = new a_2(fragmentManager);

			fragmentTransaction.f(R.id.content_frame, fragment, null);
			// Adds the transaction to the back stack so back returns to the status detail.
			fragmentTransaction.c("Fehlerliste");
			fragmentTransaction.d();

			if (((MainActivity) statusDetailFragment.j()).v() != null) {
				ToolbarController toolbarController = ((MainActivity) statusDetailFragment.j()).v();
				Objects.requireNonNull(toolbarController);

				toolbarController.setTitle("Fehlerliste");
			}
			DrawerLayout drawer = statusDetailFragment.j().findViewById(R.id.drawer_layout);
			// Closes the navigation drawer after the switch.
			drawer.b(Gravity.START);

			break;
		case 1:
			final AddEditDefectFragment addEditDefectFragment = (AddEditDefectFragment) target;
			final int i2 = AddEditDefectFragment.DEFAULT_VALUE;
			Objects.requireNonNull(addEditDefectFragment);

			new DatePickerFragment();
			final DatePickerFragment datePicker = DatePickerFragment.newInstance();
			datePicker.listener = addEditDefectFragment.dateListener;

			// An empty date text is replaced by the fragment's current calendar date so the picker
			// opens on a valid value.
			if (addEditDefectFragment.dateText.equals("")) {
				addEditDefectFragment.dateText = addEditDefectFragment.dateFormat.format(addEditDefectFragment.calendar.getTime());
			}
			datePicker.selectedDate = addEditDefectFragment.dateText;
			// Without a fragment manager the picker is not shown.
			if (addEditDefectFragment.C != null) {
				datePicker.x0(new a_2(addEditDefectFragment.C), "DatePickerFragment");
			}
			break;
		default:
			final ReportFormLoadHandler reportFormLoadHandler = (ReportFormLoadHandler) target;
			Objects.requireNonNull(reportFormLoadHandler);

			new DatePickerFragment();
			final DatePickerFragment datePicker2 = DatePickerFragment.newInstance();

			datePicker2.listener = reportFormLoadHandler.fragment.dateListener;

			datePicker2.selectedDate = reportFormLoadHandler.fragment.dateText;

			// Unlike case 1, this path neither fills an empty date nor checks the manager for
			// null.
			datePicker2.x0(new a_2(reportFormLoadHandler.fragment.C), "DatePickerFragment");
		}
	}
}

/*
 * Removes one attached image from the problem report when its button is clicked. It uses the list
 * position captured at construction, then hands the shortened list back to the view model through
 * onImagesChanged.
 */
package de.melledor.med.order.ui.problem_report;

import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.util.ArrayList;

public final class RemoveAttachmentClickListener implements View.OnClickListener {
	public final ProblemReportActivity activity;
	public final View view;
	public final int position;

	public RemoveAttachmentClickListener(ImageButton view, ProblemReportActivity problemReportActivity, int i) {
		this.view = view;
		activity = problemReportActivity;
		position = i;
	}

	@Override
	public final void onClick(View v) {
		ImageButton it = (ImageButton) view;
		ProblemReportActivity problemReportActivity = activity;
		int position = this.position;
		int i = ProblemReportActivity.NO_FLAGS;
		ProblemReportViewModel viewModel = problemReportActivity.getViewModel();
		ArrayList<File> images = viewModel.getAttachedImages();
		// ArrayList.remove(int) shifts every later image down one index and throws
		// IndexOutOfBoundsException unless position is below the list's current size.
		images.remove(position);

		viewModel.onImagesChanged(images);
	}
}

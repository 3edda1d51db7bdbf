/*
 * Shows a dialog for calling a support hotline: either a yes/no confirmation for one number, or a
 * choice between the main number and an alternative one. onCreateView reads the numbers from the
 * arguments, shows one of two layout containers and routes their clicks to onClick. onClick logs
 * an analytics "Click" event through trackCallClick, hands the chosen number to listener, then
 * dismisses. Arguments must be set before the view is created, and listener before a number is
 * clicked.
 */
package hotline;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.melledor.med.order.MeditecApplication;
import de.melledor.med.order.data.CustomerRepositoryImpl;
import de.melledor.med.order.googleplay.R;
import app.domain.model.CustomerModel;
import ui.AnalyticsHelper;

public class CallHotlineDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the number to call; the cancel button never reaches it.
     */
    public HotlineListener listener;
    /**
     * True only when both alternative fields are empty, so either one being present switches to
     * the two-choice layout.
     */
    public boolean singleNumber;
    public TextView hotlineNumberView;
    public TextView callNumberView;
    public TextView additionalNumberView;
    public String hotlinePhone;
    public String altHotlineName;
    public String altHotlinePhone;

    public interface HotlineListener {
        void onNumberSelected(String phoneNumber);
    }

    /**
     * Setting the style in the constructor applies it before the dialog is built.
     */
    public CallHotlineDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Meditec_Dialog);
    }

    /**
     * Builds a Bundle with customer parameters when the repository holds a customer, labels it
     * with callTo and category "Call Hotline", and logs it as "Click"; the repository must be a
     * CustomerRepositoryImpl for the cast to succeed.
     */
    public static void trackCallClick(String callTo) {

        AnalyticsHelper firebaseTracking = MeditecApplication.ServiceLocator.getFirebaseTracking();

        CustomerModel customer = ((CustomerRepositoryImpl) firebaseTracking.getCustomerRepository()).getCustomerModel();

        Bundle params = new Bundle();

        if (customer != null)
            firebaseTracking.addCustomerParams(params, customer);

        AnalyticsHelper.putParam("additional", null, params);

        params.putString("label", callTo);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Call Hotline");

        firebaseTracking.getFirebaseAnalytics().logEvent("Click", params);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_call_hotline, container);
        // Tapping outside closes the dialog without going through onClick, so no click event is
        // logged and the listener is not called.
        requireDialog().setCanceledOnTouchOutside(true);
        Window window = requireDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Bundle args = getArguments();

        // Missing keys default to "", so the emptiness checks below and the concat calls never
        // receive null.
        hotlinePhone = args.getString("hotlinePhone", "");
        altHotlineName = args.getString("altHotlineName", "");
        altHotlinePhone = args.getString("altHotlinePhone", "");

        // Without an alternative hotline only the single-number confirmation is shown
        singleNumber = TextUtils.isEmpty(altHotlinePhone) && TextUtils.isEmpty(altHotlineName);

        RelativeLayout singleNumberContainer = view.findViewById(R.id.hotline_call_single_container);
        LinearLayout multipleNumberContainer = view.findViewById(R.id.hotline_call_multiple_container);

        // Exactly one of the two containers is visible at a time.
        singleNumberContainer.setVisibility(singleNumber ? View.VISIBLE : View.GONE);
        multipleNumberContainer.setVisibility(singleNumber ? View.GONE : View.VISIBLE);

        if (singleNumber) {
            hotlineNumberView = view.findViewById(R.id.hotline_number);
            View hotlineCancel = view.findViewById(R.id.hotline_call_no);
            View hotlineCall = view.findViewById(R.id.hotline_call_yes);

            hotlineCancel.setOnClickListener(this);
            hotlineCall.setOnClickListener(this);

            hotlineNumberView.setText(hotlinePhone);
        } else {
            additionalNumberView = view.findViewById(R.id.hotline_call_additional_number);
            callNumberView = view.findViewById(R.id.hotline_call_number);

            additionalNumberView.setOnClickListener(this);
            callNumberView.setOnClickListener(this);

            callNumberView.setText(getString(R.string.hotline_call_number, hotlinePhone));
            // Shows the name above the number, e.g. "Support\n" plus the number; if only one field
            // is given the other line stays empty.
            additionalNumberView.setText(altHotlineName.concat("\n")
                    .concat(altHotlinePhone));
            additionalNumberView.setSelected(true);
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper firebaseTracking = MeditecApplication.ServiceLocator.getFirebaseTracking();

        FragmentActivity activity = getActivity();
        // Runs on every resume, so returning to the dialog reports the screen again.
        firebaseTracking.getFirebaseAnalytics().setCurrentScreen(activity, "Call Hotline", null);
    }

    @Override
    public final void onClick(View v) {

        // Any other view id skips tracking and the listener but still dismisses.
        switch (v.getId()) {
            case R.id.hotline_call_additional_number:
                trackCallClick("Call Additional Hotline");
                listener.onNumberSelected(altHotlinePhone);
                break;
            case R.id.hotline_call_number:
            // The main-number entry and the yes button share one tracking label and both pass
            // hotlinePhone.
            case R.id.hotline_call_yes:
                trackCallClick("Call Hotline (Yes)");
                listener.onNumberSelected(hotlinePhone);
                break;
            case R.id.hotline_call_no:
                trackCallClick("Call Hotline (No)");
                break;
        }

        // Reached after every click, including "No", so any choice closes the dialog.
        dismiss();
    }
}

/*
 * Shows the stored customer's details in a fragment. onCreateView inflates the layout, finds six
 * text views and fills them from one customer model read from the repository. The repository comes
 * from the injection that BaseInjectedFragment runs in onAttach, which happens before the view is
 * created.
 */
package ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.domain.model.CustomerModel;
import app.domain.model.RecipientGroupModel;

import de.melledor.med.order.data.CustomerRepositoryImpl;
import de.melledor.med.order.googleplay.R;

import repository.CustomerRepository;

public class CustomerDetailsFragment extends BaseInjectedFragment {

    /**
     * Not assigned in this class; onCreateView casts it to CustomerRepositoryImpl, so it must hold
     * that type by then.
     */
    public CustomerRepository customerRepository;

    public TextView customerNameView;
    public TextView deviceNumberView;
    public TextView stockLocationView;

    public TextView additionalRecipientView;
    public TextView recipientGroupView;
    public TextView addressView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);

        customerNameView = (TextView) view.findViewById(R.id.customerName);
        deviceNumberView = (TextView) view.findViewById(R.id.deviceNumber);
        stockLocationView = (TextView) view.findViewById(R.id.settings_customer_stock_location);

        additionalRecipientView = (TextView) view.findViewById(R.id.settings_customer_additional_recipient);
        addressView = (TextView) view.findViewById(R.id.address_details);
        recipientGroupView = (TextView) view.findViewById(R.id.customer_recipient_group);

        CustomerModel customer;
        // No fallback here: any exception from this call propagates out of onCreateView.
        customer = ((CustomerRepositoryImpl) customerRepository).getCustomerModelOrThrow();

        customerNameView.setText(customer.getNumber());
        deviceNumberView.setText(customer.getDeviceNumber());
        stockLocationView.setText(customer.getStorageLocation());

        additionalRecipientView.setText(customer.getAdditionalRecipients());
        // Passes a newline as the separator for the display address.
        addressView.setText(customer.getAddress().getDisplayAddress("\n"));
        RecipientGroupModel recipientGroup = customer.getRecipientGroup();
        // The recipient group may be null; then the view keeps its text from the layout.
        if (recipientGroup != null) {
            recipientGroupView.setText(recipientGroup.getName());
        }

        return view;
    }
}

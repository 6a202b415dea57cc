/*
 * Lets the creating activity fill in the project form: the customer list and address, the map
 * position, field texts and the location-fetch state. It also lets the activity read back the
 * entered customer name and view name.
 */
package de.velnenia.scaffolding.app.activity.createproject.interfaces;

import java.util.List;

import de.velnenia.scaffolding.app.activity.createproject.CreateProjectFragment.Field;
import de.velnenia.scaffolding.app.database.CustomerEntry;

/**
 * The project form as the creating activity fills it in.
 */
public interface CreateProjectView {
    void initializeCustomers(List<CustomerEntry> customers);

    void setCustomerAddress(CustomerEntry customer);

    void setMapPosition(double latitude, double longitude, boolean hasAddress);

    /**
     * A field's text can be set from a string resource or from plain text; resetText clears it
     * again.
     */
    void setText(Field field, int stringResourceId);

    void setText(Field field, String text);

    void resetText(Field field);

    void startLocationFetching();

    void endLocationFetching();

    void hideOwnLocationButton();

    String getCustomerName();

    String getTextViewName();
}

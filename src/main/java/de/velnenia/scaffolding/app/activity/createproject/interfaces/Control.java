package de.velnenia.scaffolding.app.activity.createproject.interfaces;

import java.util.List;

import de.velnenia.scaffolding.app.activity.createproject.CreateProjectFragment.Field;
import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.PartnerRelationEntry;

/**
 * How the project form reports the user's actions to the activity that creates the project.
 */
public interface Control {
    void clickedCustomer(CustomerEntry customer);

    void clickedField(Field field);

    void createProjectViewReady();

    void clickedSetCurrentLocation();

    void requestedCustomerCreate(String name);

    List<PartnerRelationEntry> getContactPersons();

    void selectedContactPersons(List<PartnerRelationEntry> persons);

    void selectedLabels(List<Long> ids);
}

package de.velnenia.scaffolding.app.activity.createworkingorder.interfaces;

import java.util.List;

import de.velnenia.scaffolding.app.database.CustomerEntry;
import de.velnenia.scaffolding.app.database.ProjectEntry;

/**
 * How the customer and project page talks to the activity that creates the working order.
 */
public interface CustomerProjectCommunicator {
    void customerProjectNotSelected();

    void selectedCustomer(String customer);

    void selectedProject(ProjectEntry selectedProject);

    void displayLoading();

    List<CustomerEntry> retrieveCustomers();
}

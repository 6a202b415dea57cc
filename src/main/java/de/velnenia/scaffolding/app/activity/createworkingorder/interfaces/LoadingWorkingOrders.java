package de.velnenia.scaffolding.app.activity.createworkingorder.interfaces;

import java.util.List;

import org.joda.time.DateTime;

import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState;

/**
 * The details entered for a new working order, read when it is created.
 */
public interface LoadingWorkingOrders {
    /**
     * Called once the earlier texts of the chosen project have been downloaded.
     */
    void done();

    String getTask();

    String getShortText();

    String getLongText();

    WorkingOrderEntryApiState getState();

    List<DateTime> getPlanDates();

    DateTime getPlanStartTime();

    DateTime getPlanEndTime();

    Double getPlanTravelTime();

    boolean getCreateHours();

    Boolean getLinkToScaffoldAfterCreation();
}

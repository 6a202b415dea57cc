package de.velnenia.scaffolding.app.activity.editworkingorders.interfaces;

import java.util.List;

import org.joda.time.DateTime;

import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState;

/**
 * The details of a working order as changed on the edit screen.
 */
public interface WorkingOrderDetails {
    String getTask();

    String getShortText();

    String getLongText();

    WorkingOrderEntryApiState getState();

    List<DateTime> getPlanDates();

    DateTime getPlanStartTime();

    DateTime getPlanEndTime();

    Double getPlanTravelTime();
}

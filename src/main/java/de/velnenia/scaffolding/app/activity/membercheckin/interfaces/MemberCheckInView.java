/*
 * View contract for showing a list of employee entries and hiding the empty-state view.
 */
package de.velnenia.scaffolding.app.activity.membercheckin.interfaces;

import de.velnenia.scaffolding.app.database.EmployeeEntry;

import java.util.List;

public interface MemberCheckInView {
    void displayMembers(List<EmployeeEntry> mMembers);

    void hideEmptyView();
}

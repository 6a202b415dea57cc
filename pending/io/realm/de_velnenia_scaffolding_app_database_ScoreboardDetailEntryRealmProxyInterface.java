/*
 * Declares the get and set pairs for employeeNo, date and the performanceIndicators list, matching
 * the accessors that ScoreboardDetailEntryRealmProxy defines over its managed row.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry;

@SuppressWarnings("all")
public interface de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxyInterface {
    public int realmGet$employeeNo();
    public void realmSet$employeeNo(int value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public RealmList<PerformanceIndicatorEntry> realmGet$performanceIndicators();
    public void realmSet$performanceIndicators(RealmList<PerformanceIndicatorEntry> value);
}

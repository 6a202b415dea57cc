/*
 * Defines the tracked user actions. actionVariant joins the event name with the variant suffix;
 * for example, "manual_sync" with Variant.A gives "manual_sync-a".
 */
package de.velnenia.scaffolding.app.utilities.analytics

enum class AnalyticsEvent(private val eventName: String, private val variant: Variant = Variant.Undefined) {
    FirstOpen(eventName = "first_open") ,
    PrincipalStart(eventName = "principal_creation_start"),
    PrincipalFinish(eventName = "principal_creation_finish"),
    PrincipalSkip(eventName = "principal_creation_skip"),
    CustomerAccess(eventName = "customer_access"),
    ManualSync(eventName = "manual_sync"),
    /**
     * Each constant keeps Undefined, so its actionVariant equals its plain event name.
     */
    ;

    val actionVariant: String
        get() = eventName + variant.suffix

    enum class Variant(val suffix: String) {
        Undefined(""),
        A("-a"),
        B("-b"),
    }
}

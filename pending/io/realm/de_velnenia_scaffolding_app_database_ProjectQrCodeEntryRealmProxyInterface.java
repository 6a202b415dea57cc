/*
 * Declares a realmGet$/realmSet$ pair for each of the five ProjectQrCodeEntry fields, with the
 * same names and types as the accessors overridden by the proxy class.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxyInterface {

    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$projectNo();
    public void realmSet$projectNo(String value);
    public String realmGet$codeTypeRaw();
    public void realmSet$codeTypeRaw(String value);
    public String realmGet$codeValue();
    public void realmSet$codeValue(String value);
    public int realmGet$projectYear();
    public void realmSet$projectYear(int value);
}

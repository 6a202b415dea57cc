/*
 * Declares a realmGet$ and realmSet$ pair for each of the five TaxEntry fields; the proxy above
 * defines methods with these exact signatures.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxyInterface {

  public String realmGet$description();
  public void realmSet$description(String value);

  public double realmGet$percentage();
  public void realmSet$percentage(double value);

  public String realmGet$foreignKey();
  public void realmSet$foreignKey(String value);

  public boolean realmGet$preTax();
  public void realmSet$preTax(boolean value);

  public long realmGet$key();
  public void realmSet$key(long value);
}

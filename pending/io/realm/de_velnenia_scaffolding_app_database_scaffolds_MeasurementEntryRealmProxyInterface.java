/*
 * Declares realmGet$ and realmSet$ pairs for seventeen measurement fields: strings for text and
 * identifiers, doubles for the quantities and prices, longs for the numeric numbers and a boolean
 * synced flag.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_scaffolds_MeasurementEntryRealmProxyInterface {

  /**
   * id is a String and may be null, unlike itemId, projectNo and contractServiceSheetId, which are
   * primitive longs; the doubles and synced likewise have no null value.
   */
  public String realmGet$id();
  public void realmSet$id(String value);

  public double realmGet$quantityDepth();
  public void realmSet$quantityDepth(double value);

  public String realmGet$currency();
  public void realmSet$currency(String value);

  public double realmGet$quantity();
  public void realmSet$quantity(double value);

  public double realmGet$totalPrice();
  public void realmSet$totalPrice(double value);

  public String realmGet$description();
  public void realmSet$description(String value);

  public String realmGet$itemType();
  public void realmSet$itemType(String value);

  public long realmGet$projectNo();
  public void realmSet$projectNo(long value);

  public double realmGet$unitPrice();
  public void realmSet$unitPrice(double value);

  public long realmGet$itemId();
  public void realmSet$itemId(long value);

  public double realmGet$quantityLength();
  public void realmSet$quantityLength(double value);

  public double realmGet$quantityCount();
  public void realmSet$quantityCount(double value);

  public double realmGet$quantityHeight();
  public void realmSet$quantityHeight(double value);

  public long realmGet$contractServiceSheetId();
  public void realmSet$contractServiceSheetId(long value);

  public String realmGet$serviceItemNo();
  public void realmSet$serviceItemNo(String value);

  public String realmGet$offlineId();
  public void realmSet$offlineId(String value);

  public boolean realmGet$synced();
  public void realmSet$synced(boolean value);
}

/*
 * Declares realmGet$ and realmSet$ pairs for eight label fields, including a RealmList of
 * LabelEntry children, so one label can hold others.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.labels.LabelEntry;

public interface de_velnenia_scaffolding_app_database_labels_LabelEntryRealmProxyInterface {

  public String realmGet$enumName();
  public void realmSet$enumName(String value);

  public String realmGet$displayText();
  public void realmSet$displayText(String value);

  public String realmGet$colorCode();
  public void realmSet$colorCode(String value);

  public RealmList<LabelEntry> realmGet$children();
  public void realmSet$children(RealmList<LabelEntry> value);

  public String realmGet$_baseEntity();
  public void realmSet$_baseEntity(String value);

  /**
   * parentId is a boxed Long and can therefore be null, unlike the primitive long labelId.
   */
  public Long realmGet$parentId();
  public void realmSet$parentId(Long value);

  public String realmGet$_relatableEntity();
  public void realmSet$_relatableEntity(String value);

  public long realmGet$labelId();
  public void realmSet$labelId(long value);
}

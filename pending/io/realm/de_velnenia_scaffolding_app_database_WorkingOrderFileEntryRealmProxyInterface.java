/*
 * Declares the accessor pairs through which Realm reads and writes each persisted field of a
 * working-order file record, with a realmGet$ reader and a realmSet$ writer per field. A Realm
 * proxy class implements these methods so that field access goes through the database instead of
 * plain Java fields. The Java types set what can be stored: primitive fields such as the float
 * rotation and the boolean visibility flag cannot hold null, while the boxed uploader and GPS
 * values can.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_WorkingOrderFileEntryRealmProxyInterface {
    public String realmGet$compoundKey();

    public void realmSet$compoundKey(String value);

    public String realmGet$fileName();

    public void realmSet$fileName(String value);

    public String realmGet$filePath();

    public void realmSet$filePath(String value);

    public String realmGet$thumbPath();

    public void realmSet$thumbPath(String value);

    public String realmGet$desc();

    public void realmSet$desc(String value);

    public String realmGet$relKey();

    public void realmSet$relKey(String value);

    public String realmGet$relType();

    public void realmSet$relType(String value);

    public String realmGet$mimeType();

    public void realmSet$mimeType(String value);

    public float realmGet$rotationDegrees();

    public void realmSet$rotationDegrees(float value);

    /**
     * Both list fields are RealmList values of boxed primitives, so the database stores them as
     * primitive lists rather than as links to other objects.
     */
    public RealmList<Long> realmGet$labelIds();

    public void realmSet$labelIds(RealmList<Long> value);

    public RealmList<Integer> realmGet$groups();

    public void realmSet$groups(RealmList<Integer> value);

    public boolean realmGet$isVisible();

    public void realmSet$isVisible(boolean value);

    public int realmGet$id();

    public void realmSet$id(int value);

    public String realmGet$category();

    public void realmSet$category(String value);

    public String realmGet$scaffold();

    public void realmSet$scaffold(String value);

    public Long realmGet$uploader();

    public void realmSet$uploader(Long value);

    public String realmGet$creationTime();

    public void realmSet$creationTime(String value);

    public String realmGet$uploadTime();

    public void realmSet$uploadTime(String value);

    /**
     * Double rather than double, so a missing coordinate can be stored as null instead of being
     * forced to a number such as zero.
     */
    public Double realmGet$gpsLong();

    public void realmSet$gpsLong(Double value);

    public Double realmGet$gpsLat();

    public void realmSet$gpsLat(Double value);

    public String realmGet$workingOrderName();

    public void realmSet$workingOrderName(String value);

    public String realmGet$workingOrderDate();

    public void realmSet$workingOrderDate(String value);

    public String realmGet$workingOrderTask();

    public void realmSet$workingOrderTask(String value);

    public String realmGet$projectName();

    public void realmSet$projectName(String value);
}

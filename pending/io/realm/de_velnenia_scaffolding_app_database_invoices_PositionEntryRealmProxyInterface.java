/*
 * Declares getter and setter pairs for twelve PositionEntry fields. uid, invoiceId, year and
 * project are int; type, entity, posNo, title and description are String; amount, singlePrice and
 * totalPrice are double. Each field has one realmGet$ and one realmSet$ method with the same type.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_invoices_PositionEntryRealmProxyInterface {

    public int realmGet$uid();

    public void realmSet$uid(int value);

    public int realmGet$invoiceId();

    public void realmSet$invoiceId(int value);

    public int realmGet$year();

    public void realmSet$year(int value);

    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$entity();

    public void realmSet$entity(String value);

    public int realmGet$project();

    public void realmSet$project(int value);

    public String realmGet$posNo();

    public void realmSet$posNo(String value);

    public String realmGet$title();

    public void realmSet$title(String value);

    public String realmGet$description();

    public void realmSet$description(String value);

    /**
     * The last three pairs use double, not integer types, for amount, singlePrice and totalPrice.
     */
    public double realmGet$amount();

    public void realmSet$amount(double value);

    public double realmGet$singlePrice();

    public void realmSet$singlePrice(double value);

    public double realmGet$totalPrice();

    public void realmSet$totalPrice(double value);
}

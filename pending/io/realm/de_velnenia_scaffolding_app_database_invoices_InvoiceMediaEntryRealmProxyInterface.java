/*
 * Declares getter and setter pairs for the eight InvoiceMediaEntry fields: fid, invoiceId,
 * uploader, uploadTime, filename, description, _path and isPdf. The proxy class overrides methods
 * with the same names and types, so the two lists have to change together.
 */
package io.realm;

public interface de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxyInterface {

    public int realmGet$fid();

    public void realmSet$fid(int value);

    public int realmGet$invoiceId();

    public void realmSet$invoiceId(int value);

    /**
     * uploader is a long, unlike the int fid and invoiceId.
     */
    public long realmGet$uploader();

    public void realmSet$uploader(long value);

    public String realmGet$uploadTime();

    public void realmSet$uploadTime(String value);

    public String realmGet$filename();

    public void realmSet$filename(String value);

    public String realmGet$description();

    public void realmSet$description(String value);

    public String realmGet$_path();

    public void realmSet$_path(String value);

    public boolean realmGet$isPdf();

    public void realmSet$isPdf(boolean value);
}

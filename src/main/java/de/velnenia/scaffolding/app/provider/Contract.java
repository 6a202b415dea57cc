/*
 * Holds the fixed content URIs that callers use to reach the app's content provider, one per data
 * set (working orders, photo entries, projects, chat, human resources, customers, color
 * indicators, hours and so on). All nine share one authority and differ only in the last path
 * segment, so a resolver sends every one of them to the same provider.
 */
package de.velnenia.scaffolding.app.provider;

import android.net.Uri;

/**
 * This class defines the content-URIs of the app's content provider.
 *
 */
public final class Contract {

    /**
     * Path segments are matched as written, with their mixed upper and lower case, so a provider
     * matching these paths must use the same spelling.
     */
    public static final Uri WorkingOrderUri = Uri.parse("content://de.beta.veltanex.provider/workingorders");
    public static final Uri PhotoEntryUri = Uri.parse("content://de.beta.veltanex.provider/infomaterial");
    public static final Uri ProjectsUri = Uri.parse("content://de.beta.veltanex.provider/Project");
    public static final Uri ProfilePictureUri = Uri.parse("content://de.beta.veltanex.provider/ProfilePicture");
    public static final Uri ChatUri = Uri.parse("content://de.beta.veltanex.provider/ProjectChat");
    public static final Uri HumanResourceUri = Uri.parse("content://de.beta.veltanex.provider/humanResources");
    public static final Uri CustomerUri = Uri.parse("content://de.beta.veltanex.provider/Customers");
    public static final Uri ColorIndicatorUri = Uri.parse("content://de.beta.veltanex.provider/ColorIndicator");
    public static final Uri TimeUri = Uri.parse("content://de.beta.veltanex.provider/Hours");
}

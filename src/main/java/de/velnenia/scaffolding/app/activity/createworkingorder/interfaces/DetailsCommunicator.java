package de.velnenia.scaffolding.app.activity.createworkingorder.interfaces;

import java.util.List;

/**
 * Hands the detail page the short and long texts of the project's earlier working orders.
 */
public interface DetailsCommunicator {
    List<String> oldShortTexts();

    List<String> oldLongTexts();
}

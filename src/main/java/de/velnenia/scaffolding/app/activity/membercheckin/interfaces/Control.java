/*
 * Callbacks a member check-in controller receives: project chosen, project picking aborted, a
 * scanned string, password verified.
 */
package de.velnenia.scaffolding.app.activity.membercheckin.interfaces;

import de.velnenia.scaffolding.app.database.ProjectEntry;

public interface Control {
    void selectedProject(ProjectEntry project);
    void abortedProjectPicking();
    void scanned(String s);
    void verifiedPassword();
}

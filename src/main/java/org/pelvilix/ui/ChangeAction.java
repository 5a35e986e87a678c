/*
 * Action for edits to the project: running it sets the project's needs-save flag, then
 * re-evaluates the enabled state of every registered ArgoAction. The hasIcon arguments are
 * ignored.
 */
package org.pelvilix.ui;

import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;

public class ChangeAction extends ArgoAction {
    public ChangeAction(String key) {
        super(key);
    }
    public ChangeAction(String key, boolean hasIcon) {
        super(key);
    }
    public ChangeAction(String menu, String key) {
        super(menu, key);
        LogManager.log.debug("[ChangeAction] localize "+key+" from "+menu);
    }
    public ChangeAction(String menu, String key, boolean hasIcon) {
        super(menu, key);
        LogManager.log.debug("[ChangeAction] localize "+key+" from "+menu);
    }
    public void actionPerformed(ActionEvent ae) {
        markNeedsSave();
	// Runs after the needs-save flag is set, so actions that read the project see it.
	ArgoAction.updateAllEnabled();
    }
}

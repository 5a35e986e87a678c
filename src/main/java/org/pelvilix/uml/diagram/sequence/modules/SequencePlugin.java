/*
 * Registers the sequence diagram as a plugin. It adds a create-diagram action to the
 * ProjectBrowser menu and toolbar, and drives SequenceInstall on install and uninstall. Restore
 * and update both delegate to installed(), so each of these lifecycle calls builds a new action
 * and adds the entries again.
 */
package org.pelvilix.uml.diagram.sequence.modules;

import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.sequence.ui.ActionSequenceDiagram;
import org.pelvilix.util.plugin.PoseidonModuleInstall;

/**
 * Plugin for the sequence diagram.
 *
 */
public class SequencePlugin extends PoseidonModuleInstall {

  /**
   * Holds the action most recently added by addMenuAndToolbarEntries(). The toolbar entry is
   * removed by this reference on uninstall.
   */
  protected ActionSequenceDiagram sequenceAction;
    /**
     * Constructor.
     */
    public SequencePlugin() {
      try {
        _version = Integer.parseInt("1");
      } catch (NumberFormatException nfe1) {
        // Value of "1"
        // is invalid
        _version = -1;
      }
    }

    /*---------------------------------------------------------------------*/

    public void installed() {
        addMenuAndToolbarEntries();
        SequenceInstall.install();
    }

    public void restored() {
      // Each call creates another ActionSequenceDiagram and adds it to the menu and toolbar again.
      installed();
    }

    public void updated(int oldVersion, String oldVersionName) {
      installed();
    }

    public void uninstalled() {
        SequenceInstall.uninstall();
        removeMenuAndToolbarEntries();
    }

    /*---------------------------------------------------------------------*/

    private void addMenuAndToolbarEntries() {
      try {
          sequenceAction = new ActionSequenceDiagram();
          ProjectBrowser.getInstance().addMenuItem(sequenceAction,"CreateDiagram");
          // The key is set after the menu item is added but before the toolbar entry.
          sequenceAction.putValue(ActionSequenceDiagram.DEFAULT,"CreateSequenceDiagram");
          ProjectBrowser.getInstance().addToolbarEntry(sequenceAction);

      }
      catch (Exception e) {
          LogManager.log.error("Catched exception while updating menu bar for sequence plugin!", e);
      }
    }

    private void removeMenuAndToolbarEntries() {
        try {
          // "SequenceDiagram" matches the key that ActionSequenceDiagram passes to its super
          // constructor, which is how the menu item is found.
          ProjectBrowser.getInstance().removeMenuItem("SequenceDiagram","CreateDiagram");
          ProjectBrowser.getInstance().removeToolbarEntry(sequenceAction);
        } catch (Exception e) {
            LogManager.log.error("Catched Exception while deleting" +
                                    "menu item (Sequence)!", e);
          }
      }
}

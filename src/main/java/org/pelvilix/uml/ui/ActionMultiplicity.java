package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.poseidon.uml.model_management.MultiplicityHelper;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.pelvilix.ui.ArgoAction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.UmlAssociation;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Selection;

/**
 * Sets one of four fixed multiplicities on the first or last end of the single selected
 * association.
 */
public class ActionMultiplicity extends ArgoAction {
    ////////////////////////////////////////////////////////////////
    // member variables
    private boolean                 source;
    private MultiplicityWrapper                 multiplicity = null;

    ////////////////////////////////////////////////////////////////
    // static variables

    /**
     * The instances.
     */
    private static HashMap instances = new HashMap();

    /**
     * The names.
     */
    private static HashMap names = new HashMap();
    static {

      // Only these four multiplicities have names; any other gets an empty name and an error log.
      names.put(MultiplicityWrapper.M0_1, "ZeroToOne");
      names.put(MultiplicityWrapper.M1_1, "One");
      names.put(MultiplicityWrapper.M0_N, "ZeroToMany");
      names.put(MultiplicityWrapper.M1_N, "OneToMany");
    }

    ////////////////////////////////////////////////////////////////
    // static methods

    /**
     * Get the instance from the correct class.
     *
     * @param n The multiplicity.
     * @param src true if source, false else.
     * @return The instance.
     */
    public static synchronized ActionMultiplicity getInstance(
            MultiplicityWrapper n,
            boolean src) {
        // The key is also the action name, e.g. M0_N with src true gives
        // "MultiplicitySrcZeroToMany". Unnamed multiplicities all map to "MultiplicitySrc" or
        // "MultiplicityDest", so the instance created first is returned for all of them.
        String key = getMultiplicityName(n, src);
        ActionMultiplicity amd =
            (ActionMultiplicity) instances.get(key);
        if (amd == null) {
            amd = new ActionMultiplicity(n, src);
            instances.put(key, amd);
        }
        return amd;
    }

    ////////////////////////////////////////////////////////////////
    // constructors

    /**
     * The constructor.
     *
     * @param n The multiplicity wrapper.
     * @param src true if source, false else
     */
    private ActionMultiplicity(MultiplicityWrapper n, boolean src) {
        super("Core", getMultiplicityName(n, src));
        source = src;
        multiplicity = n;
    }

    ////////////////////////////////////////////////////////////////
    // main methods

    public void actionPerformed(ActionEvent ae) {
      UserInterfaceManager ui = UserInterfaceManager.getInstance();
      Editor ce = ui.getCurrentDiagramEditor();

      Vector sels = ce.getSelectionManager().selections();
      // Acts only when exactly one item is selected; its fig's owner must be a UmlAssociation, or
      // the cast throws.
      if (sels.size() == 1) {
        UmlAssociation ass = (UmlAssociation)((Selection) sels.firstElement())
            .getContent().getOwner();
        List ends = ass.getConnection();
        AssociationEnd ae2 = null;
        if (source) {
           // Source means the first connection end and destination the last; ends in between are
           // never set.
           ae2 = (AssociationEnd)ends.get(0);
        }
        else {
          ae2 = (AssociationEnd)ends.get(ends.size() - 1);
        }
        MultiplicityHelper.getInstance().setMultiplicity(ae2, multiplicity);
      }
    }

    ////////////////////////////////////////////////////////////////
    // static services

    /**
     * Get the name of the multiplicity.
     *
     * @param n The multiplicity.
     * @param src true if source, false else.
     * @return The name.
     */
    private static String getMultiplicityName(MultiplicityWrapper n, boolean src) {
        return "Multiplicity" + (src ? "Src" : "Dest") + getNameFor(n);
    }

    /**
     * Get the name for the multiplicity.
     *
     * @param n The multiplicity.
     * @return The name.
     */
    private static String getNameFor(MultiplicityWrapper n) {
        String name = (String) names.get(n);
        if (name == null) {
            name = "";
            // n must not be null, since it is printed here when its name is missing.
            LogManager.log.error("[ActionMultiplicity] Name not found for muliplicity: "
                            + n.toString());
        }
        return name;
    }
}

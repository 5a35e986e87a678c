/*
 * Adds three rows of radio buttons to each class-fig style panel; they show or hide the package,
 * operation and attribute compartments of the selected class figs. panelCreated builds a
 * ClassVisibilityPanel, which adds its rows to the style panel and registers with TargetManager.
 * After that, every target change recomputes which button is selected. A row selects Shown or
 * Hidden when all contributing figs agree, and an invisible third button when they differ or none
 * exist. Clicking Shown or Hidden calls applyVisibility, which sets that compartment on every
 * FigClass in the current target.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.ui.StylePanelFig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.pelvilix.ui.Target;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.ui.FigNodeModelElement;
import org.tigris.gef.presentation.Fig;

/**
 * Adds package, operation and attribute visibility buttons to the
 * style panel for class figs.
 */
public class ClassStylePanelExtension
    implements StylePanelFig.PanelExtension
{


    /**
     * @see com.belvidex.poseidon.ui.StylePanelFig.PanelExtension#
     *      panelCreated(com.belvidex.poseidon.ui.StylePanelFig)
     */
    public void panelCreated(StylePanelFig stylePanel)
    {
        // The new panel is not stored here. Its constructor adds its rows to the style panel and
        // registers it as a TargetManager listener.
        new ClassVisibilityPanel(stylePanel);
    }
    
    /**
     * The kinds only choose which setter applyVisibility calls. Any other value calls no setter,
     * but endTrans still runs for each class fig.
     */
    private static final int PACKAGE_KIND = 1;
    private static final int OPERATION_KIND = 2;
    private static final int ATTRIBUTE_KIND = 3;
    
    /**
     * Keeps the visibility buttons in sync with the current target.
     */
    private static class ClassVisibilityPanel 
        implements TargetManager.Listener
    {
        private JLabel packagesLabel = SwingFactory.makeLabel(
                "UMLMenu", "Packages", null);
        private JLabel operationsLabel = SwingFactory.makeLabel(
                "UMLMenu", "Operations", null);
        private JLabel attributesLabel = SwingFactory.makeLabel(
                "UMLMenu", "Attributes", null);
        private JRadioButton packageShownButton =
            SwingFactory.makeRadioButton("UMLMenu", "Shown");
        private JRadioButton packageHiddenButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        /**
         * The indeterminate buttons are never made visible and get no action listener. They exist
         * only so a row can show no visible selection.
         */
        private JRadioButton packageIndeterminateButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        private JRadioButton operationShownButton =
            SwingFactory.makeRadioButton("UMLMenu", "Shown");
        private JRadioButton operationHiddenButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        private JRadioButton operationIndeterminateButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        private JRadioButton attributeShownButton =
            SwingFactory.makeRadioButton("UMLMenu", "Shown");
        private JRadioButton attributeHiddenButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        private JRadioButton attributeIndeterminateButton =
            SwingFactory.makeRadioButton("UMLMenu", "Hidden");
        /**
         * Each group keeps its shown, hidden and indeterminate buttons mutually exclusive. A
         * ButtonGroup ignores setSelected(false) on its selected button, so selecting the
         * indeterminate one is how the other two are cleared.
         */
        private ButtonGroup packageButtonGroup = new ButtonGroup();
        private ButtonGroup operationButtonGroup = new ButtonGroup();
        private ButtonGroup attributeButtonGroup = new ButtonGroup();
        
        /**
         * One listener serves all six visible buttons and maps the clicked button, by identity, to
         * a kind and a visibility flag. handleTargetChanged uses setSelected, which fires no
         * action events, so refreshing the buttons never writes back to the figs.
         */
        private ActionListener radioActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ve) {
                Object src = ve.getSource();
                if (src == packageShownButton) {
                    applyVisibility(PACKAGE_KIND, true);
                } else if (src == packageHiddenButton) {
                    applyVisibility(PACKAGE_KIND, false);
                } else if (src == operationShownButton) {
                    applyVisibility(OPERATION_KIND, true);
                } else if (src == operationHiddenButton) {
                    applyVisibility(OPERATION_KIND, false);
                } else if (src == attributeShownButton) {
                    applyVisibility(ATTRIBUTE_KIND, true);
                } else if (src == attributeHiddenButton) {
                    applyVisibility(ATTRIBUTE_KIND, false);
                }
            }
        };
        
        /**
         * The constructor.
         */
        ClassVisibilityPanel(StylePanelFig stylePanel)
        {
            // GridLayout(1, 0, 4, 0) gives a single row with one column per button and a 4-pixel
            // horizontal gap. Placing the row at WEST of a BorderLayout keeps the buttons at their
            // preferred width instead of stretching them across the panel.
            JPanel packageRow =
                new JPanel(new GridLayout(1, 0, 4, 0));
            packageButtonGroup.add(packageShownButton);
            packageButtonGroup.add(packageHiddenButton);
            packageButtonGroup.add(packageIndeterminateButton);
            packageRow.add(packageShownButton);
            packageRow.add(packageHiddenButton);
            packageRow.add(packageIndeterminateButton);
            // hidden button, selected when the figs disagree
            packageIndeterminateButton.setVisible(false);
            JPanel packagePanel = new JPanel(new BorderLayout());
            packagePanel.add(packageRow, BorderLayout.WEST);
            
            // All three rows register under the same FIG_CLASS_CONFIG_KEY. The two leading numbers
            // differ per row, (0,1), (0,2) and (1,2), and StylePanelFig interprets them.
            stylePanel.addConfig(0, 1,
                FIG_CLASS_CONFIG_KEY,
                packagesLabel,
                packagePanel);
            
            JPanel operationRow =
                new JPanel(new GridLayout(1, 0, 4, 0));
            operationButtonGroup.add(operationShownButton);
            operationButtonGroup.add(operationHiddenButton);
            operationButtonGroup.add(operationIndeterminateButton);
            operationRow.add(operationShownButton);
            operationRow.add(operationHiddenButton);
            operationRow.add(operationIndeterminateButton);
            // hidden button, selected when the figs disagree
            operationIndeterminateButton.setVisible(false);
            JPanel operationPanel = new JPanel(new BorderLayout());
            operationPanel.add(operationRow, BorderLayout.WEST);

            stylePanel.addConfig(0, 2,
                FIG_CLASS_CONFIG_KEY,
                operationsLabel,
                operationPanel);
            
            JPanel attributeRow =
                new JPanel(new GridLayout(1, 0, 4, 0));
            attributeButtonGroup.add(attributeShownButton);
            attributeButtonGroup.add(attributeHiddenButton);
            attributeButtonGroup.add(attributeIndeterminateButton);
            attributeRow.add(attributeShownButton);
            attributeRow.add(attributeHiddenButton);
            attributeRow.add(attributeIndeterminateButton);
            // hidden button, selected when the figs disagree
            attributeIndeterminateButton.setVisible(false);
            JPanel attributePanel = new JPanel(new BorderLayout());
            attributePanel.add(attributeRow, BorderLayout.WEST);

            stylePanel.addConfig(1, 2,
                FIG_CLASS_CONFIG_KEY,
                attributesLabel,
                attributePanel);
            
            packageShownButton.addActionListener(radioActionListener);
            packageHiddenButton.addActionListener(radioActionListener);
            operationShownButton.addActionListener(radioActionListener);
            operationHiddenButton.addActionListener(radioActionListener);
            attributeShownButton.addActionListener(radioActionListener);
            attributeHiddenButton.addActionListener(radioActionListener);
            
            // The listener is registered before the first call, so the buttons start from the
            // current target instead of staying unselected until the first change.
            TargetManager.get().addListener(this);
            handleTargetChanged(null, TargetManager.get().getTarget());
        }

        /**
         * @see org.pelvilix.ui.TargetManager.Listener
         *      #handleTargetChanged(org.pelvilix.ui.Target,
         *                           org.pelvilix.ui.Target)
         */
        public void handleTargetChanged(
                Target oldTarget,
                Target newTarget)
        {
            // Each Possible flag records whether at least one fig contributed to that compartment.
            // Each State starts null and takes TRUE or FALSE from the first contributing fig.
            boolean packagePossible = false;
            boolean operationPossible = false;
            boolean attributePossible = false;
            // Only the new target is read. oldTarget is ignored and is null when the constructor
            // makes the first call.
            List targetFigs = newTarget.getFigs();
            Boolean packageState = null;
            Boolean operationState = null;
            Boolean attributeState = null;
            for (Iterator iter = targetFigs.iterator(); iter.hasNext(); ) {
                Fig fig = (Fig) iter.next();
                if (fig instanceof FigClass) {
                    FigClass figClass = (FigClass) fig;
                    boolean op = figClass.isOperationVisible();
                    // The first class fig sets the state; later figs can only clear it to null on
                    // disagreement, and once null it stays null. For example, operation visibility
                    // true, true, false across three figs gives TRUE, TRUE, then null.
                    if (!operationPossible) {
                        operationState = op ? Boolean.TRUE : Boolean.FALSE;
                    } else {
                        if (operationState != null
                                && operationState.booleanValue() != op) {
                            operationState = null;
                        }
                    }
                    operationPossible = true;

                    boolean pk = figClass.isPackageVisible();
                    if (!packagePossible) {
                        packageState = pk ? Boolean.TRUE : Boolean.FALSE;
                    } else {
                        if (packageState != null
                                && packageState.booleanValue() != pk) {
                            packageState = null;
                        }
                    }
                    packagePossible = true;
                    
                    // A fig that is also a FigInterface counts for packages and operations but not
                    // attributes. A selection of interfaces only therefore leaves the attribute
                    // row disabled, with its indeterminate button selected.
                    if (!(fig instanceof FigInterface)) {
                        boolean at = figClass.isAttributeVisible();
                        if (!attributePossible) {
                            attributeState = at ? Boolean.TRUE : Boolean.FALSE;
                        } else {
                            if (attributeState != null
                                    && attributeState.booleanValue() != at) {
                                attributeState = null;
                            }
                        }
                        attributePossible = true;
                    }
                }
            }

            // Update package visibility button
            packageShownButton.setSelected(Boolean.TRUE.equals(packageState));
            // Exactly one button per row ends up selected: TRUE selects Shown, FALSE selects
            // Hidden, and null selects the invisible button so neither visible one looks checked.
            packageHiddenButton.setSelected(Boolean.FALSE.equals(packageState));
            packageIndeterminateButton.setSelected(null == packageState);
            
            // With no FigClass in the target the state stays null and both visible buttons are
            // disabled.
            packageShownButton.setEnabled(packagePossible);
            packageHiddenButton.setEnabled(packagePossible);
            
            // Update operation visibility button
            operationShownButton.setSelected(
                    Boolean.TRUE.equals(operationState));
            operationHiddenButton.setSelected(
                    Boolean.FALSE.equals(operationState));
            operationIndeterminateButton.setSelected(null == operationState);
            
            operationShownButton.setEnabled(operationPossible);
            operationHiddenButton.setEnabled(operationPossible);
            
            // Update attribute visibility button
            attributeShownButton.setSelected(
                    Boolean.TRUE.equals(attributeState));
            attributeHiddenButton.setSelected(
                    Boolean.FALSE.equals(attributeState));
            attributeIndeterminateButton.setSelected(null == attributeState);
            
            attributeShownButton.setEnabled(attributePossible);
            attributeHiddenButton.setEnabled(attributePossible);
        }

        /**
         * @param kind which compartment to change
         * @param visible whether it is shown
         */
        private void applyVisibility(final int kind, final boolean visible)
        {
            // The current target is read again at click time rather than reusing the figs seen by
            // handleTargetChanged.
            Target target = TargetManager.get().getTarget();
            int nCntFigs = target.getFigCount();
            
            for (int i = 0; i < nCntFigs; i++) {
                Fig fig = target.getFig(i);
                
                // Figs that are not class figs are skipped in a mixed selection. Figs that are
                // FigInterface are not singled out here, so the attribute setter is called on them
                // too.
                if (!(fig instanceof FigClass)) {
                    continue;
                }
                
                // After the switch, endTrans is called on each class fig through a cast to
                // FigNodeModelElement, once per changed fig.
                FigClass figClass = (FigClass) fig;
                switch (kind) {
                    case PACKAGE_KIND:
                        figClass.setPackageVisible(visible);
                        break;
                    case OPERATION_KIND:
                        figClass.setOperationVisible(visible);
                        break;
                    case ATTRIBUTE_KIND:
                        figClass.setAttributeVisible(visible);
                        break;
                }
                ((FigNodeModelElement) figClass).endTrans();
            }
            
        }
    }
    
    /**
     * The configuration key.
     */
    public static final String FIG_CLASS_CONFIG_KEY =
        "static_structure::FigClass";
    
}

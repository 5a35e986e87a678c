/*
 * Builds Swing buttons, menus, check boxes, radio buttons and labels, configured either from a
 * resource bundle key pair or from an existing Action. Both sources are turned into an
 * ActionProperties object, which is then written onto a button by applySpec or onto a label by
 * applyLabelResources. makeLabel stores its keys on the label as client properties and records the
 * label in a set. A Localizer listener registered when the class loads walks that set and
 * reapplies resources whenever the locale changes.
 */
package com.belvidex.poseidon.swingx;

import com.belvidex.poseidon.util.Compatibility;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.WeakHashSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.util.SwingUtil;

/**
 * Only static members are used; the private constructor at the end prevents instances.
 */
public class SwingFactory {

    /**
     * Shared across all buttons: the accelerator keystroke fires this with the button as source,
     * and doClick makes the key press behave like a mouse click, including firing the button's own
     * listeners.
     */
    private static ActionListener clickAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            ((AbstractButton)e.getSource()).doClick();
        }
    };
    /**
     * Client property keys under which makeLabel stores a label's bundle and resource keys for
     * applyLabelResources to read back later.
     */
    private static final String BUNDLE_KEY = "RESOURCE_BUNDLE_KEY";
    private static final String RESOURCE_KEY = "RESOURCE_KEY_KEY";
    /**
     * Holds the labels made by makeLabel; only these are refreshed on a locale change.
     */
    private static Set labels = new WeakHashSet();
    private static Localizer.Listener localeListener = new Localizer.Listener() {
        public void localeChanged() {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                JLabel label = (JLabel) it.next();
                // Entries can come back null from the set's iterator, so they are skipped rather
                // than passed on.
                if ( label != null )
                    applyLabelResources(label);
            }
        }
    };

    static {
        // Runs once, when the class loads, so that labels created at any later time are covered by
        // the same single listener.
        Localizer.addListener(localeListener);
    }
    
    public static void configureAction(Action action, String bundleKey, String resourceKey) {
        ActionProperties props = new ActionProperties(bundleKey, resourceKey);
        props.apply(action);
    }

    public static JMenu makeMenu(String bundleKey, String resourceKey) {
        ArgoAction action = new ArgoAction(bundleKey, resourceKey);
        return new ActionMenu(action);
    }

    public static JMenuItem makeMenuItem(final Action action) {
        return new ActionMenuItem(action);
    }

    /**
     * @param target NULL is OK
     */
    public static JLabel makeLabel(String bundleKey, String resourceKey, JComponent target) {
        JLabel label = new JLabel();
        // The keys must be stored before applyLabelResources runs, because it reads them back from
        // these client properties.
        label.putClientProperty(BUNDLE_KEY, bundleKey);
        label.putClientProperty(RESOURCE_KEY, resourceKey);
        // Set before resources are applied, so that the tooltip fallback can copy the target's
        // tooltip.
        if (target != null) {
            label.setLabelFor(target);
        }
        applyLabelResources(label);
        labels.add(label);
        return label;
    }

    /**
     * applySpec treats instances of ActionIconButton as icon-only: it hides their text and uses
     * the action text as the tooltip.
     */
    public static JButton makeToolBarButton(Action action) {
        return new ActionIconButton(action);
    }

    public static JButton makeButton(Action action) {
        return new ActionButton(action);
    }

    public static JButton makeButton(String bundleKey, String resourceKey) {
        return makeButton(new ArgoAction(bundleKey, resourceKey));
    }

    public static JCheckBox makeCheckBox(String bundleKey, String resourceKey) {
        return makeCheckBox(new ArgoAction(bundleKey, resourceKey));
    }

    public static JCheckBox makeCheckBox(Action action) {
        return new ActionCheckBox(action);
    }

    public static JRadioButton makeRadioButton(final Action action) {
        return new ActionRadioButton(action);
    }

    public static JRadioButton makeRadioButton(String bundleKey, String resourceKey) {
        return makeRadioButton(new ArgoAction(bundleKey, resourceKey));
    }

    public static JRadioButtonMenuItem makeRadioButtonMenuItem(Action action) {
        return new ActionRadioMenuItem(action);
    }

    /**
     * Applies the given properties to an existing button.
     */
    private static void applySpec(AbstractButton button, final ActionProperties props) {
        button.setName(props.key);

        boolean iconOnly = (button instanceof ActionIconButton);
        if (iconOnly) {
            button.putClientProperty("hideActionText",
                (props.icon != null ? Boolean.TRUE : Boolean.FALSE));
        }
        button.setIcon(props.icon);
        // Icon-only buttons get null text; all others show props.text.
        button.setText(iconOnly ? null : props.text);

        // Set the tooltip, using the action text in case of an icon-only action with no tooltip
        SwingUtil.setToolTipText(
            button,
            iconOnly && (props.tooltip == null || props.tooltip.length() == 0) ? props.text
                : props.tooltip);

        // A second icon assignment happens only when the button reports a different icon from
        // props.icon.
        if (props.icon != null && props.icon != button.getIcon()) {
            button.setIcon(props.icon);
        }
        // The keystroke is bound only if the button has no action for it yet, so configuring the
        // same button repeatedly does not stack bindings; menu items also show the accelerator.
        if (props.accelerator != null && button.getActionForKeyStroke(props.accelerator) == null) {
            button.registerKeyboardAction(clickAction, props.accelerator, JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (button instanceof JMenuItem) {
                ((JMenuItem)button).setAccelerator(props.accelerator);
            }
        }
        if (!iconOnly) {
            // A missing mnemonic sets 0, which clears any earlier mnemonic.
            button.setMnemonic(props.mnemonic != null && iconOnly == false ? props.mnemonic.intValue() : 0);
            // An explicit index wins; otherwise, for text "Save As" and key 'A', the upper-case
            // match is at 5 and the lower-case one at 1, so 1 is underlined.
            int mnemonicIndex = props.mnemonicIndex == null
                ? indexOfMnemonic(props.text, props.mnemonic)
                : props.mnemonicIndex.intValue();
            Compatibility.setButtonMnemonicIndex(button, mnemonicIndex);
        }
        button.setEnabled(props.enabled);
    }

    /**
     * Applies the resources found under the given bundle and resource key to a button.
     */
    private static void applyResources(
        AbstractButton button,
        String bundleKey,
        String resourceKey) {
        ActionProperties props = new ActionProperties(bundleKey, resourceKey);
        applySpec(button, props);
    }

    public static void configureButton(AbstractButton button, Action action) {
        ActionProperties props = new ActionProperties(action);
        applySpec(button, props);
    }

    private static void applyLabelResources(JLabel label) {
        // Null keys are possible for labels not made by makeLabel; ActionProperties receives them
        // as they are.
        String bundleKey = (String)label.getClientProperty(BUNDLE_KEY);
        String resourceKey = (String)label.getClientProperty(RESOURCE_KEY);
        ActionProperties props = new ActionProperties(bundleKey, resourceKey);
        label.setText(props.text);
        label.setName(props.key);
        label.setIcon(props.icon);
        if (props.mnemonic == null) {
            label.setDisplayedMnemonic(0);
        } else {
            label.setDisplayedMnemonic(props.mnemonic.intValue());
        }
        // Without an explicit index, labels search the text for the mnemonic as buttons do.
        if (props.mnemonicIndex == null) {
            Compatibility.setLabelMnemonicIndex(label, indexOfMnemonic(props.text, props.mnemonic));
        } else {
            Compatibility.setLabelMnemonicIndex(label, props.mnemonicIndex.intValue());
        }
        // Without its own tooltip, a label copies its target's tooltip; with no JComponent target,
        // the label's existing tooltip is left unchanged.
        if (props.tooltip != null) {
            SwingUtil.setToolTipText(label, props.tooltip);
        } else {
            Component target = label.getLabelFor();
            if (target != null && target instanceof JComponent) {
                SwingUtil.setToolTipText(label, ((JComponent)target).getToolTipText());
            }
        }
    }

    /**
     * Returns -1 for null text, a null key or key 0; otherwise it returns the earliest index of
     * either case form, so "Open" with key 'O' gives 0.
     */
    static int indexOfMnemonic(String text, Integer key) {
        if (text == null || key == null || key.intValue() == 0) {
            return -1;
        }
        char upper = Character.toUpperCase((char)key.intValue());
        char lower = Character.toLowerCase((char)key.intValue());
        int upperIndex = text.indexOf(upper);
        int lowerIndex = text.indexOf(lower);
        if (upperIndex == -1) {
            return lowerIndex;
        }
        if (lowerIndex == -1) {
            return upperIndex;
        }
        return (lowerIndex < upperIndex ? lowerIndex : upperIndex);
    }

    /**
     * Cannot be instantiated
     */
    private SwingFactory() {
        /*empty*/
    }
}

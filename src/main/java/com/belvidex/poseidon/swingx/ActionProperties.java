/*
 * Gathers an action's display properties (text, key, tooltip, mnemonic and its index, icon,
 * accelerator and enabled flag) and writes them into an Action through apply. They come either
 * from a localized bundle, as suffixed keys under an id, or from an existing Action. When bundle
 * entries are missing, the mnemonic defaults to 0, enabled defaults to true and the other
 * properties stay null. Unparsable index and enabled values and missing icons are logged, and the
 * defaults are kept.
 */
package com.belvidex.poseidon.swingx;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.IconLoader;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.pelvilix.ui.SplashScreen;

class ActionProperties {
    String text;
    /**
     * Holds the bundle value of id_name when present, otherwise the id itself; apply stores it
     * under Action.DEFAULT.
     */
    String key;
    String tooltip;
    Integer mnemonic;
    /**
     * Stays null unless a parsable id_mnemonic_index is given, and ActionButtonSync then searches
     * the text for the mnemonic instead.
     */
    Integer mnemonicIndex;
    ImageIcon icon;
    KeyStroke accelerator;
    boolean enabled;

    private final static Random RANDOM = new Random();

    /**
     Make sure to have an id=text entry in the given bundle
     */
    public ActionProperties(String resource, String id) {
        // text is mandatory
        this.text = Localizer.get(resource, id);
        // In this mode the text is lowercased, each 's' becomes 'z', and about one character in
        // five is uppercased at random, so "Save" may become "zAve".
        if (SplashScreen.isHadez()) {

            StringBuffer buf = new StringBuffer(text.toLowerCase());
            for (int i = 0; i < buf.length(); i++) {
                char c = buf.charAt(i);
                if (c == 's') c = 'z';
                if (Math.abs(RANDOM.nextInt()) % 5 == 0) c = Character.toUpperCase(c);
                buf.setCharAt(i, c);
            }
            this.text = new String(buf);

        }

        if (Localizer.containsKey(resource, id + "_name")) {
            this.key = Localizer.get(resource, id + "_name");
        } else {
            this.key = id;
        }

        if (Localizer.containsKey(resource, id + "_mnemonic")) {
            String mkey = Localizer.get(resource, id + "_mnemonic");
            if (mkey.length() > 0) {
                char c = mkey.charAt(0);
                // The character's code becomes the mnemonic, so a value of "x" gives 120.
                this.mnemonic = new Integer(c);
            }
        }

        // A missing or empty id_mnemonic leaves the mnemonic at 0.
        if (this.mnemonic == null) {
            this.mnemonic = new Integer(0);
        }

        if (Localizer.containsKey(resource, id + "_mnemonic_index")) {
            String _index = Localizer.get(resource, id + "_mnemonic_index");
            if (_index != null && _index.length() > 0) {
                try {
                    int i = Integer.parseInt(_index);
                    mnemonicIndex = new Integer(i);
                }
                catch (NumberFormatException nfe) {
                    // After a parse failure the index stays null.
                    LogManager.log.error(
                            "[SwingFactory] Cannot parse mnemonic index in bundle " + resource + ": " + id + "_mnemonic_index" + "=" + _index);
                    // we'll try the good old "find first hit" approach
                }
            }
        }

        // tooltip is optional
        if (Localizer.containsKey(resource, id + "_tooltip")) {
            this.tooltip = Localizer.get(resource, id + "_tooltip");
        }

        // if found updates the icon value
        if (Localizer.containsKey(resource, id + "_icon")) {
            String iconName = Localizer.get(resource, id + "_icon");
            icon = IconLoader.get(iconName);
            // A missing icon is logged and icon stays null.
            if (icon == null) {
                LogManager.log.error("[SwingFactory] icon not found: " + iconName);
            }
        }

        // if found updates the accelerator
        if (Localizer.containsKey(resource, id + "_accelerator")) {
            this.accelerator = Localizer.getKeyStroke(resource,
                    id + "_accelerator");
        }

        // Default state is enabled
        enabled = true;

        if (Localizer.containsKey(resource, id + "_enabled")) {
            String b = Localizer.get(resource, id + "_enabled");
            // Only "false" disables the action. Any other value than "true", such as "yes", is
            // logged and the action stays enabled.
            if (!"true".equals(b)) {
                // If false then it should be disabled but if its anything else
                // then log an error then default to enabled
                if ("false".equals(b)) {
                    enabled = false;
                } else {
                    LogManager.log.error("Invalid value for " + id + "_enabled: " + b);
                }
            }
        }
    }

    public ActionProperties(Action a) {
        this.key = (String) a.getValue(Action.DEFAULT);
        this.text = (String) a.getValue(Action.NAME);
        this.icon = toImageIcon((Icon) a.getValue(Action.SMALL_ICON));
        this.tooltip = (String) a.getValue(Action.SHORT_DESCRIPTION);
        this.accelerator = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
        Integer mnemonic = (Integer) a.getValue(Action.MNEMONIC_KEY);
        // A null mnemonic becomes 0, matching the bundle constructor's default.
        this.mnemonic = mnemonic != null ? mnemonic : new Integer(0);
        this.mnemonicIndex = (Integer) a.getValue("MnemonicIndex");
        this.enabled = a.isEnabled();
    }

    /** An action may hold any Icon; one that is not an ImageIcon is painted into an image. */
    static ImageIcon toImageIcon(Icon icon) {
        if (icon == null || icon instanceof ImageIcon) {
            return (ImageIcon) icon;
        }
        // BufferedImage rejects sizes of zero, so an icon with no size still yields a 1x1 image.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        // paintIcon needs a component argument, and a new JLabel serves as one.
        icon.paintIcon(new JLabel(), g, 0, 0);
        g.dispose();
        return new ImageIcon(image);
    }

    /**
     * Every field is written, nulls included. For actions that fire property changes on putValue,
     * such as AbstractAction, bound buttons then update through ActionButtonSync.
     */
    public void apply(Action a) {
        a.putValue(Action.DEFAULT, this.key);
        a.putValue(Action.NAME, this.text);
        a.putValue(Action.SMALL_ICON, this.icon);
        a.putValue(Action.SHORT_DESCRIPTION, this.tooltip);
        a.putValue(Action.ACCELERATOR_KEY, this.accelerator);
        a.putValue(Action.MNEMONIC_KEY, this.mnemonic);
        a.putValue("MnemonicIndex", this.mnemonicIndex);
        a.putValue("enabled", this.enabled ? Boolean.TRUE : Boolean.FALSE);
        a.setEnabled(this.enabled);
    }
}

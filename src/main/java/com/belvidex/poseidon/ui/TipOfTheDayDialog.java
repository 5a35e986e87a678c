package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;
import com.belvidex.services.util.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.SplashScreen;
import org.pelvilix.util.BrowserLauncher;
import org.pelvilix.util.SwingUtil;

/*
 * The "Did you know" dialog.
 * Whether it is enabled and the last seen tip are kept in the configuration.
 *
 * Tips are read from the "Tip" localization bundle.
 * <p>Tips whose keys start with the CE prefix are only shown in the
 * CE product line.
 */
public class TipOfTheDayDialog extends PoseidonDialog {

    private static TipOfTheDayDialog _instance;

    private String _fontName;
    private int _fontSize;

    private JPanel _buttonPanel;
    private JPanel _spacerPanel;
    private JButton _closeButton;
    private JButton _nextButton;
    private JButton _previousButton;
    private JCheckBox _showTipCheckBox;

    private ImageIcon _defaultImage;
    private JLabel _imageLabel;
    private JLabel _titleLabel;
    private JEditorPane _tipPane;

    private List _tips;
    int _currentIndex = 0;

    private final String TIP_KEY_PREFIX = "TipOfTheDayDialog.Tip.";
    private final String TIP_CE_KEY_PREFIX = "TipOfTheDayDialog.TipCE.";

    private final String IMAGE_SUFFIX = ".Image";

    /**
     * Shows the Dialog.
     */
    public static void showIt() {
        if (_instance == null) {
            _instance = new TipOfTheDayDialog();
        }
        _instance.setVisible(true);
    }

    /**
     * Creates and initializes the Tip Of The Day dialog
     */
    private TipOfTheDayDialog() {
        super(ProjectBrowser.getInstance(), "Tip", "TipOfTheDayDialog.Title");

        // Load tips
        loadTips();

        // Create and show the GUI
        createComponents();
        buildLayout();

        // The stored value is the last tip shown, and showNextTip advances past it, so a reopened
        // dialog starts on the following tip. A stored 4 with 10 tips shows tip 5; a stored 12
        // with 10 tips wraps to 3.
        _currentIndex = Configuration.getInteger(ConfigurationKeys.KEY_DIDYOUKNOW_LASTITEM);
        showNextTip();

        // These make the dialog respond to the Esc key
        getRootPane().registerKeyboardAction(
            _buttonListener,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        _tipPane.setEditable(false);
        _tipPane.setContentType("text/html");

        _tipPane.addHyperlinkListener(BrowserLauncher.g);

        // Performs display specific initialization
        onDisplay();

        // Modifies title label for HTML usage
        String title = "<html>" + "<b><p style=\"font: " + (_fontSize + 2) + "pt " + _fontName + "\">" + _titleLabel.getText() + "</p></b>" + "</html>";
        // The title is two points larger than the tip text. With a 12pt Label.font, tips use 15pt
        // and the title 17pt. This has to follow onDisplay, which sets the font fields.
        _titleLabel.setText(title);

        setSize(600, 310);
        SwingUtil.centerOnScreen(this);
    }

    /**
     * Performs initialization specific for this look.
     */
    protected void onDisplay() {
        // These components are made transparent so the white background of the content panel shows
        // through.
        _buttonPanel.setOpaque(false);
        _showTipCheckBox.setOpaque(false);
        _tipPane.setOpaque(false);
        _spacerPanel.setOpaque(false);

        // font name
        Font font = UIManager.getFont("Label.font");
        SwingUtil.makePreferSameSize(
            new JComponent[] { _previousButton, _nextButton, _closeButton });
        _fontName = font.getFontName();
        // Tip text is three points larger than Label.font.
        _fontSize = font.getSize() + 3;

        // adjust image alignment
        _imageLabel.setVerticalAlignment(SwingConstants.TOP);
        _imageLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Renders the current tip again now that _fontName and _fontSize are set and the pane is
        // in HTML mode. The first render in the constructor ran before both.
        updateTipView();
    }

    /**
     * Loads all the tips specified in the localization bundle.  Put all the
     * tips with keys in TIP_KEY_PREFIX to the List tips.
     */
    private void loadTips() {
        _tips = new ArrayList();
        // Tips are added in the key set's iteration order, so a saved index only means the same
        // tip while that order stays the same.
        Set keys = Localizer.getKeys("Tip");
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {

            String key = (String) iter.next();
            // Accepts keys with either tip prefix. Keys ending in ".Image" are skipped because
            // they name the image of the tip with the same key minus that suffix.
            if ((key.startsWith(TIP_KEY_PREFIX)
                || key.startsWith(TIP_CE_KEY_PREFIX))
                && !key.endsWith(IMAGE_SUFFIX)) {
                // Tips under the CE prefix are only added when the product line is "CE".
                if (!key.startsWith(TIP_CE_KEY_PREFIX)
                    || PoseidonCoreConnector.getProductLine().equals("CE")) {

                    String tip = Localizer.get("Tip", key);
                    String imageName = Localizer.get("Tip", key + IMAGE_SUFFIX);
                    TipEntry entry = new TipEntry(tip, imageName);
                    _tips.add(entry);
                }
            }
        }
        if (SplashScreen.isHadez())
            _tips.add(
                new TipEntry(
                    "Did you know that Kendrick behaves like Louis de Funes?",
                    "TipGeneral"));
    }

    /**
     * Reloads the tips and refreshes the view after a locale change.
     */
    protected void onLocaleChanged() {
        // Tips are read again so they come from the bundle of the new locale, and the tip at
        // _currentIndex is redisplayed.
        super.onLocaleChanged();
        // Load tips
        loadTips();
        updateTipView();
    }

    /**
     * Build the layout for this dialog.
     */
    private void buildLayout() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        // Force all the buttons to be same size
        SwingUtil.makePreferSameSize(
            new JComponent[] { _previousButton, _nextButton, _closeButton });

        // Put the bottom buttons at the bottom of the dialog
        _buttonPanel = new JPanel(new GridBagLayout());
        _buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        _buttonPanel.add(_previousButton, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        _buttonPanel.add(_nextButton, gridBagConstraints);

        gridBagConstraints.gridx = 2;

        // The spacer takes all extra width, which keeps Previous and Next at the left and Close at
        // the right.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        _spacerPanel = new JPanel();
        _buttonPanel.add(_spacerPanel, gridBagConstraints);

        gridBagConstraints.gridx = 3;

        gridBagConstraints.weightx = 0.0;
        _buttonPanel.add(_closeButton, gridBagConstraints);

        // Layout the title label
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.fill = GridBagConstraints.BOTH;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;

        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;

        // The title spans both columns, above the tip text and the image.
        panelConstraints.gridwidth = 2;
        panelConstraints.gridheight = 1;
        panelConstraints.weightx = 0.0;
        panelConstraints.weighty = 0.0;
        panel.add(_titleLabel, panelConstraints);

        // Layout the tip pane
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 1;
        panelConstraints.gridwidth = 1;
        panelConstraints.gridheight = 1;
        // Extra width is shared 80/20 between the tip text and the image.
        panelConstraints.weightx = 0.8;
        panelConstraints.weighty = 1.0;
        panel.add(_tipPane, panelConstraints);

        // Layout the image
        panelConstraints.gridx = 1;
        panelConstraints.gridy = 1;
        panelConstraints.gridwidth = 1;
        panelConstraints.gridheight = 1;
        panelConstraints.weightx = 0.2;
        panelConstraints.weighty = 1.0;
        panelConstraints.anchor = GridBagConstraints.NORTHEAST;
        panel.add(_imageLabel, panelConstraints);

        // Layout the showTips check box
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 2;

        panelConstraints.gridwidth = 2;
        panelConstraints.gridheight = 1;
        panelConstraints.weightx = 0.0;
        panelConstraints.weighty = 0.0;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(_showTipCheckBox, panelConstraints);

        // Layout the bottom button panel
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 3;

        panelConstraints.gridwidth = 2;
        panelConstraints.gridheight = 1;
        panelConstraints.weightx = 1.0;
        panelConstraints.anchor = GridBagConstraints.WEST;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(_buttonPanel, panelConstraints);

        panel.setBackground(Color.white);

        setContentPane(panel);
    }

    /**
     * Creates the GUI elements for this dialog.
     */
    private void createComponents() {
        // Create the buttons
        _closeButton =
            SwingFactory.makeButton("Tip", "TipOfTheDayDialog.CloseButton");
        // All three buttons and the Esc key share one listener, which dispatches on the event
        // source.
        _closeButton.addActionListener(_buttonListener);

        _nextButton =
            SwingFactory.makeButton("Tip", "TipOfTheDayDialog.NextTipButton");
        _nextButton.addActionListener(_buttonListener);

        _previousButton =
            SwingFactory.makeButton(
                "Tip",
                "TipOfTheDayDialog.PreviousTipButton");
        _previousButton.addActionListener(_buttonListener);

        // Load the tip of the day image
        _defaultImage =
            IconLoader.get(Localizer.get("Tip", "TipOfTheDayDialog.TipDefaultImage"));

        _titleLabel =
            SwingFactory.makeLabel(
                "Tip",
                "TipOfTheDayDialog.DidYouKnowLabel",
                null);

        // Just a simple checkbox indicating whether to display tips on startup
        _showTipCheckBox =
            SwingFactory.makeCheckBox(
                "Tip",
                "TipOfTheDayDialog.ShowTipCheckBox");
        _showTipCheckBox.setSelected(
            Configuration.getBoolean(ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED, true));

        // tip text pane
        _tipPane = new JEditorPane();

        // Image label
        _imageLabel = new JLabel(_defaultImage, SwingConstants.RIGHT);

        // The close button should be the default button.
        setDefaultButton(_closeButton);
    }

    /** The <code>ActionListener</code> to receive actions from the buttons on
     * this dialog. Buttons that this listener handles: <code>closeButton</code>,
     * <code>nextButton</code>, <code>previousButton</code> and RootPane.
     */
    private ActionListener _buttonListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // Esc closes without storing the checkbox state or the current index; only the Close
            // button stores them.
            if (event.getSource() == getRootPane()) {
                // Then the esc key was pressed, close the dialog
                TipOfTheDayDialog.this.dispose();
                // Clearing the instance makes the next showIt build a new dialog, which reloads
                // the tips and the stored index.
                _instance = null;
            } else if (event.getSource() == _closeButton) {
                // Close button was pressed
                TipOfTheDayDialog.this.dispose();
                _instance = null;
                // store the checkbox state and the current tip
                Configuration.setBoolean(
                    ConfigurationKeys.KEY_DIDYOUKNOW_ENABLED,
                    _showTipCheckBox.isSelected());
                Configuration.setInteger(
                    ConfigurationKeys.KEY_DIDYOUKNOW_LASTITEM,
                    _currentIndex);
            } else if (event.getSource() == _nextButton) {
                // Next button was pressed
                showNextTip();
            } else if (event.getSource() == _previousButton) {
                // Previous button was pressed
                showPreviousTip();
            }
        }

    };

    /**
     * Makes the next tip on the list get displayed.
     */
    private void showNextTip() {
        // Past the last tip this wraps to 0, e.g. index 4 of 5 tips becomes 0. It requires at
        // least one loaded tip, since a size of 0 makes the modulo throw ArithmeticException.
        _currentIndex = (++_currentIndex) % _tips.size();
        updateTipView();
    }

    /**
     * Makes the previous tip on the list get displayed.
     */
    private void showPreviousTip() {
        _currentIndex--;
        if (_currentIndex < 0) {
            // Before the first tip this wraps to the last one.
            _currentIndex = _tips.size() - 1;
        }
        updateTipView();
    }

    /**
     * Updates the view of the page.
     */
    private void updateTipView() {
        // _currentIndex must lie in 0 to size-1 of _tips.
        TipEntry tipEntry = (TipEntry) _tips.get(_currentIndex);
        String text =
            "<p style=\"font: "
                + _fontSize
                + "pt "
                + _fontName
                + "\">"
                + tipEntry.getText()
                + "</p>";
        // bold keywords (key) and highlight product features (feature) in html formatted tip text
        text = StringUtils.replaceAll(text, "<key>", "<b><font color=#007000>");
        text = StringUtils.replaceAll(text, "</key>", "</b></font>");
        text =
            StringUtils.replaceAll(text, "<feature>", "<b><font color=#ee7700>");
        text = StringUtils.replaceAll(text, "</feature>", "</b></font>");

        _tipPane.setText(text);
        ImageIcon image = tipEntry.getImage();
        // Falls back to the default image when the tip's image does not load.
        _imageLabel.setIcon(image != null ? image : _defaultImage);
    }

    /**
     * Represents a tip entry in this dialog.
     */
    class TipEntry {
        private String _imageName;
        private String _text;

        public TipEntry(String text, String imageName) {
            _imageName = imageName;
            _text = text;
        }

        /**
         * Returns the image of this tip.
         */
        public ImageIcon getImage() {
            // The icon is looked up on every call rather than kept.
            return IconLoader.get(_imageName);
        }

        /**
         * Returns the tip of the day text referenced by this object.
         */
        public String getText() {
            return _text;
        }
    }
}

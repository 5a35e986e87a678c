/*
 * Shows, read-only, the Java source generated for the current target, and regenerates it on every
 * setTarget and refresh. A figure target is replaced by its owner, and only classifiers and
 * features are rendered. Any other target, a missing Java generator, or a failed generation
 * empties the text and makes shouldBeEnabled report false.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelvilix.ui.TabModelTarget;
import org.pelvilix.ui.TabSpawnable;
import org.tigris.gef.presentation.Fig;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;

/**
 * The source tab: the Java code generated for the target (a classifier or a feature, or the
 * figure showing one).
 */
public class TabSrc extends TabSpawnable implements TabModelTarget {

    private static final String LANGUAGE = "java";

    private Object target;
    private boolean enabled;
    private JTextArea text = new JTextArea();

    public TabSrc() {
        super("Source");
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        text.setName("sourceText");
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    private Object getElement() {
        Object element = target;
        // Unwrapping a figure makes the tab show the code of the model element the figure owns.
        if (element instanceof Fig) {
            element = ((Fig) element).getOwner();
        }
        return element instanceof Classifier || element instanceof Feature ? element : null;
    }

    /** The code the Java generator makes for the element, or null. */
    private String generate(Object element) {
        try {
            GeneratorController controller =
                GeneratorFactory.getInstance().getGeneratorController(LANGUAGE);
            // When no Java generator controller is available, there is no code and the tab is
            // disabled.
            if (controller == null) {
                return null;
            }
            // Macros are reloaded only when the controller reports that they are not yet
            // preloaded.
            if (!controller.hasMacrosPreloaded()) {
                controller.reloadMacros();
            }
            Generator generator = controller.getGenerator();
            ElementPreparator preparator = generator.getPreparator();
            // The preparator is reset, then the three preparation steps run in this fixed order
            // before each generation.
            preparator.init();
            generator.preparePre(element, null, this);
            preparator.prepare(element);
            generator.preparePost(element, null, this);
            // Generators that use predicates get the language name and a start value of 0; the
            // others use the two-argument form.
            if (generator.usesPredicates()) {
                return generator.generateTarget(element, LANGUAGE, 0);
            }
            return generator.generateTarget(element, null);
        } catch (Exception e) {
            LogManager.log.error("[TabSrc] while generating code for " + element, e);
            return null;
        }
    }

    public void setTarget(Object target) {
        this.target = target;
        Object element = getElement();
        String code = element == null ? null : generate(element);
        enabled = code != null;
        text.setText(code == null ? "" : code);
        // Moves the caret to the start so the view shows the first line of the new code.
        text.setCaretPosition(0);
    }

    public Object getTarget() {
        return target;
    }

    public void refresh() {
        setTarget(target);
    }

    public boolean shouldBeEnabled() {
        return enabled;
    }
}

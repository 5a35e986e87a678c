package org.pelvilix.uml.reveng.java;

import com.belvidex.services.i18n.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.pelvilix.ui.ArgoDiagram;
import org.pelvilix.uml.diagram.DiagramInterface;
import org.pelvilix.uml.diagram.static_structure.ui.FigClass;
import org.pelvilix.uml.diagram.static_structure.ui.FigInterface;
import org.pelvilix.uml.diagram.static_structure.ui.UMLClassDiagram;
import org.pelvilix.uml.reveng.LanguageImport;
import org.pelvilix.util.SuffixFilter;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.UmlPackage;
import org.tigris.gef.presentation.Fig;

/**
 * What the Java source imports share: the file filter for .java files, the configuration panel,
 * the progress and cancel handling, and the class diagrams the imported classes are put on (one
 * per package).
 */
public abstract class GeneralJavaImport extends LanguageImport {

    private final SuffixFilter fileFilter =
        new SuffixFilter("java", Localizer.get("UMLReveng", "JavaSourceFiles"));

    private boolean interrupted = false;

    private JPanel configPanel;
    private JCheckBox associationsCheckBox;

    /** Fields typed by imported classes become associations. */
    protected boolean attributesAsAssociations = true;

    /** The class diagrams of the current import. */
    protected ClassDiagramInterface diagramInterface;

    public SuffixFilter getFileFilter() {
        return fileFilter;
    }

    public int getFileCount(File f) {
        if (!f.isDirectory()) {
            return 1;
        }
        int count = 0;
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory() || fileFilter.accept(files[i])) {
                count += getFileCount(files[i]);
            }
        }
        return count;
    }

    public void atImportBegin() {
        clearDiagramInterfaces();
        diagramInterface = new ClassDiagramInterface();
        addDiagramInterface(diagramInterface);
    }

    public boolean doesNeedLayout() {
        return true;
    }

    public void atImportEnd() {
    }

    /**
     * The cancel button of the progress dialog stops the import after the current file.
     */
    public void actionPerformed(ActionEvent e) {
        setInterrupted(true);
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean val) {
        interrupted = val;
    }

    public void processConfigPanel() {
        if (associationsCheckBox != null) {
            attributesAsAssociations = associationsCheckBox.isSelected();
        }
    }

    public JComponent getConfigPanel() {
        if (configPanel == null) {
            configPanel = new JPanel(new GridBagLayout());
            associationsCheckBox =
                new JCheckBox(Localizer.get("UMLReveng", "AttributesAsAssociations"));
            associationsCheckBox.setSelected(attributesAsAssociations);
            configPanel.add(associationsCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        }
        return configPanel;
    }

    public String getConfigHeader() {
        return Localizer.get("UMLReveng", "Java");
    }

    public String getErrorLog() {
        return "";
    }

    /**
     * Puts the classifiers on the class diagram of their package, made if there is none yet.
     */
    protected void addToDiagram(UmlPackage pkg, List classifiers) {
        if (classifiers.isEmpty()) {
            return;
        }
        diagramInterface.selectOrCreateClassDiagram(pkg);
        for (Iterator i = classifiers.iterator(); i.hasNext();) {
            diagramInterface.addClassifier((Classifier) i.next());
        }
    }

    /**
     * The class diagrams of an import.
     */
    protected static class ClassDiagramInterface extends DiagramInterface {

        /** package -> its class diagram in this import */
        private Map diagrams = new HashMap();

        protected String getDiagramNameSuffix() {
            return "classes";
        }

        public void selectOrCreateClassDiagram(UmlPackage pkg) {
            if (diagrams.containsKey(pkg)) {
                currentDiagram = (ArgoDiagram) diagrams.get(pkg);
                return;
            }
            String name = "";
            for (ModelElement element = pkg; element != null && !(element instanceof Model);
                 element = element.getNamespace()) {
                name = element.getName() + (name.length() > 0 ? "." : "") + name;
            }
            if (name.length() == 0) {
                name = pkg.getName();
            }
            name = name + "_" + getDiagramNameSuffix();
            if (!selectGenericDiagram(name)) {
                addGenericDiagram(name, new UMLClassDiagram(pkg));
            }
            diagrams.put(pkg, currentDiagram);
        }

        /**
         * Adds the classifier to the current diagram unless it is shown there already; new
         * figures go in rows of five (the layout places them afterwards).
         */
        public void addClassifier(Classifier classifier) {
            if (getPresentationFor(classifier) != null) {
                return;
            }
            int n = currentDiagram.getLayer().getContents().size();
            Fig fig = (classifier instanceof Interface)
                ? (Fig) new FigInterface(classifier) : (Fig) new FigClass(classifier);
            addGeneric(classifier, fig, true, 20 + (n % 5) * 200, 20 + (n / 5) * 200);
        }
    }
}

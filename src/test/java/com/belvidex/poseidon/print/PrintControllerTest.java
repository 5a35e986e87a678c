/*
 * Sets up a layout of two portrait sheets across through the Page Setup dialog, prints a diagram
 * with one class on it, and counts the pages in the PDF that the default printer writes. The test
 * is skipped unless the default print service has PDF in its name. The files already in the output
 * folder are noted first, so only a new, complete PDF is read.
 */
package com.belvidex.poseidon.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.pelvilix.uml.diagram.ui.Drawing.*;

import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.poseidon.print.ui.PageSetupDialog;

import java.awt.print.PageFormat;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;

/**
 * Prints to the virtual printer of cups-pdf (set up by .ci/run), which writes each job as a PDF
 * into ~/PDF; without a printer the test is skipped.
 */
public class PrintControllerTest {

    @Test
    public void pageSetupForTwoPortraitSheetsAcrossThenPrintingTheDiagramGivesTwoPrintedPages() throws Exception {
        PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
        assumeTrue("no printer", printer != null && printer.getName().contains("PDF"));
        File out = new File(System.getProperty("user.home"), "PDF");
        // The names present before printing are remembered so that an older PDF is not taken for
        // this job. A missing folder gives an empty set.
        Set<String> before = new HashSet<>(out.isDirectory() ? Arrays.asList(out.list()) : Arrays.asList());

        Running.start();
        tool(ActionClassDiagram.get());
        tool(toolBarAction("Class"));
        // A class is drawn on a new class diagram so that there is something to print.
        click(100, 100);
        // Page Setup: two sheets across
        Dialogs.later(() -> new PageSetupDialog().setVisible(true));
        PageSetupDialog setup = Dialogs.waitFor(PageSetupDialog.class, d -> true);
        // The first combo box found in the dialog is the number of sheets across.
        JComboBox across = Dialogs.find(setup, JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> across.setSelectedItem("2"));
        AbstractButton paper = Dialogs.find(setup, AbstractButton.class, b -> "Set Paper Format".equals(b.getText()));
        Dialogs.later(() -> paper.doClick());
        JDialog pageDialog = Dialogs.waitFor(JDialog.class,
            d -> Dialogs.find(d, AbstractButton.class, b -> "Portrait".equals(b.getText())) != null);
        // Portrait is picked in the paper format dialog before its OK is clicked.
        Dialogs.click(pageDialog, "Portrait");
        Dialogs.click(pageDialog, "OK");
        settle();
        Dialogs.click(setup, "OK");
        PrintController controller = PrintController.getInstance();
        try {
            assertEquals(2, controller.getHorizontalSheets());
            assertEquals(PageFormat.PORTRAIT, controller.getPageFormat().getOrientation());
            // printDiagram shows a print dialog, so it runs through Dialogs.later and its Print
            // button is clicked from this thread.
            Dialogs.later(() -> controller.printDiagram(ProjectBrowser.getInstance().getCurrentDiagram()));
            Dialogs.click(Dialogs.waitFor(JDialog.class,
                d -> Dialogs.find(d, AbstractButton.class, b -> "Print".equals(b.getText())) != null), "Print");
        } finally {
            // One sheet across is restored even if the assertions fail, so later prints use that
            // value.
            controller.setHorizontalSheets(1);
        }

        String pdf = null;
        // Polls every 100 ms, up to 600 times (about a minute), until a new .pdf file ends with
        // %%EOF, the marker that closes a finished PDF.
        for (int i = 0; i < 600 && pdf == null; i++) {
            Thread.sleep(100);
            for (String name : out.isDirectory() ? out.list() : new String[0]) {
                if (before.contains(name) || !name.endsWith(".pdf")) continue;
                // ISO-8859-1 maps each byte to one character, so the binary parts of the PDF do
                // not break the text search.
                String s = new String(Files.readAllBytes(new File(out, name).toPath()), StandardCharsets.ISO_8859_1);
                if (s.trim().endsWith("%%EOF")) pdf = s;
            }
        }
        assertNotNull("no PDF from the printer in " + out, pdf);
        // Counts page objects by matching /Type /Page followed by a character other than s, which
        // leaves out /Type /Pages tree nodes. Two sheets across must give two pages.
        Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        int pages = 0;
        while (page.find()) pages++;
        assertEquals(2, pages);
    }
}

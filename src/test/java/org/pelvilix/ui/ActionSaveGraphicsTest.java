/*
 * Places two classes on a new class diagram and exports it through the SaveGraphics menu item as
 * eps, wmf, png, gif, jpg and svg, checking each written file. For EPS it checks the binary header
 * plus the embedded PostScript and metafile; for WMF, the placeable metafile key and the class
 * names. The bitmaps are checked against the bounds of the figures, and the SVG must have a
 * parseable svg root. export drives the chooser that openChooser finds, picking the filter whose
 * suffix matches the format. The last format used is expected to be stored in the configuration
 * and preselected when the chooser opens again.
 */
package org.pelvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelvilix.uml.diagram.ui.Drawing.*;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.Dialogs;
import com.belvidex.poseidon.Running;
import com.belvidex.services.configuration.Configuration;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.uml.foundation.core.UmlClass;
import org.pelvilix.uml.diagram.static_structure.ui.ActionClassDiagram;
import org.pelvilix.util.SuffixFilter;
import org.tigris.gef.presentation.Fig;
import org.w3c.dom.Document;

public class ActionSaveGraphicsTest {
    /**
     * TemporaryFolder creates a fresh directory before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Selects the class tool and clicks at the point; the new class becomes the target, and its
     * model element is returned.
     */
    private UmlClass placeClass(int x, int y) throws Exception {
        tool(toolBarAction("Class"));
        click(x, y);
        return (UmlClass) TargetManager.get().getTarget().getElement();
    }

    /** Opens File > Export Graphics, picks the format's filter and the file name (without suffix), and saves. */
    private File export(String format) throws Exception {
        // The name is given without a suffix; the file returned below adds the chosen format's
        // suffix to it.
        File file = new File(dir.getRoot(), "diagram-" + format);
        JFileChooser chooser = openChooser();
        SwingUtilities.invokeAndWait(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                // Every choosable filter is cast to SuffixFilter, and the one whose suffix equals
                // the format becomes active; filter, file and approval all happen in one
                // event-thread call.
                if (format.equals(((SuffixFilter) f).getSuffix())) chooser.setFileFilter(f);
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // settle is called before the exported file is handed back to be read.
        settle();
        // For example, export("png") returns diagram-png.png in the temporary folder.
        return new File(file.getPath() + "." + format);
    }

    private JFileChooser openChooser() throws Exception {
        JMenuItem item = Dialogs.menuItem(ProjectBrowser.getInstance().getJMenuBar(), "SaveGraphics");
        // The menu item must be enabled while a diagram is shown, and the click runs later so this
        // thread can wait for the dialog.
        assertTrue(item.isEnabled());
        Dialogs.later(() -> item.doClick());
        // Only a dialog that holds a chooser named SaveGraphics is accepted.
        JDialog d = Dialogs.waitFor(JDialog.class,
            x -> Dialogs.find(x, JFileChooser.class, c -> "SaveGraphics".equals(c.getName())) != null);
        return Dialogs.find(d, JFileChooser.class, c -> true);
    }

    /**
     * Reads four bytes at the offset as a little-endian int; for example, the bytes 01 00 09 00
     * read as 0x00090001.
     */
    private static int intAt(byte[] b, int at) {
        return ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void eachFormatOfTheMenuWritesTheDiagramWithTwoClassesAndTheFormatIsRemembered() throws Exception {
        Running.start();
        tool(ActionClassDiagram.get());
        UmlClass a = placeClass(100, 100);
        UmlClass b = placeClass(350, 200);
        // The union of every figure's bounds, starting from the first figure's, gives the drawing
        // size the bitmaps are compared with.
        Rectangle figs = ((Fig) editor().getLayerManager().getContents().get(0)).getBounds();
        for (Object f : editor().getLayerManager().getContents()) figs.add(((Fig) f).getBounds());

        // EPS with a Windows metafile preview: the DOS EPS header points at the PostScript and the metafile
        byte[] eps = Files.readAllBytes(export("eps").toPath());
        assertEquals(0xC6D3D0C5, intAt(eps, 0));
        // The ints at offsets 4 and 8 give the start and length of the PostScript section, decoded
        // as Latin-1 so each byte maps to one char.
        String ps = new String(eps, intAt(eps, 4), intAt(eps, 8), StandardCharsets.ISO_8859_1);
        assertTrue(ps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(ps.contains(a.getName()) && ps.contains(b.getName()));
        assertEquals(0x00090001, intAt(eps, intAt(eps, 12))); // metafile header: type 1, 9 words
        // The int at 12 is where the metafile starts and the one at 16 its length, so together
        // they must reach exactly the end of the file.
        assertEquals(eps.length, intAt(eps, 12) + intAt(eps, 16));

        // placeable metafile: its key first, then the records with the texts
        byte[] wmf = Files.readAllBytes(export("wmf").toPath());
        assertEquals(0x9AC6CDD7, intAt(wmf, 0));
        // Latin-1 keeps every byte as one char, so the class names can be searched for in the raw
        // records.
        String wmfText = new String(wmf, StandardCharsets.ISO_8859_1);
        assertTrue(wmfText.contains(a.getName()) && wmfText.contains(b.getName()));

        // the bitmaps have the size of the drawing
        BufferedImage png = ImageIO.read(export("png"));
        // Up to 20 pixels of margin beyond the figure bounds are allowed in each direction.
        assertTrue(png.getWidth() >= figs.width && png.getWidth() <= figs.width + 20);
        assertTrue(png.getHeight() >= figs.height && png.getHeight() <= figs.height + 20);
        // gif is compared with png on width only, and jpg on height only.
        assertEquals(png.getWidth(), ImageIO.read(export("gif")).getWidth());
        assertEquals(png.getHeight(), ImageIO.read(export("jpg")).getHeight());

        // SVG through the diagram members' SVG template
        Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(export("svg"));
        assertEquals("svg", svg.getDocumentElement().getTagName());
        assertTrue(svg.getDocumentElement().getTextContent().contains(a.getName()));

        // the last format is kept and offered first the next time
        assertEquals("svg", Configuration.getString(ConfigurationKeys.KEY_EXPORT_FORMAT));
        JFileChooser chooser = openChooser();
        assertEquals("svg", ((SuffixFilter) chooser.getFileFilter()).getSuffix());
        SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
    }
}

/*
 * Project member that wraps one diagram. It loads the diagram from a PGML or SVG file and
 * registers it with the project. It saves the diagram as PGML through a shared template expander.
 * While attached, it listens to the diagram's vetoable changes so that renaming the diagram also
 * renames the member, and setDiagram and remove detach that listener from a diagram that is
 * replaced or dropped.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.util.ProjectOclExpander;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pelvilix.kernel.Project;
import org.pelvilix.kernel.ProjectMember;
import org.pelvilix.xml.pgml.PgmlReader;
import org.pelvilix.xml.svg.SvgReader;
import org.tigris.gef.ocl.TemplateReader;
import org.tigris.gef.util.Dbg;
import org.tigris.gef.util.Util;

public class ProjectMemberDiagram extends ProjectMember
    implements VetoableChangeListener {

    public static final String TYPE_NAME = "pgml";
    public static final String PGML_EXTENSION = ".pgml";
    public static final String PGML_TEMPLATE = "/org/pelvilix/xml/dtd/PGML.tee";
    public static final String SVG_TEMPLATE = "/org/pelvilix/xml/dtd/SVG.tee";
    
    /**
     * Created on the first save and then shared by every instance.
     */
    public static ProjectOclExpander templateWriter = null;

    private ArgoDiagram diagram = null;
    /**
     * Suffixes accepted by hasValidFileExtension; both constructors fill it with the PGML and SVG
     * ones.
     */
    private List extensions = new ArrayList();

    public ProjectMemberDiagram(String name, Project project) {
        super(name, project);
        extensions.add(PGML_EXTENSION);
	extensions.add(".svg");
    }
    

    public ProjectMemberDiagram (ArgoDiagram d, Project project) {
        super(null, project);
	String filename = Util.stripJunk(d.getName());
	// Drops a leading five-character "file:" prefix, so "file:Main" becomes the member name
	// "Main".
	if (filename != null && filename.indexOf("file:") == 0) {
	    filename = filename.substring(5, filename.length());
	}
        setName(filename);
	setDiagram(d);
        extensions.add(PGML_EXTENSION);
	extensions.add(".svg");
    }
    
    public String getDiagramName() {
        return diagram.getName();
    }
    
    public ArgoDiagram getDiagram() {
        return diagram;
    }

    public String getType() { return TYPE_NAME; }

    public String getFileExtension() { return PGML_EXTENSION; }

    public boolean hasValidFileExtension(String name) {
        Iterator listIt = extensions.iterator();
        while (listIt.hasNext()) {
            // Plain case-sensitive suffix match: "a.pgml" passes, "a.PGML" does not.
            if (name.endsWith((String) listIt.next())) {
                return true;
            }
        }
        return false;
    }

    public void load() {
        ArgoDiagram readDiagram = null;
        String fileName = getURL().toString();
	Dbg.log(getClass().getName(), "Reading " + fileName);
	// SVG is checked first, by suffix in all-lower or all-upper case; a name ending in neither svg
	// nor pgml leaves readDiagram null.
	if (!fileName.endsWith("svg") && !fileName.endsWith("SVG")) {
	    if (fileName.endsWith("pgml") || fileName.endsWith("PGML")) {
		// The reader is a shared singleton, so it is reset and given this project's reference
		// registry before each read.
		PgmlReader.SINGLETON.reset();
		PgmlReader.SINGLETON.setOwnerRegistry(getProject().getRefs());
		readDiagram =
		    (ArgoDiagram) PgmlReader.SINGLETON.readDiagram(getURL());
	    }
	} else {
	    SvgReader.SINGLETON.setOwnerRegistry(getProject().getRefs());
	    readDiagram = (ArgoDiagram) SvgReader.SINGLETON.readDiagram(getURL());
	}
	
        setDiagram(readDiagram);
	try {
	    // A veto from the project is logged and not rethrown, so the member still holds the
	    // diagram even if the project refused it.
	    getProject().addDiagram(readDiagram);
	} catch (PropertyVetoException ex) {
	    LogManager.log.error("[ProjectMemberDiagram] load ", ex);
	}
    }
    
    public void save(String basePath, boolean makeBackup) {
	save(basePath, makeBackup, (OutputStream)null);
    }
    
    /**
     * Expands the diagram into the given stream through the PGML template; the two-argument save
     * passes a null stream here.
     */
    public void save(String basePath, boolean makeBackup, OutputStream stream) {
        if (templateWriter == null) {
            templateWriter = 
		new ProjectOclExpander(
		    TemplateReader.readFile(PGML_TEMPLATE));
	}
	templateWriter.expand(stream, diagram, "", "");
    }
    
    public void save(String basePath, boolean makeBackup, Writer writer) {
        if (templateWriter == null) {
            templateWriter = 
		new ProjectOclExpander(
		    TemplateReader.readFile(PGML_TEMPLATE));
	}
	templateWriter.expand(writer, diagram, "", "");
    }
    
    private void removeDiagramListener() {
	if (diagram != null) {
	    diagram.removeVetoableChangeListener(this);
	    LogManager.log.debug(
		"[ProjectMemberDiagram] changed the diagram");
	}
    }
    
    protected void setDiagram(ArgoDiagram d) {
	// Detach from the previous diagram first so its later renames no longer change this member's
	// name; d must not be null.
	removeDiagramListener();
	diagram = d;
	diagram.addVetoableChangeListener(this);
    }
    
    ///////////////////////////////////////////////////////////////////
    // VetoableChangeListener implementation
    
    public void vetoableChange(PropertyChangeEvent evt)
    {
	// Only name changes matter; the member takes the new name and never vetoes the change.
	if (evt.getPropertyName().equals("name")) {
	    setName((String)evt.getNewValue());
	}
    }

    public void remove() {
	super.remove();
	// After the superclass removal, the listener is detached and the reference cleared so the
	// diagram no longer updates this member.
	removeDiagramListener();
	diagram = null;
    }
    
}

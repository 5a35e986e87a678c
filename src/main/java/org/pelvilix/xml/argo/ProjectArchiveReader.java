package org.pelvilix.xml.argo;

import com.belvidex.services.logging.LogManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.kernel.ProjectMember;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a project file (.argo, also the entry of a .zargo archive): the project's
 * documentation and, if asked for, its members. The project is made for the file's URL with
 * the project type of the program ("UML").
 * <p>
 * Use: prepareUrl(url) + readStream(in, addMembers), or openUrl(url); then readProject() for the
 * project and finishRead() to let go of it.
 */
public class ProjectArchiveReader extends DefaultHandler {

    public static final ProjectArchiveReader instance = new ProjectArchiveReader();

    /** The type of the projects this reader makes. */
    public static final String PROJECT_TYPE = "UML";

    private URL url = null;
    private Project project = null;
    private Project target = null;
    private boolean addMembers = true;
    private StringBuffer text = new StringBuffer();

    protected ProjectArchiveReader() {
    }

    /** The URL of the project file that is read next; members lie beside it. */
    public void prepareUrl(URL url) {
        this.url = url;
        project = null;
        target = null;
    }

    /** Reads the project file at the URL, with its members. */
    public void openUrl(URL url) throws IOException, SAXException {
        prepareUrl(url);
        InputStream in = url.openStream();
        try {
            readStream(in, true);
        } finally {
            in.close();
        }
    }

    /** Reads a project file from the stream (left open) into a new project. */
    public void readStream(InputStream in, boolean addMembers) throws IOException, SAXException {
        this.addMembers = addMembers;
        target = null;
        parse(in);
    }

    /** Reads a project file from the stream (left open) into the given project. */
    public void readStreamInto(Project p, InputStream in, boolean addMembers)
        throws IOException, SAXException {
        this.addMembers = addMembers;
        target = p;
        project = p;
        parse(in);
    }

    public Project readProject() {
        return project;
    }

    public void finishRead() {
        project = null;
        target = null;
        url = null;
    }

    private void parse(InputStream in) throws IOException, SAXException {
        InputStream unclosable = new FilterInputStream(in) {
            public void close() {
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            SAXParser parser = factory.newSAXParser();
            InputSource source = new InputSource(unclosable);
            if (url != null) source.setSystemId(url.toExternalForm());
            parser.parse(source, this);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /** The DTD is not needed to read the file. */
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        text.setLength(0);
        if ("argo".equals(qName)) {
            if (target == null) {
                project = ArgoRegistry.getInstance().getProjectOfType(PROJECT_TYPE, url);
                if (project == null) throw new SAXException("Cannot make a project for " + url);
            }
        } else if ("searchpath".equals(qName)) {
            String href = atts.getValue("href");
            if (href != null && project != null) project.addSearchPath(href);
        } else if ("member".equals(qName)) {
            if (addMembers && project != null) {
                String name = atts.getValue("name");
                String type = atts.getValue("type");
                try {
                    ProjectMember member = project.createMemberFromFileType(name, type);
                    project.addMember(member);
                } catch (RuntimeException e) {
                    LogManager.log.warn("[ProjectArchiveReader] skipping member " + name, e);
                }
            }
        }
    }

    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        // read into another project too: its lastModified tells the loader how its model was written
        if (project == null) return;
        String value = text.toString().trim();
        if ("authorname".equals(qName)) project.setAuthorname(value);
        else if ("version".equals(qName)) project.setVersion(value);
        else if ("description".equals(qName)) project.setDescription(value);
        else if ("lastModified".equals(qName)) project.setLastModified(value);
        else if ("modifiedWith".equals(qName)) project.setModifiedWith(value);
        else if ("userFullName".equals(qName)) project.setUserFullName(value);
        else if ("userHome".equals(qName)) project.setUserHome(value);
        else if ("sourcepath".equals(qName)) project.setSourcepath(value);
        text.setLength(0);
    }
}

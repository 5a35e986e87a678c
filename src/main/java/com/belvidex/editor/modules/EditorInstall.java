/*
 * Puts a Java source editor tab into the project browser's details pane in place of the plain
 * "Source" tab, and puts a source tab back on uninstall. Before adding the tab, install makes sure
 * the two completion files are in the config directory's resources folder, copying any missing one
 * out of the jar that holds the plugin class. editorTab holds the tab that install created, and
 * uninstall does nothing while it is null. editorPluginClass caches the class used to find that
 * jar.
 */
package com.belvidex.editor.modules;

import com.belvidex.editor.TabJavaSource;
import com.belvidex.editor.EditorLocalizer;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JTabbedPane;

import org.pelvilix.ui.DetailsPane;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.uml.ui.TabSrc;
import org.openide.filesystems.AbstractFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.JarFileSystem;
import org.openide.filesystems.LocalFileSystem;

public final class EditorInstall{
    /**
     * Set only when install inserts a new tab; a non-null value is what lets uninstall run.
     */
    private static TabJavaSource editorTab = null;
    private static final String JAVA_SOURCE_TAB_NAME = "Java Source";
    private static EditorLocalizer localizer = new EditorLocalizer();

    private EditorInstall(){
    }

    public static EditorLocalizer getLocalizer(){
        if (localizer == null){
            localizer = new EditorLocalizer();
        }
        return localizer;
    }
    public static TabJavaSource getEditorTab(){
        return editorTab;
    }

    /**
     * Each file is checked and copied on its own, so if only one is present, only the other is
     * copied; failures are logged rather than thrown, so install carries on.
     */
    private static void createCompletionFiles()
    {
	// test whether completion files are in the config directory already
		File f1 = new File(Utils.getConfigDir()+"/resources/jdk13.jcs");
		File f2 = new File(Utils.getConfigDir()+"/resources/jdk13.jcb");
    	if (f1.exists() && f2.exists())
			LogManager.log.debug("[EditorPlugin] completion files are there already");
		else
		{
			File fResourceDir = f1.getParentFile();
			if (!fResourceDir.exists())
			{
				LogManager.log.debug("[EditorPlugin] creating dir poseidon/resources");
				// mkdir creates only the last folder, so this relies on the config directory
				// itself already existing.
				fResourceDir.mkdir();
			}
			
			// Looked up by name on first use and then kept in the static field.
			if (editorPluginClass == null)
				editorPluginClass = findClass("com.belvidex.editor.modules.EditorPlugin");

			// get the URL to the editorPlugin class
			URL url = editorPluginClass.getResource("EditorPlugin.class");
			// A class loaded from a jar has a resource URL file part like
			// "file:/opt/p/editor.jar!/com/belvidex/editor/modules/EditorPlugin.class". Cutting
			// between the first ':' and the '!' leaves "/opt/p/editor.jar".
			String sUrl = url.getFile();
			
			// chop url so that it contains the jar - file URL only
			sUrl = sUrl.substring(sUrl.indexOf(":")+1, sUrl.indexOf("!"));
			
			
			// JarFileSystems can only build their structures from File objects !!!
			// no possibility to set the URL !!!
			JarFileSystem fs = new JarFileSystem();
			try {
				// '+' is escaped first because URLDecoder turns '+' into a space: "/opt/a+b/e.jar"
				// becomes "/opt/a%2Bb/e.jar" and decodes back to "/opt/a+b/e.jar", while "%20"
				// still decodes to a space.
				fs.setJarFile(new File(URLDecoder.decode(sUrl.replace("+", "%2B"), "UTF-8")));

				// prepare FileSystem for the local directory
				LocalFileSystem lfs = new LocalFileSystem();
				lfs.setRootDirectory(new File(Utils.getConfigDir()));
				// The resources folder exists by this point because it was created above if
				// missing.
				FileObject parentDir = lfs.findResource("resources");
			
				// now copy the missing completion files from the jar-file to the parent dir
				if (!f1.exists())
				{
					LogManager.log.debug("[EditorPlugin] creating jcs file");
					FileObject res = fs.findResource("resources/jdk13.jcs");
					if (res != null)
					{
						try {
							// The base name and extension give jdk13.jcs in the resources folder;
							// a ClassCastException here is logged at info level and does not stop
							// the .jcb file from being handled.
							res.copy(parentDir, "jdk13", "jcs");
						} catch (ClassCastException ex)
								{
									LogManager.log.info("Slight expected malfunction: Could not set attributes (1).");
								}
					}
					else
						LogManager.log.debug("[EditorPlugin] file not found");
				}
				if (!f2.exists())
				{
					FileObject res = fs.findResource("resources/jdk13.jcb");
					if (res != null)
					{
						try {
							res.copy(parentDir, "jdk13", "jcb");
						} catch (ClassCastException ex)
								{
									LogManager.log.info("Slight expected malfunction: Could not set attributes (2).");
								}
					}
					else
						LogManager.log.debug("[EditorPlugin] file not found");
				}
			} catch (PropertyVetoException pve)
				{
					// A failure while setting up either file system or while copying skips any
					// copies that have not yet been made, and is only logged.
					LogManager.log.error("[EditorPlugin] failed to prepare editor: "+pve.getMessage());
				} catch (IOException ioe)
				  {
				  	LogManager.log.error("[EditorPlugin] failed to prepare editor: "+ioe.getMessage());
				  }
		}
	}

    static void install(){
		createCompletionFiles();

		final DetailsPane detailsPane =
			ProjectBrowser.getInstance().getDetailsPane();
		final JTabbedPane tabs = detailsPane.getTabs();
		// The new tab takes the index of the removed "Source" tab, so a "Source" tab at index 2 is
		// replaced at index 2; with no "Source" tab the new tab goes at the end.
		int idx = detailsPane.getIndexOfNamedTab("Source");
		if (idx > -1) {
		    tabs.removeTabAt(idx);
		} else {
		    idx = tabs.getTabCount();
		}

		// Prevents a second Java Source tab when install runs again; editorTab then keeps its
		// earlier value.
		if (-1 == detailsPane.getIndexOfNamedTab(JAVA_SOURCE_TAB_NAME)){		
            editorTab = new TabJavaSource(JAVA_SOURCE_TAB_NAME);
			tabs.insertTab(JAVA_SOURCE_TAB_NAME,
				       null,
				       editorTab,
				       "Edit method bodies here. Edit javadoc in the documentation tab. ",
				       idx);
			editorTab.refresh();
		}		
    }

    /**
     * Mirrors install: the Java Source tab is removed, and a new TabSrc is put at its index, or at
     * the end if the Java Source tab is not found.
     */
    static void uninstall(){
		if (editorTab != null){
		    final DetailsPane detailsPane =
			ProjectBrowser.getInstance().getDetailsPane();
		    final JTabbedPane tabs = detailsPane.getTabs();
		    int idx = detailsPane.getIndexOfNamedTab(JAVA_SOURCE_TAB_NAME);
		    if (idx > -1) {
			tabs.removeTabAt(idx);
		    } else {
			idx = tabs.getTabCount();
		    }
	
		    if (-1 == detailsPane.getIndexOfNamedTab("Source")){		
		        final TabSrc srcTab = new TabSrc();
				tabs.insertTab(Localizer.get("Menu","Source"),
					       null,
					       srcTab,
					       null,
					       idx);
				srcTab.refresh();
            }
        }
    }
        
    static Class editorPluginClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no catch block.
     */
    static Class findClass(String aClassName){
	try{
	    return Class.forName(aClassName);
	} catch (ClassNotFoundException e){
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

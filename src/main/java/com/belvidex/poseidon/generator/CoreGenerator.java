/*
 * Abstract code generator that keeps the templates, libraries and strategies a concrete generator
 * needs, and leaves its entry points to subclasses. Public calls pass through generateTarget or
 * generateTargets, which choose between in-memory output (null output path) and writing files,
 * delegate to abstract hooks, and turn any exception into an empty result. The protected helpers
 * generateOnTheFly, generateMultipleOnTheFly, generateFile and generateFiles find a template,
 * initialize it through the TemplateStrategy with the preparator, then run it into a StringWriter
 * or a file. A missing strategy or a failed initialization gives a message string where code or a
 * path would go. The constructor runs init, and setPreparator must be called before any method
 * that reads getPreparator.
 */
package com.belvidex.poseidon.generator;

import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.poseidon.generator.util.Util;
import com.belvidex.poseidon.ui.CheckNode;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilterWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract basic implementation of the <code>Generator</code> interface.
 */
public abstract class CoreGenerator implements Generator
{
    /**
     * The <code>ElementPreparator</code> implementation used by this generator.
     */
    private ElementPreparator preparator;

    /**
     * Key-value-map using a class reference as the key and a <code>CodeTemplate</code> as the value.
     */
    private Map codeTemplates;

    /**
     * Supplies the ordered templates matching a node and a predicate; the predicate-based paths
     * read from it, while generateFile and generateOnTheFly use the class-keyed codeTemplates map
     * instead. init creates it as a CoreCodeTemplateManager, and setTemplateManager can replace
     * it.
     */
    private CodeTemplateManager templateManager;

    /**
     * List of macro libraries.
     */
    private List macroLibraries;

    /**
     * Map with additional external libraries grouped. The keys represent the library group name, the value is the
     * list of library paths.
     */
    private Map externalLibraries;

    /**
     * Decides, for each external library group name, whether that group's paths are added by
     * getMacroLibraries; while it is null, no group is added.
     */
    private ExternalEntryStrategy externalEntryStrategy;

    /**
     * Initializes each template against an element and the preparator before the template
     * generates; init sets it to null, and every generation helper then gives a "No template
     * strategy" message instead of code.
     */
    private TemplateStrategy templateStrategy;

    /**
     * A flag indicating if this generator uses predicates or not.
     */
    private boolean usePredicates;

    /**
     * Constructor
     */
    public CoreGenerator()
    {
        // Because init is called from this constructor, a subclass that overrides init runs before
        // its own field initializers. The preparator is not set here and stays null until
        // setPreparator.
        init();
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#generatePost(java.lang.String)
     */
    public abstract void generatePost( String outputDir );

    /**
     * @see com.belvidex.poseidon.generator.Generator#generatePre(java.lang.String)
     */
    public abstract void generatePre( String templateDir );

    /**
     * @see com.belvidex.poseidon.generator.Generator#preparePost(java.lang.Object,
     *      java.lang.String, java.lang.Object)
     */
    public abstract void preparePost( Object root, String outputDir, Object preparator );

    /**
     * @see com.belvidex.poseidon.generator.Generator#preparePre(java.lang.Object,
     *      java.lang.String, java.lang.Object)
     */
    public abstract void preparePre( Object root, String templateDir, Object preparator );

    /**
     * @see com.belvidex.poseidon.generator.Generator#isCompiling()
     */
    public abstract boolean isCompiling();

    /**
     * @see com.belvidex.poseidon.generator.Generator#generateTarget(java.lang.Object, java.lang.String)
     */
    public String generateTarget( Object element, String outputPath )
    {
        try
        {

            // A null outputPath selects in-memory generation, which returns the code text; any
            // other value writes under that path and returns whatever the subclass hook returns.
            if ( outputPath == null )
                return generateToDisplay( element );
            else
                return generateToPersistTarget( element, outputPath );

        }
        catch ( Exception e )
        {
            // Any exception from either hook is logged and absorbed here, so the caller gets an
            // empty string, the same result as a template that wrote nothing.
            LogManager.log.error( "[" + getClass() + "] exception caught while trying to generate code for " + element,
                    e );
            return "";
        }
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#generateTarget(java.lang.Object, java.lang.Object, int)
     */
    public String generateTarget( Object node, Object predicate, int index )
    {
        try
        {

            // The templates come back in the manager's order and index chooses one. With two
            // matches, index 1 picks the second, and index 2 leaves codeTemplate null, which gives
            // the warning string at the end.
            List codeTemplates = getTemplateManager().getCodeTemplatesForPredicate( node, predicate );
            CodeTemplate codeTemplate = null;
            // The size check keeps an index that is too large from throwing. A negative index
            // still reaches get, throws, and ends in the catch block as "".
            if ( codeTemplates.size() > index ) codeTemplate = (CodeTemplate) codeTemplates.get( index );

            if ( codeTemplate != null )
            {

                // pass the template to the writer instance
                //
                StringWriter stringWriter = new StringWriter();

                boolean initialized = false;
                TemplateStrategy strategy = getTemplateStrategy();
                if ( strategy != null )
                {
                    // initTemplate must succeed before generate is called. On failure the message
                    // is returned in the place of the code, so the caller gets text either way.
                    initialized = strategy.initTemplate( codeTemplate, node, getPreparator() );
                    if ( !initialized )
                    {
                        String exceptionMessage = "Initialization of template failed for element of type "
                                + node.getClass().getName();

                        LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                        return exceptionMessage;
                    }
                }
                else
                {
                    String exceptionMessage = "No template strategy available for element of type "
                            + node.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    return exceptionMessage;
                }

                String CODETEMPLATE_LEVEL = "CE"; // TODO: add get template level info !!

                // At level "CE" the template writes straight into stringWriter and keeps any lock
                // tags, whereas writeTemplate always strips them for files.
                if ( CODETEMPLATE_LEVEL.equals( "CE" ) )
                {
                    // community level, generate plain code
                    codeTemplate.generate( stringWriter );
                }
                else // other levels: strip lock tags unless the enhanced editor is available
                {
                    if ( PoseidonCoreConnector.isStandalone() )
                    {
                        if ( PoseidonCoreConnector.isPluginEnabled( "Enhanced-Editor" ) )
                            codeTemplate.generate( stringWriter );
                        else
                            codeTemplate.generate( new LockTagStripWriter( stringWriter ) );
                    }
                    else // integrated
                    {
                        if ( PoseidonCoreConnector.isPluginInstalled( "Enhanced-Editor" ) )
                            codeTemplate.generate( stringWriter );
                        else
                            codeTemplate.generate( new LockTagStripWriter( stringWriter ) );
                    }
                }

                // Returns everything the template wrote; a StringWriter needs no close.
                return stringWriter.toString();

            }
            else
                return "WARNING: no code template available for predicate " + predicate;

        }
        catch ( Exception e )
        {
            LogManager.log.error( "[" + getClass() + "] exception caught while trying to generate code for " + node,
                    e );
            return "";
        }
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#generateTargets(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public List generateTargets( Object node, String outputPath, Object predicate )
    {
        try
        {
            // Same null test as generateTarget. Null gives one string per matching template for
            // display; a path makes the subclass write files and return its list.
            if ( outputPath == null )
                return generateToMultipleDisplays( node, predicate );
            else
                return generateFilesToPersistTarget( node, outputPath, predicate );

        }
        catch ( Exception e )
        {
            LogManager.log.error( "[" + getClass() + "] exception caught while trying to generate code for " + node,
                    e );
            // On failure the caller gets an empty list, not null, though the hooks themselves may
            // return null (generateFiles does when the element has no prepared form).
            return new ArrayList();
        }
    }

    /**
     * generateTarget and generateTargets call these four hooks and catch anything they throw.
     * generateOnTheFly, generateMultipleOnTheFly, generateFile and generateFiles have matching
     * signatures and can serve as their bodies.
     */
    protected abstract String generateToDisplay( Object element ) throws Exception;

    protected abstract List generateToMultipleDisplays( Object element, Object predicate ) throws Exception;

    protected abstract String generateToPersistTarget( Object element, String outputPath ) throws Exception;

    protected abstract List generateFilesToPersistTarget( Object element, String outputPath, Object predicate )
            throws Exception;

    /*
     * (non-Javadoc)
     * 
     * @see com.belvidex.poseidon.generator.Generator#getFilenameForElement(java.lang.Object, java.lang.String)
     */
    public String getFilenameForElement( Object element, String filePath )
    {
        // Needs setPreparator to have run, or this call throws a NullPointerException that is not
        // caught here. A null prepared element gives null instead of a path.
        PreparedElement preparedElement = getPreparator().getPreparedElement( element );

        if ( preparedElement == null ) return null;

        // Unlike getPathToFile, the name is placed directly under filePath, without the element's
        // getPath segment and without passing through Util.makeDirs.
        return makeFilePath( preparedElement, filePath );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvidex.poseidon.generator.Generator#getPlainFilenameForElement(java.lang.Object,
     * java.lang.String)
     */
    public String getPlainFilenameForElement( Object element, String filePath )
    {
        // TODO: implement this sensibly
        return "";
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#getFilenamesForElement(java.lang.Object, java.lang.String)
     */
    public Map getFilenamesForElement( Object element, String filePath )
    {
        PreparedElement preparedElement = getPreparator().getPreparedElement( element );

        if ( preparedElement == null ) return null;

        // Gives one full path per configured source extension, keyed by that extension.
        return buildFilenamesPerExtension( preparedElement, filePath );
    }

    private String makeFilePath( PreparedElement preparedElement, String filePath )
    {
        String fileSeparator = System.getProperty( "file.separator" );
        String fileExtension = GeneratorFactory.getInstance().getSourceExtension();

        // For example, filePath "out", name "Foo" and extension "java" give "out/Foo.java" where
        // the separator is "/".
        String fileName = filePath + fileSeparator + preparedElement.getNameAsString( "", "" ) + "." + fileExtension;

        return fileName;
    }

    private String appendFileName( String path )
    {
        // The name comes from the shared FileNameHolder singleton, so each call uses whatever name
        // is set there at that moment, whatever the element.
        return path + File.separator + FileNameHolder.getInstance().getFileName();
    }

    private Map buildFilenamesPerExtension( PreparedElement preparedElement, String filePath )
    {
        String fileSeparator = System.getProperty( "file.separator" );
        // The extension is the map key, so duplicate extensions in the list collapse into one
        // entry. For example, "h" and "cpp" with filePath "out" and name "Foo" give {"h" →
        // "out/Foo.h", "cpp" → "out/Foo.cpp"}.
        Iterator iter = GeneratorFactory.getInstance().getSourceExtensionList().iterator();
        Map fileNamesForExtensions = new HashMap();
        while ( iter.hasNext() )
        {
            String fileExtension = (String) iter.next();

            String fileName = filePath + fileSeparator + preparedElement.getNameAsString( "", "" ) + "."
                    + fileExtension;
            fileNamesForExtensions.put( fileExtension, fileName );
        }

        return fileNamesForExtensions;
    }

    protected String generateFile( Object element, String filePath ) throws Exception
    {
        File outputFile = null;

        // Returns null without touching the disk when the preparator has no prepared form of the
        // element.
        PreparedElement preparedElement = getPreparator().getPreparedElement( element );

        if ( preparedElement == null ) return null;

        LogManager.log.debug( "[" + getClass().getName() + "] element = " + preparedElement );

        // create the filepath
        String pathToFile = getPathToFile( preparedElement, filePath );

        LogManager.log.debug( "[" + getClass().getName() + "] file name = " + pathToFile );

        if ( pathToFile == null ) return null;

        outputFile = new File( pathToFile );

        if ( outputFile != null )
        {

            // The template is the entry for the first registered class the element is an instance
            // of, not one chosen by predicate.
            CodeTemplate template = getCodeTemplate( element );

            boolean initialized = false;

            TemplateStrategy strategy = getTemplateStrategy();
            if ( strategy != null )
                initialized = strategy.initTemplate( template, element, getPreparator() );
            else
            {
                String exceptionMessage = "No template strategy available for element of type "
                        + element.getClass().getName();

                LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                // No file is opened before this return, nor before the one below.
                return exceptionMessage;
            }

            if ( !initialized )
            {
                String exceptionMessage = "Initialization of template failed for element of type "
                        + element.getClass().getName();

                LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                // Both messages are returned where the written file's path normally goes, so a
                // String result may be either one.
                return exceptionMessage;
            }

            writeTemplate( template, outputFile );
        }

        // Gives the path exactly as built by getPathToFile.
        if ( outputFile != null ) return outputFile.getPath();
        return null;
    }

    /**
     * Writes the template's code into the file. Files always go through LockTagStripWriter,
     * whatever the template level; a file whose generation fails is deleted.
     */
    private void writeTemplate( CodeTemplate template, File outputFile ) throws Exception
    {
        // FileWriter creates or truncates the file as soon as it is constructed. BufferedWriter
        // batches the writes, and LockTagStripWriter filters the text before it reaches the
        // buffer.
        FilterWriter writer = new LockTagStripWriter( new BufferedWriter( new FileWriter( outputFile ) ) );
        boolean generated = false;
        try
        {
            template.generate( writer );
            writer.flush();
            // generated becomes true only after generate and flush both finish, so an exception
            // from either one leaves a partial file for the finally block to delete; the exception
            // still reaches the caller.
            generated = true;
        }
        finally
        {
            // Close comes before delete so the file is no longer held open when it is removed. If
            // close itself throws, the delete is skipped and that exception takes the place of any
            // earlier one.
            writer.close();
            if ( !generated ) outputFile.delete();
        }
    }

    protected List generateFiles( Object node, String outputPath, Object predicate ) throws Exception
    {
        File outputFile = null;

        List files = new ArrayList();

        PreparedElement preparedElement = getPreparator().getPreparedElement( node );

        if ( preparedElement == null ) return null;

        LogManager.log.debug( "[" + getClass().getName() + "] element = " + preparedElement );

        // Unlike generateFile, the templates here come from the template manager by predicate, not
        // from the class-keyed map.
        List codeTemplates = getTemplateManager().getCodeTemplatesForPredicate( node, predicate );

        Date date = new Date();
        // The time in milliseconds and a counter name the temporary files. These are joined as
        // strings, so a time of 5000 and counter 1 give "gen50001.txt", then "gen50002.txt".
        long random = date.getTime();

        int i = 1;
        Iterator iter = codeTemplates.iterator();
        while ( iter.hasNext() )
        {
            // calcOnly true gives only the directory, without the FileNameHolder name. i++ runs
            // even for a template that is then skipped, so the numbers stay distinct within one
            // call.
            String pathToFile = getCalculatedPathToFile( preparedElement, outputPath, true ) + File.separatorChar + "gen"
                    + random + i++ + ".txt";

            outputFile = new File( pathToFile );
            if ( outputFile != null )
            {
                // The template is taken from the iterator after the path is built, so each
                // continue below still moves on to the next template.
                CodeTemplate codeTemplate = (CodeTemplate) iter.next();

                boolean initialized = false;

                TemplateStrategy strategy = getTemplateStrategy();
                if ( strategy != null )
                    initialized = strategy.initTemplate( codeTemplate, node, getPreparator() );
                else
                {
                    String exceptionMessage = "WARNING: No template strategy available for element of type "
                            + node.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    files.add( exceptionMessage );
                    continue;
                }

                // A template that could not be set up adds one warning and is skipped, so the
                // result mixes warnings with file paths.
                if ( !initialized )
                {
                    String exceptionMessage = "WARNING: Initialization of template failed for element of type "
                            + node.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    files.add( exceptionMessage );
                    continue;
                }

                // Writes to the temporary file first; if generation throws, writeTemplate deletes
                // that file and the exception leaves this method, dropping the list gathered so
                // far.
                writeTemplate( codeTemplate, outputFile );

                // The final path depends only on the prepared element, outputPath and the
                // FileNameHolder name, not on which template is being written.
                pathToFile = getCalculatedPathToFile( preparedElement, outputPath, false );

                // appendFileName always inserts File.separator, so lastIndexOf finds it and the
                // substring is the final file's directory, which mkdirs creates if needed.
                File f = new File( pathToFile.substring( 0, pathToFile.lastIndexOf( File.separatorChar ) ) );
                f.mkdirs();

                // store the file
                File outputFile2 = new File( pathToFile );
                // Copying and then deleting moves the temporary file, so only the final file
                // remains and its path is what goes into the list.
                FileUtil.copyFile( outputFile, outputFile2 );
                outputFile.delete();

                files.add( outputFile2.getPath() );
            }
        }

        // Null is returned only when the element has no prepared form; with no matching templates
        // the list is empty.
        return files;
    }

    protected String generateOnTheFly( Object element ) throws Exception
    {
        // A null template means that no registered class matches the element, and a fixed message
        // is returned instead of code.
        CodeTemplate template = getCodeTemplate( element );

        if ( template != null )
        {
            // pass the template to the writer instance
            //
            StringWriter stringWriter = new StringWriter();

            boolean initialized = false;
            TemplateStrategy strategy = getTemplateStrategy();
            if ( strategy != null )
            {
                initialized = strategy.initTemplate( template, element, getPreparator() );
                if ( !initialized )
                {
                    String exceptionMessage = "Initialization of template failed for element of type "
                            + element.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    return exceptionMessage;
                }
            }
            else
            {
                String exceptionMessage = "No template strategy available for element of type "
                        + element.getClass().getName();

                LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                return exceptionMessage;
            }

            String CODETEMPLATE_LEVEL = "CE"; // TODO: add get template level info !!

            if ( CODETEMPLATE_LEVEL.equals( "CE" ) )
            {
                // community level, generate plain code
                template.generate( stringWriter );
            }
            else // other levels: strip lock tags unless the enhanced editor is available
            {
                if ( PoseidonCoreConnector.isStandalone() )
                {
                    if ( PoseidonCoreConnector.isPluginEnabled( "Enhanced-Editor" ) )
                        template.generate( stringWriter );
                    else
                        template.generate( new LockTagStripWriter( stringWriter ) );
                }
                else // integrated
                {
                    if ( PoseidonCoreConnector.isPluginInstalled( "Enhanced-Editor" ) )
                        template.generate( stringWriter );
                    else
                        template.generate( new LockTagStripWriter( stringWriter ) );
                }
            }

            return stringWriter.toString();

        }
        else
            return "no code template available";
    }

    protected List generateMultipleOnTheFly( Object node, Object predicate ) throws Exception
    {
        // The templates come back in the manager's order, and each one adds its result to the list
        // in that same order.
        List codeTemplates = getTemplateManager().getCodeTemplatesForPredicate( node, predicate );

        List result = new ArrayList();
        Iterator iter = codeTemplates.iterator();
        while ( iter.hasNext() )
        {
            CodeTemplate template = (CodeTemplate) iter.next();

            // A null entry in the manager's list adds a warning string in its place.
            if ( template != null )
            {
                // pass the template to the writer instance
                //
                StringWriter stringWriter = new StringWriter();

                boolean initialized = false;
                TemplateStrategy strategy = getTemplateStrategy();
                if ( strategy != null )
                {
                    initialized = strategy.initTemplate( template, node, getPreparator() );
                }
                else
                {
                    String exceptionMessage = "No template strategy available for element of type "
                            + node.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    result.add( exceptionMessage );
                }

                if ( !initialized )
                {
                    String exceptionMessage = "Initialization of template failed for element of type "
                            + node.getClass().getName();

                    LogManager.log.warn( "[" + getClass().getName() + "] " + exceptionMessage );
                    result.add( exceptionMessage );
                }

                String CODETEMPLATE_LEVEL = "CE"; // TODO: add get template level info !!

                if ( CODETEMPLATE_LEVEL.equals( "CE" ) )
                {
                    // community level, generate plain code
                    template.generate( stringWriter );
                }
                else // other levels: strip lock tags unless the enhanced editor is available
                {
                    if ( PoseidonCoreConnector.isStandalone() )
                    {
                        if ( PoseidonCoreConnector.isPluginEnabled( "Enhanced-Editor" ) )
                            template.generate( stringWriter );
                        else
                            template.generate( new LockTagStripWriter( stringWriter ) );
                    }
                    else // integrated
                    {
                        if ( PoseidonCoreConnector.isPluginInstalled( "Enhanced-Editor" ) )
                            template.generate( stringWriter );
                        else
                            template.generate( new LockTagStripWriter( stringWriter ) );
                    }
                }

                result.add( stringWriter.toString() );
            }
            else
                result.add( "WARNING: no code template available for predicate " + predicate );
        }

        return result;
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#getPreparator()
     */
    public ElementPreparator getPreparator()
    {
        return preparator;
    }

    /**
     * Sets the preparator.
     * 
     * @param preparator
     *            Preparator to set
     */
    protected void setPreparator( ElementPreparator preparator )
    {
        this.preparator = preparator;
        // The new preparator is initialized as soon as it is set. Passing null stores null and
        // then throws a NullPointerException on this call.
        this.preparator.init();
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#init()
     */
    public void init()
    {
        // Every collection is replaced and both strategies and the predicate flag are reset, so a
        // second call drops all registered templates and libraries and any template manager set
        // earlier; the preparator is left as it is.
        macroLibraries = new ArrayList();
        externalLibraries = new HashMap();
        externalEntryStrategy = null;
        templateStrategy = null;

        templateManager = new CoreCodeTemplateManager();

        codeTemplates = new HashMap();

        usePredicates = false;
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#prepareFromRootElement(com.belvidex.poseidon.ui.CheckNode)
     */
    public abstract void prepareFromRootElement( CheckNode root ) throws PreparationException;

    /**
     * Returns the template manager.
     * 
     * @return Returns the template manager
     */
    public CodeTemplateManager getTemplateManager()
    {
        return this.templateManager;
    }

    /**
     * Sets the new templateManager.
     * 
     * @param newTemplateManager
     *            CodeTemplateManager to set.
     */
    public void setTemplateManager( CodeTemplateManager newTemplateManager )
    {
        this.templateManager = newTemplateManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvidex.poseidon.generator.Generator#getCodeTemplate(java.lang.Class)
     */
    public CodeTemplate getCodeTemplate( Class c )
    {
        try
        {
            // The Class-based lookup builds a throwaway instance and matches it against the
            // registered classes. A class that newInstance cannot build, such as an abstract one
            // or one with no accessible no-argument constructor, is logged and yields null.
            return getCodeTemplate( c.newInstance() );
        }
        catch ( Exception e )
        {
            LogManager.log.error( "Could not simulate old (V 1.4) Code Generation framework!" );
            return null;
        }
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#getCodeTemplate(java.lang.Object)
     */
    public CodeTemplate getCodeTemplate( Object element )
    {
        // The map is a HashMap, so when the element is an instance of several registered classes,
        // such as a class and its superclass, the one that wins does not follow the order of
        // registration.
        Iterator iter = codeTemplates.keySet().iterator();
        while ( iter.hasNext() )
        {
            Class c = (Class) iter.next();
            if ( c.isInstance( element ) ) return (CodeTemplate) codeTemplates.get( c );
        }
        return null;
    }

    public void addCodeTemplate( Class clazz, CodeTemplate template )
    {
        addCodeTemplate( clazz, template, false );
    }

    public void addCodeTemplate( Class clazz, CodeTemplate template, boolean isFile )
    {
        // Registering the same class again replaces its template. With isFile true, the template's
        // path is also passed to addUnencryptedTemplateOrLibrary on the GeneratorFactory
        // singleton.
        if ( isFile ) GeneratorFactory.getInstance().addUnencryptedTemplateOrLibrary( template.getTemplatePath() );

        codeTemplates.put( clazz, template );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belvidex.poseidon.generator.Generator#getMacroLibraries()
     */
    public List getMacroLibraries()
    {
        // Works on a copy, so the caller can change the returned list without touching the stored
        // libraries. External groups come after this generator's own entries, in HashMap order.
        List macroLibraries = new ArrayList( this.macroLibraries );

        if ( externalLibraries.size() > 0 )
        {
            Iterator iter = externalLibraries.keySet().iterator();
            while ( iter.hasNext() )
            {
                String key = (String) iter.next();
                if ( useExternalEntries( key ) ) macroLibraries.addAll( (List) externalLibraries.get( key ) );
            }
            return macroLibraries;
        }
        else
            return macroLibraries;
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#addMacroLibrary(java.lang.String)
     */
    public boolean addMacroLibrary( String libraryPath )
    {
        return addMacroLibrary( libraryPath, false );
    }

    public boolean addMacroLibrary( String libraryPath, boolean isFile )
    {
        if ( isFile ) GeneratorFactory.getInstance().addUnencryptedTemplateOrLibrary( libraryPath );

        macroLibraries.add( libraryPath );
        // The result is true after any add, since the path has just been appended; adding the same
        // path twice stores two entries.
        return macroLibraries.contains( libraryPath );
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#removeMacroLibrary(java.lang.String)
     */
    public boolean removeMacroLibrary( String libraryPath )
    {
        GeneratorFactory.getInstance().removeUnencryptedTemplateOrLibrary( libraryPath );

        // ArrayList.remove drops only the first matching entry, so a path added twice stays listed
        // once. The factory is notified even if the path was added with isFile false or never
        // added.
        return macroLibraries.remove( libraryPath );
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#addExternalLibraries(java.lang.String, java.util.List)
     */
    public void addExternalLibraries( String name, List list )
    {
        addExternalLibraries( name, list, false );
    }

    public void addExternalLibraries( String name, List list, boolean isFiles )
    {
        if ( isFiles )
        {
            Iterator iter = list.iterator();
            while ( iter.hasNext() )
                GeneratorFactory.getInstance().addUnencryptedTemplateOrLibrary( (String) iter.next() );
        }

        // The list is stored as given and not copied, so later changes to it show up in
        // getMacroLibraries; a second call with the same name replaces the stored list.
        externalLibraries.put( name, list );
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#removeExternalLibraries(java.lang.String)
     */
    public void removeExternalLibraries( String path )
    {
        // Removal is by group name. Every path in that group is passed to
        // removeUnencryptedTemplateOrLibrary, whether or not isFiles was set when the group was
        // added.
        List list = (List) externalLibraries.get( path );
        if ( list != null && list.size() > 0 )
        {
            Iterator iter = list.iterator();
            while ( iter.hasNext() )
                GeneratorFactory.getInstance().removeUnencryptedTemplateOrLibrary( (String) iter.next() );
        }

        externalLibraries.remove( path );
    }

    protected boolean useExternalEntries( String node )
    {
        if ( externalEntryStrategy == null ) return false;
        return externalEntryStrategy.useLibrariesFrom( node );
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#setExternalLibraryStrategy(com.belvidex.poseidon.generator.ExternalEntryStrategy)
     */
    public void setExternalLibraryStrategy( ExternalEntryStrategy strategy )
    {
        this.externalEntryStrategy = strategy;
    }

    /**
     * @see com.belvidex.poseidon.generator.Generator#setTemplateStrategy(com.belvidex.poseidon.generator.TemplateStrategy)
     */
    public void setTemplateStrategy( TemplateStrategy strategy )
    {
        this.templateStrategy = strategy;
    }

    /**
     * Returns the strategy that is used for initializing the templates.
     * 
     * @return The template strategy.
     */
    protected TemplateStrategy getTemplateStrategy()
    {
        return templateStrategy;
    }

    protected String getPathToFile( PreparedElement pe, String outputPath )
    {
        // Util.makeDirs receives outputPath and the element's getPath segment, with "/" as the
        // separator when the property is not set. makeFilePath then adds the element name and the
        // source extension to the directory it returns.
        String pathToFile = Util.makeDirs( outputPath, pe.getPath( false, false, System.getProperty(
                "file.separator", "/" ) ) );

        LogManager.log.debug( "[CoreGenerator] pathToFile = " + pathToFile );

        pathToFile = makeFilePath( pe, pathToFile );

        return pathToFile;
    }

    protected String getCalculatedPathToFile( PreparedElement pe, String outputPath, boolean calcOnly )
    {
        // Uses File.separator, whereas getPathToFile reads the file.separator property; the two
        // normally agree.
        String pathToFile = Util.makeDirs( outputPath, pe.getPath( false, false, File.separator ) );

        LogManager.log.debug( "[CoreGenerator] calcedPathToFile = " + pathToFile );

        // generateFiles asks for the bare directory for its temporary files, then asks for the
        // full path with the FileNameHolder name for the final copy.
        if ( calcOnly )
            return pathToFile;
        else
            return appendFileName( pathToFile );
    }

    protected Map getPathsToFile( PreparedElement pe, String outputPath )
    {
        String pathToFile = Util.makeDirs( outputPath, pe.getPath( false, false, System.getProperty(
                "file.separator", "/" ) ) );

        LogManager.log.debug( "[CoreGenerator] pathToFile = " + pathToFile );

        // Returns the same extension-to-path map as buildFilenamesPerExtension, rooted at the
        // directory from Util.makeDirs.
        return buildFilenamesPerExtension( pe, pathToFile );
    }

    public boolean usesPredicates()
    {
        // init sets this to false; subclasses change it through setUsesPredicates.
        return usePredicates;
    }

    protected void setUsesPredicates( boolean val )
    {
        usePredicates = val;
    }
}

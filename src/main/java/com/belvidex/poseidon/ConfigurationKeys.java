package com.belvidex.poseidon;

import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.configuration.ConfigurationKey;

/**
 * Default Configuration keys used internally by Poseidon core
 */
public class ConfigurationKeys {

    // #################################################
    // Configuration Keys
    // #################################################

    /**
     * Uri to the file of the previously opened project.
     */
    public static final ConfigurationKey KEY_PREV_PROJ = Configuration.makeKey("opened", "proj");

    /**
     * The last used perspectives.
     */
    public static final ConfigurationKey KEY_PREV_PERSPECTIVES = Configuration.makeKey("used", "perspectives");

    /**
     * @deprecated {@link #KEY_STARTUP_DIR} is used for all operations now.
     */
    public static final ConfigurationKey KEY_PROJ_DIR = Configuration.makeKey("default", "project", "dir");

    /**
     * Default directory for opening/saving. If an open/save action is performed
     * the file selection dialog will open with this directory. If this is empty or
     * doesn't point to an existing directory the current directory is used.
     */
    public static final ConfigurationKey KEY_STARTUP_DIR = Configuration.makeKey("default", "user", "dir");

    /**
     * The default format for code generation.
     */
    public static final ConfigurationKey KEY_EXPORT_FORMAT = Configuration.makeKey("export", "format");

    /**
     * Directory for exported generated code. Might now also be used for "save as" operations
     * on project and export creation layout, images, etc. Also the default directory for
     * generated javadoc.
     * 
     * @deprecated Use {@link #KEY_STARTUP_DIR} which is used for all operations now.
     */
    public static final ConfigurationKey KEY_EXPORT_DIR = Configuration.makeKey("default", "export", "dir");

    /**
     * Directory for temporary files
     */
    public static final ConfigurationKey KEY_TEMP_DIR = Configuration.makeKey("default", "temp", "dir");

    /**
     * Whether the splash screen should show up at startup.
     */
    public static final ConfigurationKey KEY_SPLASH = Configuration.makeKey("init", "splash");

    /**
     * Whether undoing actions is enabled or disabled.
     */
    public static final ConfigurationKey KEY_UNDO_ENABLED = Configuration.makeKey("init", "undo");

    /**
     * Indication of reopening the last project again. The value of this key is ignored
     * by the program, it is mainly used to indicate whether the user is allowed to change
     * his or her mind about reopening or not. If you set it to open, you surely
     * do not want random notifications about not existing project files, etc.
     */
    public static final ConfigurationKey KEY_OPEN_LAST_PROJECT = Configuration.makeKey("init", "openlast");

    /**
     * Whether the layout is hidden.
     */
    public static final ConfigurationKey KEY_LAYOUT_HIDDEN = Configuration.makeKey("init", "layout", "hidden");

    /**
     * Y location of top left corner of the screen.
     */
    public static final ConfigurationKey KEY_SCREEN_TOP_Y = Configuration.makeKey("screen", "top");

    /**
     * X location of top left corner of the screen.
     */
    public static final ConfigurationKey KEY_SCREEN_LEFT_X = Configuration.makeKey("screen", "left");

    /**
     * Width of the screen.
     */
    public static final ConfigurationKey KEY_SCREEN_WIDTH = Configuration.makeKey("screen", "width");

    /**
     * Height of the screen.
     */
    public static final ConfigurationKey KEY_SCREEN_HEIGHT = Configuration.makeKey("screen", "height");

    /**
     * Location of the vertical divider in pixels.
     */
    public static final ConfigurationKey KEY_SCREEN_VSPLIT = Configuration.makeKey("screen", "split", "vertical");

    /**
     * Location of the upper horizontal divider in pixels in the left pane.
     */
    public static final ConfigurationKey KEY_SCREEN_HSPLITLEFT = Configuration.makeKey("screen", "split", "horizontal", "left");

    /**
     * Location of the upper horizontal divider in pixels in the right pane.
     */
    public static final ConfigurationKey KEY_SCREEN_HSPLITRIGHT = Configuration.makeKey("screen", "split", "horizontal", "right");

    /**
     * User's language.
     */
    public static final ConfigurationKey KEY_USER_LANG = Configuration.makeKey("user", "lang");

    /**
     * User's geographic region.
     */
    public static final ConfigurationKey KEY_USER_REGION = Configuration.makeKey("user", "region");

    /**
     * User's email address.
     */
    public static final ConfigurationKey KEY_USER_EMAIL = Configuration.makeKey("user", "email");

    /**
     * User's full name.
     */
    public static final ConfigurationKey KEY_USER_FULLNAME = Configuration.makeKey("user", "fullname");

    /**
     * Theme class name to be used.
     */
    public static final ConfigurationKey KEY_LAF_THEME = Configuration.makeKey("gui", "theme");

    /**
     * Whether to hide accessor methods.
     */
    public static final ConfigurationKey KEY_HIDE_ACCESSORS = Configuration.makeKey("display", "hide", "operations", "accessors");

    /**
     * Whether to hide parameters.
     */
    public static final ConfigurationKey KEY_HIDE_PARAMETERS = Configuration.makeKey("display", "hide", "operations", "parameters");

    /**
     * Whether to hide private features.
     */
    public static final ConfigurationKey KEY_HIDE_PRIVATE = Configuration.makeKey("display", "hide", "features", "private");

    /**
     * Whether to hide protected features.
     */
    public static final ConfigurationKey KEY_HIDE_PROTECTED = Configuration.makeKey("display", "hide", "features", "protected");

    /**
     * Whether to hide public features.
     */
    public static final ConfigurationKey KEY_HIDE_PUBLIC = Configuration.makeKey("display", "hide", "features", "public");

    /**
     * Whether to hide package visible features.
     */
    public static final ConfigurationKey KEY_HIDE_PACKAGE = Configuration.makeKey("display", "hide", "features", "package");

    /**
     * Whether to generate accessors for attributes and associations.
     */
    public static final ConfigurationKey KEY_ACCESSOR_GENERATION = Configuration.makeKey("accessors", "create");

    /**
     * Whether to generate features when double clicking on an class in the elements tree.
     */
    public static final ConfigurationKey KEY_CREATE_FEATURES_ON_DOUBLECLICK = Configuration.makeKey("createFeaturesOnDoubleClick", "enabled");

    /**
     * Whether to remove accessor methods.
     * 
     * Possible values are the final string constants in this class.
     */
    public static final ConfigurationKey KEY_ACCESSOR_DELETION = Configuration.makeKey("accessors", "delete");

    /**
     * Only these three values are meant to be stored under KEY_ACCESSOR_DELETION. The string
     * itself is what gets saved, so changing its text means values stored earlier no longer equal
     * it.
     */
    public static final String ACCESSOR_DELETION_NO = "accessor_deletion_no";

    /**
     * Means the user is asked each time, instead of the fixed answers given by the NO and YES
     * values.
     */
    public static final String ACCESSOR_DELETION_ASK = "accessor_deletion_ask";

    public static final String ACCESSOR_DELETION_YES = "accessor_deletion_yes";

    /**
     * Whether to copy down javadoc to accessors.
     */
    public static final ConfigurationKey KEY_COPY_DOWN_JAVADOC = Configuration.makeKey("accessors", "copyjavadoc");

    /**
     * Whether to ask prior to copying down javadoc to accessors.
     */
    public static final ConfigurationKey KEY_ASK_COPY_DOWN_JAVADOC = Configuration.makeKey("accessors", "copyjavadoc", "ask");

    /**
     * Class name of the used Look&Feel (Swing LAFs).
     */
    public static final ConfigurationKey KEY_LAF_CLASS = Configuration.makeKey("init", "laf");

    /**
     * An enumerated value which tells which set of line colors is used.
     * 
     * @deprecated Use color selection in Preferences dialog instead.
     */
    public static final ConfigurationKey KEY_LINE_COLORS = Configuration.makeKey("gui", "linecolors");

    /**
     * An enumerated value which tells which set of fill colors is used.
     * 
     * @deprecated Use color selection in Preferences dialog instead.
     */
    public static final ConfigurationKey KEY_FILL_COLORS = Configuration.makeKey("gui", "fillcolors");

    /**
     * The last shown Tips and Tricks item.
     */
    public static final ConfigurationKey KEY_DIDYOUKNOW_LASTITEM = Configuration.makeKey("didyouknow15", "lastitem");

    /**
     * Whether the tips and tricks should be displayed at startup or not (boolean).
     */
    public static final ConfigurationKey KEY_DIDYOUKNOW_ENABLED = Configuration.makeKey("didyouknow15", "enabled");

    /**
     * Indication if Birdview is enabled (boolean)
     */
    public static final ConfigurationKey KEY_BIRDVIEW_ENABLED = Configuration.makeKey("birdview", "enabled");

    /**
     * The DEFAULT_ constants sit right after the key they belong to. This class only declares them
     * and never hands them to Configuration, so the code that reads the key has to apply them
     * itself.
     */
    public static final boolean DEFAULT_BIRDVIEW_ENABLED = true;

    /**
     * Indication if Birdview adjusts its size after the diagram size (boolean)
     */
    public static final ConfigurationKey KEY_BIRDVIEW_ADJUST = Configuration.makeKey("birdview", "adjust");

    public static final boolean DEFAULT_BIRDVIEW_ADJUST = true;

    /**
     * Indication if the size of the diagram should be zoomed by birdview (boolean)
     */
    public static final ConfigurationKey KEY_BIRDVIEW_ZOOMS_DIAGRAM = Configuration.makeKey("birdview", "zoom_diagram");

    public static final boolean DEFAULT_BIRDVIEW_ZOOMS_DIAGRAM = true;

    /**
     * Enabled state of the TODO-View pane (boolean).
     */
    public static final ConfigurationKey KEY_TODOPANE_ENABLED = Configuration.makeKey("todopane_v1.6", "enabled");

    public static final boolean DEFAULT_TODOPANE_ENABLED = true;

    /**
     * Whether automatic critiquing is enabled.
     */
    public static final ConfigurationKey KEY_AUTOCRITIQUE_ENABLED = Configuration.makeKey("todopane_v1.6", "autocritique");

    public static final boolean DEFAULT_AUTOCRITIQUE_ENABLED = true;

    /**
     * The last perspective which was selected when "To Do View" was not
     * active.
     */
    public static final ConfigurationKey KEY_PREVTODO_PERSPECTIVE = Configuration.makeKey("todopane_v1.6", "previous_perspective");

    /**
     * Specifies a number of sheets to use in horizontal direction when printing.
     * 0 means "adjust automatically".
     */
    public static final ConfigurationKey KEY_PRINT_SHEETS_HORIZONTAL = Configuration.makeKey("print", "sheets_horizontal");

    /**
     * Specifies a number of sheets to use in vertical direction when printing.
     * 0 means "adjust automatically".
     */
    public static final ConfigurationKey KEY_PRINT_SHEETS_VERTICAL = Configuration.makeKey("print", "sheets_vertical");

    /**
     * Visibility of the grid.
     */
    public static final ConfigurationKey KEY_GRID_VISIBLE = Configuration.makeKey("gui", "grid2", "visible");

    /**
     * All grid keys share the "grid2" segment. Keys under a different segment name are separate
     * entries and do not pick up these values.
     */
    public static final boolean DEFAULT_GRID_VISIBLE = true;

    /**
     * Whether the grid is made up by dots or lines.
     */
    public static final ConfigurationKey KEY_GRID_DOTS = Configuration.makeKey("gui", "grid2", "dots");

    /**
     * false means the grid is drawn with lines rather than dots.
     */
    public static final boolean DEFAULT_GRID_DOTS = false;

    /**
     * Grid spacing.
     */
    public static final ConfigurationKey KEY_GRID_SPACING = Configuration.makeKey("gui", "grid2", "spacing");

    /**
     * The grid spacing and the snap spacing are read from separate keys, so they can be set
     * independently.
     */
    public static final int DEFAULT_GRID_SPACING = 20;

    /**
     * Snap to grid.
     */
    public static final ConfigurationKey KEY_GRID_SNAP = Configuration.makeKey("gui", "grid2", "snap");

    public static final boolean DEFAULT_GRID_SNAP = true;

    /**
     * Grid snap spacing.
     */
    public static final ConfigurationKey KEY_GRID_SNAP_SPACING = Configuration.makeKey("gui", "grid2", "snap_spacing");

    /**
     * With these defaults the snap steps fit the grid exactly: 20 / 4 = 5 snap steps per grid
     * cell, so every grid line is also a snap position.
     */
    public static final int DEFAULT_GRID_SNAP_SPACING = 4;

    /**
     * Use tab pane for diagrams panel
     */
    public static final ConfigurationKey KEY_DIAGRAM_PANEL_TABS = Configuration.makeKey("gui", "diagram_panel", "tabs");

    /**
     * Unlike most defaults here this one is not final. Any code can reassign it, and every later
     * reader sees the new value.
     */
    public static boolean DEFAULT_DIAGRAM_PANEL_TABS = true;

    /**
     * Close all tabs when opening a new project
     */
    public static ConfigurationKey KEY_DIAGRAM_PANEL_CLOSE_TABS = Configuration.makeKey("gui", "diagram_panel", "close_tabs");

    /**
     * Also not final, and its key field above is not final either, so both can be reassigned at
     * runtime.
     */
    public static boolean DEFAULT_DIAGRAM_PANEL_CLOSE_TABS = true;

    /**
     * Maximum number of allowed diagram tabs
     */
    public static final ConfigurationKey KEY_DIAGRAM_PANEL_TAB_MAX = Configuration.makeKey("gui", "diagram_panel", "tab_max");

    /**
     * Upper bound on open diagram tabs, used when no value is stored under
     * KEY_DIAGRAM_PANEL_TAB_MAX.
     */
    public static final int DEFAULT_DIAGRAM_PANEL_TAB_MAX = 5;

    /**
     * The width of the diagram during PDF export.
     */
    public static ConfigurationKey KEY_DRAWING_WIDTH = Configuration.makeKey("gui", "diagram", "width");
    /**
     * Together with DEFAULT_DRAWING_HEIGHT this gives a 3000 x 2500 drawing, an aspect ratio of
     * 6:5. Changing one without the other changes the shape of exported pages.
     */
    public static final int DEFAULT_DRAWING_WIDTH = 3000;

    /**
     * The height of the diagram during PDF export.
     */
    public static ConfigurationKey KEY_DRAWING_HEIGHT = Configuration.makeKey("gui", "diagram", "height");
    public static final int DEFAULT_DRAWING_HEIGHT = 2500;

    /**
     * Whether Poseidon-generated source should be removed after reverse engineering or not
     */
    public static final ConfigurationKey KEY_REMOVE_GENERATED_SOURCE = Configuration.makeKey("reveng", "remove", "generated");

    /**
     * Private constructor for utility class.
     */
    private ConfigurationKeys() {}
}

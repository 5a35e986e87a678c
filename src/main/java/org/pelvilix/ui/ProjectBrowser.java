package org.pelvilix.ui;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.print.ui.ActionPrint;
import com.belvidex.poseidon.print.ui.PageSetupAction;
import com.belvidex.poseidon.print.ui.PrintDiagramsAction;
import com.belvidex.poseidon.swingx.SwingFactory;
import com.belvidex.poseidon.swingx.XTab;
import com.belvidex.poseidon.ui.BirdviewPerspective;
import com.belvidex.poseidon.ui.ReloadTemplatesAction;
import com.belvidex.poseidon.ui.SelectAllAction;
import com.belvidex.poseidon.ui.TabbedDiagramPanel;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ui.ActionAutoCritique;
import org.pelvilix.cognitive.ui.ActionOpenCritics;
import org.pelvilix.cognitive.ui.ActionOpenDecisions;
import org.pelvilix.cognitive.ui.ActionOpenGoals;
import org.pelvilix.cognitive.ui.ToDoPane;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.treeview.TreePerspective;
import org.pelvilix.ui.treeview.TreePerspectiveManager;
import org.tigris.gef.graph.presentation.JGraph;

/**
 * The main window: menus and tool bar on top, the navigator tree and the
 * perspective pane (bird view, to-do list) on the left, the diagram tabs and
 * the details pane on the right, the status bar at the bottom.
 */
public class ProjectBrowser extends JFrame {

    /** the number of recently opened files kept in the File menu */
    private static final int MAX_OPENED_FILES = 4;

    private static ProjectBrowser instance;

    private JMenuBar menuBar = new JMenuBar();

    private JToolBar toolBar = new JToolBar();

    private TabbedNavPane navPane = new TabbedNavPane();

    private PerspectiveTabs perspectivePane = new PerspectiveTabs();

    private TabbedDiagramPanel mainPanel = new TabbedDiagramPanel();

    private DetailsPane detailsPane = new DetailsPane();

    private StatusBar statusBar = new StatusBar();

    /** divides the left column from the work area */
    private JSplitPane mainSplit;

    /** divides the navigator from the perspective pane */
    private JSplitPane leftSplit;

    /** divides the diagrams from the details pane */
    private JSplitPane workSplit;

    private int leftSplitLocation = -1;

    private Clipboard clipboard;

    private List openedFiles = new ArrayList();

    private JMenu fileMenu;

    /** the separator in front of the recently opened files in the File menu */
    private Component openedFilesSeparator;

    /**
     * Returns the main window, which is made on the first call.
     */
    public static synchronized ProjectBrowser getInstance() {
        if (instance == null) {
            instance = new ProjectBrowser();
            // the panes and menus ask for the main window, so they are made once it is known
            instance.init();
        }
        return instance;
    }

    private ProjectBrowser() {
        super("Untitled");
    }

    private void init() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ActionExit.getInstance().actionPerformed(null);
            }
        });
        initClipboard();
        initMenus();
        initToolBar();

        leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, navPane, perspectivePane);
        leftSplit.setOneTouchExpandable(true);
        leftSplit.setResizeWeight(0.7);
        workSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainPanel, detailsPane);
        workSplit.setOneTouchExpandable(true);
        workSplit.setResizeWeight(0.7);
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, workSplit);
        mainSplit.setOneTouchExpandable(true);
        mainSplit.setResizeWeight(0.25);

        // the divider positions saved by saveSplitterLocation
        mainSplit.setDividerLocation(
            Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_VSPLIT, 250));
        leftSplit.setDividerLocation(
            Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_HSPLITLEFT, 400));
        workSplit.setDividerLocation(
            Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_HSPLITRIGHT, 450));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(mainSplit, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        setJMenuBar(menuBar);

        perspectivePane.setBirdViewEnabled(
            Configuration.getBoolean(ConfigurationKeys.KEY_BIRDVIEW_ENABLED, true));
        perspectivePane.setToDoPaneEnabled(
            Configuration.getBoolean(ConfigurationKeys.KEY_TODOPANE_ENABLED, true));
        perspectivePane.setSelectedIndex(0);
    }

    // ---------------------------------------------------------------- menus

    private void initMenus() {
        fileMenu = addMenu("File");
        addItem(fileMenu, ActionNewProject.getInstance());
        addItem(fileMenu, ActionOpenProject.getInstance());
        addItem(fileMenu, ActionSaveProject.get());
        addItem(fileMenu, ActionSaveProjectAs.get());
        addItem(fileMenu, ActionImportProject.getInstance());
        fileMenu.addSeparator();
        addItem(fileMenu, PageSetupAction.getInstance());
        addItem(fileMenu, ActionPrint.get());
        addItem(fileMenu, PrintDiagramsAction.getInstance());
        addItem(fileMenu, ActionSaveGraphics.getInstance());
        fileMenu.addSeparator();
        addItem(fileMenu, new ActionSaveConfiguration());
        fileMenu.addSeparator();
        openedFilesSeparator = fileMenu.getMenuComponent(fileMenu.getMenuComponentCount() - 1);
        addItem(fileMenu, ActionExit.getInstance());

        JMenu edit = addMenu("Edit");
        addItem(edit, ActionUndo.getUndoAction());
        addItem(edit, ActionRedo.getInstance());
        edit.addSeparator();
        addItem(edit, ActionCut.getInstance());
        addItem(edit, ActionCopy.getInstance());
        addItem(edit, ActionPaste.getInstance());
        addItem(edit, SelectAllAction.getInstance());
        addItem(edit, ActionCopyToWindowsClipboard.getInstance());
        edit.addSeparator();
        addItem(edit, ActionRemoveDiagram.getInstance());
        addItem(edit, ActionEmptyTrash.getInstance());
        edit.addSeparator();
        addItem(edit, ActionFind.getInstance());
        addItem(edit, new ActionSettings());

        JMenu view = addMenu("View");
        addItem(view, ActionGotoDiagram.getInstance());
        addItem(view, ActionNextEditTab.getInstance());
        addItem(view, ActionNextDetailsTab.getInstance());
        addItem(view, new ActionProperties());
        addItem(view, com.belvidex.poseidon.ui.GridSettingsAction.getInstance());
        view.add(new ThemeMenu("Menu", "Themes"));

        addMenu("CreateDiagram");

        JMenu generation = addMenu("Generation");
        addItem(generation, ActionGenerateAll.getInstance());
        addItem(generation, ReloadTemplatesAction.getInstance());

        JMenu critique = addMenu("Critique");
        critique.add(new JCheckBoxMenuItem(ActionAutoCritique.getInstance()));
        addItem(critique, ActionOpenDecisions.getInstance());
        addItem(critique, ActionOpenGoals.getInstance());
        addItem(critique, ActionOpenCritics.getInstance());
        updateCritiqueMenu();
        // the to-do pane's button and the start switch auto-critique too
        critique.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) { updateCritiqueMenu(); }
            public void menuDeselected(javax.swing.event.MenuEvent e) { }
            public void menuCanceled(javax.swing.event.MenuEvent e) { }
        });

        JMenu help = addMenu("Help");
        addItem(help, ActionOpenUsersGuide.getInstance());
        addItem(help, ActionOpenFAQs.getInstance());
        addItem(help, ActionStartExample.getExampleAction());
        addItem(help, com.belvidex.poseidon.ui.ShowTipOfTheDayAction.getInstance());
        help.addSeparator();
        addItem(help, com.belvidex.poseidon.licensing.ui.ActionRegistrationDialog.get());
        addItem(help, ActionAboutApp.getInstance());
    }

    private JMenu addMenu(String key) {
        JMenu menu = SwingFactory.makeMenu("Menu", key);
        menu.setName(key);
        menuBar.add(menu);
        return menu;
    }

    private JMenuItem addItem(JMenu menu, Action action) {
        JMenuItem item = makeItem(action);
        menu.add(item);
        return item;
    }

    private JMenuItem makeItem(Action action) {
        JMenuItem item = SwingFactory.makeMenuItem(action);
        item.setName(getKey(action));
        String key = getKey(action);
        if (key != null) {
            ActionManager.putAction(key, action);
        }
        return item;
    }

    /**
     * The resource key of an action, or its text when it has none.
     */
    private static String getKey(Action action) {
        Object key = action.getValue(Action.DEFAULT);
        if (key == null) {
            key = action.getValue(Action.NAME);
        }
        return (key == null) ? null : key.toString();
    }

    /**
     * Finds a menu of the menu bar, or a sub menu of one, by its key.
     */
    private JMenu findMenu(String key) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (menu == null) {
                continue;
            }
            if (key.equals(menu.getName()) || key.equals(menu.getText())) {
                return menu;
            }
            JMenu sub = findSubMenu(menu, key);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private JMenu findSubMenu(JMenu menu, String key) {
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            Component c = menu.getMenuComponent(i);
            if (c instanceof JMenu) {
                JMenu sub = (JMenu) c;
                if (key.equals(sub.getName()) || key.equals(sub.getText())) {
                    return sub;
                }
                sub = findSubMenu(sub, key);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    private int indexOfItem(JMenu menu, String key) {
        for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            Component c = menu.getMenuComponent(i);
            if (c instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) c;
                Action a = item.getAction();
                if (key.equals(item.getName()) || key.equals(item.getText())
                    || (a != null && key.equals(a.getValue(Action.NAME)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Adds the action at the end of the menu with the given key. A menu that
     * does not exist yet is made on the menu bar.
     *
     * @return true if the item was added
     */
    public boolean addMenuItem(Action item, String menuName) {
        if (item == null || menuName == null) {
            return false;
        }
        JMenu menu = findMenu(menuName);
        if (menu == null) {
            menu = SwingFactory.makeMenu("Menu", menuName);
            menu.setName(menuName);
            // new menus go in front of the Help menu
            menuBar.add(menu, Math.max(0, menuBar.getMenuCount() - 1));
        }
        menu.add(makeItem(item));
        menuBar.revalidate();
        return true;
    }

    /**
     * Adds the action to the menu with the given key; the bundle and key name the item.
     */
    public boolean addMenuItem(String bundle, String key, Action item, String menuName) {
        boolean added = addMenuItem(item, menuName);
        if (added) {
            JMenu menu = findMenu(menuName);
            menu.getMenuComponent(menu.getMenuComponentCount() - 1).setName(key);
        }
        return added;
    }

    /**
     * Inserts the action into the menu with the given key, in front of the item
     * with the key before, or at the end when there is no such item.
     *
     * @return true if the menu exists
     */
    public boolean insertMenuItem(Action item, String menuName, String before) {
        JMenu menu = (menuName == null) ? null : findMenu(menuName);
        if (menu == null || item == null) {
            return false;
        }
        int i = (before == null) ? -1 : indexOfItem(menu, before);
        if (i < 0) {
            menu.add(makeItem(item));
        } else {
            menu.insert(makeItem(item), i);
        }
        return true;
    }

    /**
     * Adds a sub menu with the given key to the menu parentMenuId.
     *
     * @return true if the parent menu exists
     */
    public boolean addSubMenu(String parentMenuId, String submenu, String iconUrl) {
        JMenu parent = findMenu(parentMenuId);
        if (parent == null) {
            return false;
        }
        JMenu menu = SwingFactory.makeMenu("Menu", submenu);
        menu.setName(submenu);
        parent.add(menu);
        return true;
    }

    public void addMenuSeparator(String parentMenuId) {
        JMenu parent = findMenu(parentMenuId);
        if (parent != null) {
            parent.addSeparator();
        }
    }

    /**
     * Removes the item with the key itemName from the menu menuName.
     *
     * @return true if an item was removed
     */
    public boolean removeMenuItem(String itemName, String menuName) {
        JMenu menu = findMenu(menuName);
        if (menu == null) {
            return false;
        }
        int i = indexOfItem(menu, itemName);
        if (i < 0) {
            return false;
        }
        menu.remove(i);
        return true;
    }

    /**
     * Makes the auto critique entry show the designer's current setting.
     */
    public void updateCritiqueMenu() {
        JMenu critique = findMenu("Critique");
        if (critique == null) {
            return;
        }
        for (int i = 0; i < critique.getMenuComponentCount(); i++) {
            Component c = critique.getMenuComponent(i);
            if (c instanceof AbstractButton
                && ((AbstractButton) c).getAction() == ActionAutoCritique.getInstance()) {
                ((AbstractButton) c).setSelected(Designer.getInstance().getAutoCritique());
            }
        }
    }

    // ---------------------------------------------------------------- tool bar

    private void initToolBar() {
        toolBar.setFloatable(false);
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        addToolbarEntry(ActionNewProject.getInstance());
        addToolbarEntry(ActionOpenProject.getInstance());
        addToolbarEntry(ActionSaveProject.get());
        toolBar.addSeparator();
        addToolbarEntry(ActionCut.getInstance());
        addToolbarEntry(ActionCopy.getInstance());
        addToolbarEntry(ActionPaste.getInstance());
        toolBar.addSeparator();
        addToolbarEntry(ActionUndo.getUndoAction());
        addToolbarEntry(ActionRedo.getInstance());
        toolBar.addSeparator();
    }

    public void addToolbarEntry(Action action) {
        toolBar.add(SwingFactory.makeToolBarButton(action));
        toolBar.revalidate();
    }

    /**
     * Adds the action's button behind the button of anotherAction, or at the end.
     */
    public void addToolbarEntryAfterAnother(Action action, Action anotherAction) {
        int i = indexOfToolbarEntry(anotherAction);
        JButton button = SwingFactory.makeToolBarButton(action);
        if (i < 0) {
            toolBar.add(button);
        } else {
            toolBar.add(button, i + 1);
        }
        toolBar.revalidate();
    }

    public void removeToolbarEntry(Action action) {
        int i = indexOfToolbarEntry(action);
        if (i >= 0) {
            toolBar.remove(i);
            toolBar.revalidate();
            toolBar.repaint();
        }
    }

    private int indexOfToolbarEntry(Action action) {
        Component[] comps = toolBar.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof AbstractButton
                && ((AbstractButton) comps[i]).getAction() == action) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- panes

    public TabbedNavPane getNavPane() {
        return navPane;
    }

    public DetailsPane getDetailsPane() {
        return detailsPane;
    }

    public TabbedDiagramPanel getMainPanel() {
        return mainPanel;
    }

    public PerspectiveTabs getPerspectivePane() {
        return perspectivePane;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Where the details pane's container (the split of diagrams and details pane) puts the details
     * pane, in the coordinates of the window's layered pane, where the completion list of the
     * Java source tab is placed.
     */
    public Point getMainSplitLocation() {
        return SwingUtilities.convertPoint(workSplit, detailsPane.getLocation(), getLayeredPane());
    }

    public void showPerspectivePane() {
        if (!perspectivePane.isVisible()) {
            perspectivePane.setVisible(true);
            leftSplit.setDividerLocation(leftSplitLocation > 0 ? leftSplitLocation
                : Configuration.getInteger(ConfigurationKeys.KEY_SCREEN_HSPLITLEFT, 400));
        }
    }

    public void hidePerspectivePane() {
        if (perspectivePane.isVisible()) {
            leftSplitLocation = leftSplit.getDividerLocation();
            perspectivePane.setVisible(false);
        }
    }

    /**
     * The diagram of the selected diagram tab, or null.
     */
    public ArgoDiagram getCurrentDiagram() {
        XTab tab = mainPanel.getSelectedTab();
        return (tab instanceof TabDiagram) ? ((TabDiagram) tab).getDiagram() : null;
    }

    /**
     * The graph of the selected diagram tab, or null.
     */
    public JGraph getCurrentGraph() {
        XTab tab = mainPanel.getSelectedTab();
        return (tab instanceof TabDiagram) ? ((TabDiagram) tab).getGraph() : null;
    }

    /**
     * The graphs of all open diagram tabs.
     */
    public List<JGraph> getAllGraphs() {
        List<JGraph> graphs = new ArrayList<JGraph>();
        for (Iterator it = mainPanel.getTabs().iterator(); it.hasNext();) {
            Object tab = it.next();
            if (tab instanceof TabDiagram) {
                graphs.add(((TabDiagram) tab).getGraph());
            }
        }
        return graphs;
    }

    // ---------------------------------------------------------------- project

    /**
     * Shows the project in the navigator and selects its first diagram; the
     * window is titled with the project's name.
     */
    public void showProject(Project p) {
        setTitle(p.getName());
        navPane.setRoot2(p);
        TargetManager.get().setSelectedItem(p.getInitialTarget());
        perspectivePane.getDiagramTabs().refresh();
    }

    public void showStatus(String s) {
        statusBar.setStatus(s);
    }

    /**
     * Selects the given object as the application's target.
     */
    public void setTarget(Object o) {
        TargetManager.get().setSelectedItem(o);
    }

    /**
     * The object shown in the details pane.
     */
    public Object getDetailsTarget() {
        return TargetManager.get().getTarget().getItem();
    }

    /**
     * Starts an empty clipboard for model elements.
     */
    public void initClipboard() {
        clipboard = new Clipboard("Model elements");
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    // ---------------------------------------------------------------- browser state

    public void saveLocation() {
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_LEFT_X, getX());
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_TOP_Y, getY());
    }

    public void saveSize() {
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_WIDTH, getWidth());
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_HEIGHT, getHeight());
    }

    public void saveSplitterLocation() {
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_VSPLIT,
                                 mainSplit.getDividerLocation());
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_HSPLITLEFT,
                                 perspectivePane.isVisible() ? leftSplit.getDividerLocation()
                                 : leftSplitLocation);
        Configuration.setInteger(ConfigurationKeys.KEY_SCREEN_HSPLITRIGHT,
                                 workSplit.getDividerLocation());
    }

    /**
     * Stores the names of the navigator tabs' perspectives.
     */
    public void savePerspectives() {
        StringBuffer names = new StringBuffer();
        for (Iterator it = navPane.getPerspectives().iterator(); it.hasNext();) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(((TreePerspective) it.next()).getName());
        }
        Configuration.setString(ConfigurationKeys.KEY_PREV_PERSPECTIVES, names.toString());
    }

    /**
     * Opens one navigator tab for each perspective stored by savePerspectives,
     * or one tab with the default perspective when none are stored.
     */
    public void loadPerspectives() {
        String names = Configuration.getString(ConfigurationKeys.KEY_PREV_PERSPECTIVES, "");
        StringTokenizer st = new StringTokenizer(names, ",");
        boolean added = false;
        while (st.hasMoreTokens()) {
            TreePerspective perspective =
                TreePerspectiveManager.getInstance().getPerspective(st.nextToken().trim());
            if (perspective != null) {
                NavigatorPane pane = new NavigatorPane();
                navPane.addPane(pane);
                pane.setCurPerspective(perspective);
                added = true;
            }
        }
        if (!added) {
            navPane.addPane(new NavigatorPane());
        }
    }

    /**
     * Reads the recently opened files and shows them in the File menu.
     */
    public void loadOpenedFilesList() {
        openedFiles.clear();
        for (int i = 0; i < MAX_OPENED_FILES; i++) {
            String fileName = Configuration.getString(Configuration.makeKey(
                ConfigurationKeys.KEY_PREV_PROJ, Integer.toString(i)), "");
            if (fileName != null && fileName.length() > 0) {
                openedFiles.add(new File(fileName));
            }
        }
        updateOpenedFilesMenu();
    }

    /**
     * Stores the recently opened files, the latest first.
     */
    public void saveOpenedFilesList() {
        for (int i = 0; i < MAX_OPENED_FILES; i++) {
            String fileName = (i < openedFiles.size())
                ? ((File) openedFiles.get(i)).getPath() : "";
            Configuration.setString(Configuration.makeKey(
                ConfigurationKeys.KEY_PREV_PROJ, Integer.toString(i)), fileName);
        }
    }

    /**
     * Puts the file at the top of the recently opened files.
     */
    public void addOpenedFile(File file) {
        File f = file.getAbsoluteFile();
        openedFiles.remove(f);
        openedFiles.add(0, f);
        while (openedFiles.size() > MAX_OPENED_FILES) {
            openedFiles.remove(openedFiles.size() - 1);
        }
        updateOpenedFilesMenu();
    }

    private List openedFileItems = new ArrayList();

    private void updateOpenedFilesMenu() {
        for (Iterator it = openedFileItems.iterator(); it.hasNext();) {
            fileMenu.remove((Component) it.next());
        }
        openedFileItems.clear();
        // modules may have added items above, so the place is looked up each time
        int i = fileMenu.getPopupMenu().getComponentIndex(openedFilesSeparator) + 1;
        for (Iterator it = openedFiles.iterator(); it.hasNext();) {
            ActionOpenNamedProject action = new ActionOpenNamedProject();
            action.setFile((File) it.next());
            JMenuItem item = SwingFactory.makeMenuItem(action);
            fileMenu.insert(item, i++);
            openedFileItems.add(item);
        }
        if (!openedFiles.isEmpty()) {
            fileMenu.insertSeparator(i);
            openedFileItems.add(fileMenu.getMenuComponent(i));
        }
    }

    // ---------------------------------------------------------------- perspective pane

    /**
     * The tabs below the navigator: the bird view of the current diagram, the
     * to-do list and the list of open diagrams.
     */
    public class PerspectiveTabs extends JTabbedPane implements TargetManager.Listener {

        private DiagramTabs diagramTabs = new DiagramTabs();

        private Component birdView;

        private Component toDoPane;

        PerspectiveTabs() {
            setTabPlacement(JTabbedPane.BOTTOM);
            addTab(Localizer.get("Menu", "Diagrams"), new JScrollPane(diagramTabs));
            TargetManager.get().addListener(this);
        }

        public void setBirdViewEnabled(boolean enabled) {
            if (enabled && birdView == null) {
                birdView = BirdviewPerspective.getInstance();
                insertTab(Localizer.get("Menu", "Birdview"), null, birdView, null, 0);
            } else if (!enabled && birdView != null) {
                remove(birdView);
                BirdviewPerspective.getInstance().dispose();
                birdView = null;
            }
        }

        public void setToDoPaneEnabled(boolean enabled) {
            if (enabled && toDoPane == null) {
                toDoPane = ToDoPane.getInstance();
                insertTab(Localizer.get("Menu", "ToDoItems"), null, toDoPane, null,
                          birdView == null ? 0 : 1);
            } else if (!enabled && toDoPane != null) {
                remove(toDoPane);
                toDoPane = null;
            }
        }

        public DiagramTabs getDiagramTabs() {
            return diagramTabs;
        }

        public void handleTargetChanged(Target oldTarget, Target newTarget) {
            for (int i = 0; i < getTabCount(); i++) {
                Component c = getComponentAt(i);
                if (c instanceof TabPerspectiveTarget) {
                    ((TabPerspectiveTarget) c).setTarget2(newTarget);
                }
            }
        }
    }

    /**
     * The list of the open diagram tabs; a click selects the tab.
     */
    public class DiagramTabs extends JList {

        private DefaultListModel model = new DefaultListModel();

        DiagramTabs() {
            setModel(model);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    Object diagram = getSelectedValue();
                    if (diagram != null) {
                        TargetManager.get().setSelectedItem(diagram);
                    }
                }
            });
        }

        /**
         * Reads the open diagram tabs again.
         */
        public void refresh() {
            model.clear();
            for (Iterator it = mainPanel.getTabs().iterator(); it.hasNext();) {
                Object tab = it.next();
                if (tab instanceof TabDiagram) {
                    model.addElement(((TabDiagram) tab).getDiagram());
                }
            }
        }
    }
}

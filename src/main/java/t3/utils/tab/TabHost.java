package t3.utils.tab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;
import t3.utils.FeatureName;
import t3.utils.settings.Settings;

/**
 * Opens tabs in the main window's tab folder and keeps the open ones in the settings, by type
 * and version; after a restart {@link #restore} opens them again. A tab whose feature is not
 * licensed does not open. Tab types are registered by their model's map constructor.
 */
public final class TabHost {

    /** Keys under which a tab saves the collection it works on. */
    public static final String CONNECTION_ID = "connectionId";
    public static final String DATABASE = "database";
    public static final String COLLECTION = "collection";

    /**
     * Type name to the factory that rebuilds a model from its saved map.
     */
    private static final Map<String, Function<Map<String, Object>, TabModel>> TYPES = new HashMap<>();
    /**
     * Insertion order is opening order, which is the order saved and restored.
     */
    private static final Map<CTabItem, TabModel> OPEN = new LinkedHashMap<>();
    private static final Map<CTabItem, TabView> VIEWS = new HashMap<>();

    private TabHost() {
    }

    /**
     * Registers a tab type under the type its models name.
     */
    public static void register(Function<Map<String, Object>, TabModel> factory) {
        // The factory is called once with an empty map only to learn its type, so it must accept
        // one. A second factory for the same type replaces the first.
        TYPES.put(factory.apply(new HashMap<>()).getType(), factory);
    }

    /**
     * Opens the tab on the context's collection and saves the open tabs.
     *
     * @return its view; null when the feature it needs is not licensed
     */
    public static TabView open(TabModel model, TabContext context) {
        CTabFolder folder = context.getFolder();
        FeatureName feature = model.getAppFeature();
        // The licence is checked before anything is stored, so a refused tab changes nothing.
        if (feature != null && !AppInfo.checkFeature(folder.getShell(), feature)) {
            return null;
        }
        // String.valueOf turns a null id into "null" instead of throwing.
        model.put(CONNECTION_ID, String.valueOf(context.getConnectionId()));
        model.put(DATABASE, context.getCollection().getNamespace().getDatabaseName());
        model.put(COLLECTION, context.getCollection().getNamespace().getCollectionName());
        TabView view = model.createTabView(context);
        // The folder data marks that the listeners are installed, so they are added once per
        // folder however many tabs open.
        if (folder.getData(TabHost.class.getName()) == null) {
            folder.setData(TabHost.class.getName(), Boolean.TRUE);
            // Only a tab the user closes leaves the saved ones; tabs disposed with the window stay.
            folder.addCTabFolder2Listener(new CTabFolder2Adapter() {
                @Override
                public void close(CTabFolderEvent event) {
                    // Saves only when the closed item was one of these tabs.
                    if (OPEN.remove(event.item) != null) {
                        save();
                    }
                }
            });
            folder.addListener(SWT.Selection, event -> {
                // Moving between tabs gives focus to the chosen tab's view.
                TabView selected = VIEWS.get(event.item);
                if (selected != null) {
                    selected.setFocus();
                }
            });
        }
        CTabItem item = new CTabItem(folder, SWT.CLOSE);
        item.setText(view.getTitle());
        item.setControl(view.getControl());
        // Disposal forgets the tab without saving, so tabs that go away with the window stay
        // saved.
        item.addDisposeListener(event -> {
            OPEN.remove(item);
            VIEWS.remove(item);
        });
        OPEN.put(item, model);
        VIEWS.put(item, view);
        folder.setSelection(item);
        view.setFocus();
        // Every open rewrites the whole settings file.
        save();
        return view;
    }

    /**
     * Writes the open tabs' values to the settings; a view calls it after its values change.
     */
    public static void save() {
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (TabModel model : OPEN.values()) {
            tabs.add(model.toMap());
        }
        Settings.getInstance().setOpenTabs(tabs);
        Settings.getInstance().save();
    }

    /**
     * The saved tabs of a registered type whose version is the type's own; others are left out.
     */
    public static List<TabModel> savedTabs() {
        List<TabModel> tabs = new ArrayList<>();
        for (Object saved : Settings.getInstance().getOpenTabs()) {
            // Each entry is a map written by TabModel.toMap.
            Map<String, Object> map = (Map<String, Object>) saved;
            Function<Map<String, Object>, TabModel> factory = TYPES.get(TabModel.typeOf(map));
            if (factory == null) {
                Logger.warn("A saved tab of the unknown type {} is left out", TabModel.typeOf(map));
                continue;
            }
            TabModel model = factory.apply(map);
            // Objects.equals lets two null versions match.
            if (!Objects.equals(TabModel.versionOf(map), model.getVersion())) {
                Logger.warn("A saved {} of version {} is left out; the version now is {}", model.getType(), TabModel.versionOf(map), model.getVersion());
                continue;
            }
            tabs.add(model);
        }
        return tabs;
    }

    /**
     * Opens the saved tabs again; contexts gives each its collection, or null when that can no
     * longer be reached (the tab is then left out).
     */
    public static void restore(Function<TabModel, TabContext> contexts) {
        // savedTabs is read once before the loop. Each open saves, so by the end only the reopened
        // tabs remain saved.
        for (TabModel model : savedTabs()) {
            TabContext context = contexts.apply(model);
            if (context != null) {
                open(model, context);
            }
        }
    }
}

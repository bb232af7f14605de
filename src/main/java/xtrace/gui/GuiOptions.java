/*
 * Static store for GUI settings: named option objects for the lines view, plus three integer-keyed
 * color tables for statements, bound statements and profiles. Setters compare against the current
 * value and publish an event on the EventBus only when something changes, so listeners react once
 * per real change. In each color table, a missing key means white (the default), a key mapped to
 * null means invisible, and any other entry holds the chosen color.
 */
package xtrace.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import xtrace.event.EventBus;
import xtrace.keywords.IntHashMap;

final class GuiOptions {

    /**
     * Seeded with both names that setOptions accepts, so getOptions succeeds for either of them
     * from the start.
     */
    private static final Map optionsByName;

    static {
        optionsByName = new HashMap();
        optionsByName.put("lines.colorby", new ViewSettings());
        optionsByName.put("lines.options",new StateFlags());
    }

    public static final Color defaultColor = Color.DARK_GRAY;

    private static final IntHashMap stmtColors;
    private static final IntHashMap boundStmtColors;
    private static final IntHashMap profileColors;

    static {
        stmtColors=new IntHashMap(200);
        boundStmtColors=new IntHashMap(200);
        profileColors=new IntHashMap(200);
    }

    /** store the gui options under the given name */
    static final void setOptions(final String name,final CloneableBase options) {
        optionsByName.put(name,options);
        // Every accepted store publishes LinesFilterChangedEvent, even when the new options equal
        // the old ones.
        if (name.equals("lines.options") || name.equals("lines.colorby")) {
            EventBus.publish(new LinesFilterChangedEvent());
        } else {
            throw new RuntimeException("illegal gui options name='"+name+"'");
        }
    }

    /** get gui options by name */
    static final CloneableBase getOptions(final String name) {
        final CloneableBase options;
        if ((options=(CloneableBase)optionsByName.get(name))==null) {
            throw new RuntimeException("illegal gui options name='"+name+"'");
        }
        
        return options;
    }

    /** copy gui options by name */
    static final CloneableBase copyOptions(final String name) {
        // Callers edit the returned clone and hand it back through setOptions, as LineColorByPanel
        // does, so edits stay off the stored object until it is replaced.
        return getOptions(name).clone();
    }

    // - - - - - - - - stmt/profile colors - - - - - - - -

    private static final Color getColor(final IntHashMap table,final int key) {
        final Color color;

        // A stored Color is returned as is. A key stored with null yields null (hidden), and an
        // absent key yields white. containsKey is needed because get returns null in both of the
        // last two cases.
        if ((color=(Color)table.get(key))!=null) {
            return color;
        } else if (table.containsKey(key)) {
            return null;
        } else {
            return Color.WHITE;
        }
    }

    private static final boolean setColor(final IntHashMap table,final int key,final Color value) {
        final Color oldValue;

        // The reference check treats null versus null as unchanged, and equals covers equal
        // colors. For example, setting WHITE on an absent key finds old value WHITE and returns
        // false.
        if ((oldValue=getColor(table,key))==value || (oldValue!=null && oldValue.equals(value))) {
            return false;

        } else {
            // Removing first and then storing only non-white values keeps white as an absent
            // entry: setting WHITE leaves the key missing, while setting null stores an explicit
            // null.
            table.remove(key);
            if (value==null || !value.equals(Color.WHITE)) { table.put(key,value); }
            return true;
        }
    }

    // - - - - - - - - stmt - - - - - - - -

    static final Color getStmtColor(final int key) { return getColor(stmtColors,key); }
    static final void setStmtColor(final int key,final Color color) {
        // Publishes only when setColor reports a change; the bound statement and profile setters
        // below follow the same rule with their own event types.
        if (setColor(stmtColors,key,color)) { EventBus.publish(new ColorChangedEvent()); }
    }

    // - - - - - - - - bound stmt - - - - - - - -

    static final Color getBoundStmtColor(final int key) { return getColor(boundStmtColors,key); }
    static final void setBoundStmtColor(final int key,final Color color) {
        if (setColor(boundStmtColors,key,color)) { EventBus.publish(new BoundStmtColorChangedEvent()); }
    }

    // - - - - - - - - profiles - - - - - - - -

    static final Color getProfileColor(final int key) { return getColor(profileColors,key); }
    static final void setProfileColor(final int key,final Color color) {
        if (setColor(profileColors,key,color)) { EventBus.publish(new ProfColorChangedEvent()); }
    }
}

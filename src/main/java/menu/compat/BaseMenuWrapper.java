/*
 * Wraps menu items for callers. A SupportMenuItem is wrapped in a MenuItemWrapper that is cached
 * under the original item, so repeat calls return the same wrapper; any other item, and every
 * submenu, passes through unchanged. The removal helpers drop cached wrappers by group or item id,
 * and clearCaches empties both maps.
 */
package menu.compat;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import collection.SimpleArrayMap;
import support.SupportMenuItem;

abstract class BaseMenuWrapper {
    final Context context;
    private SimpleArrayMap menuItemCache;
    private SimpleArrayMap subMenuCache;

    BaseMenuWrapper(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem item) {
        if (!(item instanceof SupportMenuItem)) return item;
        SupportMenuItem menuItemObj = (SupportMenuItem) item;
        // The cache is created lazily, which is why each removal method returns early while it is
        // still null.
        if (menuItemCache == null) menuItemCache = new SimpleArrayMap();
        MenuItem menuItem = (MenuItem) menuItemCache.get(menuItemObj);
        if (menuItem == null) {
            menuItem = new MenuItemWrapper(context, menuItemObj);
            menuItemCache.put(menuItemObj, menuItem);
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        return subMenu;
    }

    final void clearCaches() {
        if (menuItemCache != null) menuItemCache.clear();
        if (subMenuCache != null) subMenuCache.clear();
    }

    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) return;
        int i = 0;
        while (i < menuItemCache.size()) {
            if (((SupportMenuItem) menuItemCache.keyAt(i)).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // removeAt shifts later entries down, so stepping back makes the following i++
                // recheck the same index. For example, removing index 2 moves the old index 3 to
                // 2, which is tested next.
                i--;
            }
            i++;
        }
    }

    final void removeItemById(int itemId) {
        if (menuItemCache == null) return;
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (((SupportMenuItem) menuItemCache.keyAt(i)).getItemId() == itemId) {
                menuItemCache.removeAt(i);
                // Returns after the first match, so only one cached wrapper with that id is
                // dropped.
                return;
            }
        }
    }
}

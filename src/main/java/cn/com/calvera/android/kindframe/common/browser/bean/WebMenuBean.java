/*
 * Holds one entry of the browser's more-menu: an id, a display name and an image name, which
 * WebMoreMenuAdapter uses to pick the row icon. The MENU_ID_ constants supply fixed id strings for
 * entries.
 */
package cn.com.calvera.android.kindframe.common.browser.bean;

public class WebMenuBean {
    public final static String MENU_ID_BROWSER = "menu_id_refresh_browser";
    public final static String MENU_ID_REFRESH = "menu_id_refresh";
    public final static String MENU_ID_COPY_LINK = "menu_id_copy_link";
    public final static String MENU_ID_X5_STATUS = "menu_id_x5_status";
    public final static String MENU_ID_X5_DEBUG = "menu_id_x5_debug";
    public final static String MENU_ID_CLEARCACHE = "menu_id_clear_cache";

    private String menuId;
    private String menuName;
    private String menuImg;

    /**
     * Leaves menuId null, so getMenuId returns null until setMenuId is called; use the
     * three-argument constructor when the entry must be matched by id.
     */
    public WebMenuBean(String menuName, String menuImg) {
        this.menuName = menuName;
        this.menuImg = menuImg;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuImg() {
        return menuImg;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public WebMenuBean(String menuId, String menuName, String menuImg) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuImg = menuImg;
    }
}

/*
 * Holds one developer-tool menu entry: a name and an optional description. Both can be replaced
 * later through the setters.
 */
package cn.com.calvera.android.kindframe.common.developer.menu;

/**
 * 开发人员工具 menu项
 */
public class MenuItem {

    // 名字
    private String name;

    // 描述
    private String description;

    /**
     * Leaves description null; only the two-argument constructor sets it.
     */
    public MenuItem(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MenuItem(String name, String description) {
        this.name = name;
        this.description = description;
    }
}

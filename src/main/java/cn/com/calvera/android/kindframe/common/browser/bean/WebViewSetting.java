/*
 * Carries the options for a web page screen as a Serializable object built through its nested
 * Builder: toolbar visibility and color, start URL, more-menu and guide visibility, and cache
 * mode. The Builder starts from defaults, each setter overwrites one value and returns the builder
 * for chaining, and build copies every value into a new WebViewSetting.
 */
package cn.com.calvera.android.kindframe.common.browser.bean;

import android.webkit.WebSettings;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.io.Serializable;

public class WebViewSetting implements Serializable {
    private Boolean showToolBar;
    private String url;
    @ColorInt
    private int toolBarBgColor;
    private Boolean showMoreMenu;
    private Boolean showGuide;
    private int cacheMode;

    public int getCacheMode() {
        return cacheMode;
    }

    public int getToolBarBgColor() {
        return toolBarBgColor;
    }

    /**
     * This is a boxed Boolean, but it is never null when built through Builder, because every
     * builder default is non-null and the setters take primitives.
     */
    public Boolean isShowToolBar() {
        return showToolBar;
    }

    public String getUrl() {
        return url;
    }

    public Boolean isShowGuide() {
        return showGuide;
    }

    public Boolean isShowMoreMenu() {
        return showMoreMenu;
    }

    /**
     * Copies the builder's values as they are at this moment, so later builder calls do not change
     * an already built setting.
     */
    public WebViewSetting(Builder builder) {
        showToolBar = builder.showToolBar;
        toolBarBgColor = builder.toolBarBgColor;
        url = builder.url;
        showMoreMenu = builder.showMoreMenu;
        showGuide = builder.showGuide;
        cacheMode = builder.cacheMode;
    }

    public static class Builder {
        /**
         * The defaults are: toolbar shown, empty URL, more-menu hidden, guide shown.
         */
        private Boolean showToolBar = true;
        private String url = "";
        @ColorInt
        private int toolBarBgColor = 0;
        private Boolean showMoreMenu = false;
        private Boolean showGuide = true;
        /**
         * An unset cache mode means the platform's normal caching.
         */
        private int cacheMode = WebSettings.LOAD_DEFAULT;

        public Builder() {
        }

        public WebViewSetting build() {
            return new WebViewSetting(this);
        }

        public Builder cacheMode(@NonNull int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder showGuide(@NonNull boolean showGuide) {
            this.showGuide = showGuide;
            return this;
        }

        public Builder showMoreMenu(@NonNull boolean showMoreMenu) {
            this.showMoreMenu = showMoreMenu;
            return this;
        }

        public Builder showToolBar(@NonNull boolean showToolBar) {
            this.showToolBar = showToolBar;
            return this;
        }

        public Builder toolBarBgColor(@NonNull int toolBarBgColor) {
            this.toolBarBgColor = toolBarBgColor;
            return this;
        }

        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }
    }
}

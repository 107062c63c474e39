/*
 * Links a ViewPager with a Flyco tab layout in both directions and suppresses the pager's
 * overscroll glow. Both bindTabLayout overloads, for CommonTabLayout and SlidingTabLayout,
 * register the same pair of listeners. The page listener selects the matching tab, and on every
 * scroll callback it reads the pager's mLeftEdge and mRightEdge EdgeEffect fields by reflection,
 * stops them and shrinks them to zero size. The tab listener moves the pager to the selected tab.
 * The two EdgeEffect references are static, shared by every bound pager and overwritten on each
 * scroll.
 */
package cn.com.calvera.android.kindframe.download;

import android.widget.EdgeEffect;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.lang.reflect.Field;

public class ViewPagerTabHelper {
    /**
     * Static and shared: if a later reflective lookup throws, the effects read on an earlier
     * scroll, possibly from another pager, are the ones cleared.
     */
    private static EdgeEffect leftEdgeEffect;
    private static EdgeEffect rightEdgeEffect;

    public static void bindTabLayout(ViewPager viewPager,CommonTabLayout tabLayout){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    // getClass() returns the runtime class, and getDeclaredField searches only
                    // that class, so for a ViewPager subclass the lookup throws and is caught
                    // below.
                    Field leftFiled = viewPager.getClass().getDeclaredField("mLeftEdge");
                    Field rightFiled = viewPager.getClass().getDeclaredField("mRightEdge");
                    if (leftFiled != null && rightFiled != null) {
                        // setAccessible lets get() read the fields despite their access modifiers.
                        leftFiled.setAccessible(true);
                        rightFiled.setAccessible(true);
                        leftEdgeEffect = (EdgeEffect) leftFiled.get(viewPager);
                        rightEdgeEffect = (EdgeEffect) rightFiled.get(viewPager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // finish() stops any glow in progress and setSize(0, 0) leaves it no area to draw.
                // Because this runs on every onPageScrolled call, a glow started during a drag is
                // cleared at once.
                if (leftEdgeEffect != null && rightEdgeEffect != null) {
                    leftEdgeEffect.finish();
                    rightEdgeEffect.finish();
                    leftEdgeEffect.setSize(0, 0);
                    rightEdgeEffect.setSize(0, 0);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // This moves the tab to the pager's page; the tab select listener below moves the
                // pager to a tapped tab.
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    /**
     * Same binding as the CommonTabLayout overload, for a SlidingTabLayout; the listener bodies
     * are identical.
     */
    public static void bindTabLayout(ViewPager viewPager,SlidingTabLayout tabLayout){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    Field leftFiled = viewPager.getClass().getDeclaredField("mLeftEdge");
                    Field rightFiled = viewPager.getClass().getDeclaredField("mRightEdge");
                    if (leftFiled != null && rightFiled != null) {
                        leftFiled.setAccessible(true);
                        rightFiled.setAccessible(true);
                        leftEdgeEffect = (EdgeEffect) leftFiled.get(viewPager);
                        rightEdgeEffect = (EdgeEffect) rightFiled.get(viewPager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (leftEdgeEffect != null && rightEdgeEffect != null) {
                    leftEdgeEffect.finish();
                    rightEdgeEffect.finish();
                    leftEdgeEffect.setSize(0, 0);
                    rightEdgeEffect.setSize(0, 0);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Moves the tab indicator to the page the pager settled on.
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Binding the other direction: onTabSelect(int) moves the pager to the tab index, and onTabReselect(int) does
        // nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }
}

/*
 * Checks the paging base activities against the error-log layout. Each screen records every page
 * request as page/size in asked, and the tests feed replies through onResult with code 1, built as
 * JSON by page. scrollToEnd makes the last row visible, and the tests expect that to trigger the
 * next loadData call; pull scrolls to the top and starts a refresh, which reloads page 1.
 * RowsScreen wraps the state layout in a SmartRefreshLayout so refresh states can be checked,
 * while CommonRowsScreen keeps the base layout and also logs other result codes.
 */
package cn.com.calvera.android.kindframe.java.common;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.calvera.android.kindframe.R;
import cn.com.calvera.android.kindframe.core.base.BasePresenter;
import cn.com.calvera.android.kindframe.java.common.page.*;

import com.chad.library.adapter.base.*;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PageListTest {
    public static class Row { String name; }

    public static class RowAdapter extends BaseQuickAdapter<Row, BaseViewHolder> {
        public RowAdapter(List<Row> rows) { super(R.layout.layout_item_errorlog, rows); }
        @Override protected void convert(BaseViewHolder holder, Row row) { holder.setText(R.id.tv_log_title, row.name); }
    }

    /** Paged screens as a caller writes them: the error-log layout's list, pulled to refresh. */
    public static class RowsScreen extends PageListActivity<BasePresenter, RowAdapter, Row> {
        /**
         * Each loadData call as page/size, in call order. Pages start at 1, the size is 10
         * throughout, and the first entry comes from setup.
         */
        final List<String> asked = new ArrayList<>();
        /**
         * Stays -1 until a row is clicked.
         */
        int clicked = -1;
        @Override protected int attachLayoutRes() { return R.layout.kind_frame_activity_errorlog; }
        @Override protected void initInject() { }
        /**
         * Hands the layout's own list to the base class to fill.
         */
        @Override protected RecyclerView createRecyclerView() { return findViewById(R.id.rclvErrorlog); }
        @Override protected void loadData(int page, int size) { asked.add(page + "/" + size); }
        @Override protected void onOtherResult(String response, int code) { }
        @Override protected void onItemClick3(BaseQuickAdapter adapter, View view, int position) { clicked = position; }

        @Override
        protected SmartRefreshLayout createRefreshLayout() {
            SmartRefreshLayout layout = new SmartRefreshLayout(this);
            layout.setRefreshHeader(new ClassicsHeader(this));
            // The state layout leaves its parent before it is added to the refresh layout, since a
            // view can have only one parent. The refresh layout then takes index 0 of the same
            // parent, so the pull gesture wraps the list area.
            ViewGroup box = (ViewGroup) mStateLayout.getParent();
            box.removeView(mStateLayout);
            layout.addView(mStateLayout);
            box.addView(layout, 0);
            return layout;
        }
    }

    public static class CommonRowsScreen extends CommonPageActivity<BasePresenter, RowAdapter, Row> {
        final List<String> asked = new ArrayList<>();
        @Override protected int attachLayoutRes() { return R.layout.kind_frame_activity_errorlog; }
        @Override protected void initInject() { }
        @Override protected RecyclerView createRecyclerView() { return findViewById(R.id.rclvErrorlog); }
        @Override protected void loadData(int page, int size) { asked.add(page + "/" + size); }
        /**
         * Records result codes other than the list reply, so the test can see that code 2 is
         * routed here.
         */
        @Override protected void onOtherResult(String response, int code) { asked.add("other " + code); }
    }

    /**
     * One reply with count rows, named r<from> through r<from+count-1>, plus a total. page(20, 5,
     * 25) gives r20 to r24, the last of three pages at size 10, and page(0, 0, 0) is an empty
     * list.
     */
    static String page(int from, int count, int total) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The comma goes before every row except the first, which keeps the array valid JSON.
            rows.append(i == from ? "" : ",").append("{\"name\":\"r").append(i).append("\"}");
        }
        return "{\"rows\":[" + rows + "],\"total\":" + total + "}";
    }

    /** Shows the last row, as a user scrolling down does. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A second of idle lets the scroll settle and the load-more check run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Pulls the list down from its top once any earlier refresh has finished. */
    static void pull(RowsScreen s) {
        // A pull starts only from the top. The first idle lets an earlier refresh finish, and the
        // second lets the new one reach Refreshing and ask for page 1.
        s.recyclerView.scrollToPosition(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        s.refreshLayout.autoRefresh();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void pagesAppendUntilTheLast() {
        RowsScreen s = Robolectric.buildActivity(RowsScreen.class).setup().get();
        // Answers the 1/10 request made at setup; 10 of 25 rows shows the list.
        s.onResult(page(0, 10, 25), 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, s.recyclerView.getVisibility());
        // Each end-of-list scroll asks for the next page. After r20 to r24 the count of 25 equals
        // the total, so the last scroll asks for nothing.
        scrollToEnd(s.recyclerView);
        s.onResult(page(10, 10, 25), 1);
        scrollToEnd(s.recyclerView);
        s.onResult(page(20, 5, 25), 1);
        scrollToEnd(s.recyclerView);
        assertEquals("[1/10, 2/10, 3/10]", s.asked.toString());
        assertEquals(25, s.adapter.getItemCount());
        assertEquals("r24", s.adapter.getItem(24).name);
        // Clicking the holder at adapter position 24 reaches onItemClick3 with that position.
        s.recyclerView.findViewHolderForAdapterPosition(24).itemView.performClick();
        assertEquals(24, s.clicked);
    }

    @Test
    public void refreshEmptyAndFailure() {
        RowsScreen s = Robolectric.buildActivity(RowsScreen.class).setup().get();
        // An unparsable reply leaves no rows, so the list is hidden.
        s.onResult("not json", 1);
        assertEquals(View.GONE, s.recyclerView.getVisibility());
        pull(s);
        assertEquals(RefreshState.Refreshing, s.refreshLayout.getState());
        // requestFail ends the refresh, and the state returns to None once the looper idles.
        s.requestFail(1, "boom");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, s.refreshLayout.getState());
        pull(s);
        s.onResult(page(0, 10, 25), 1);
        assertEquals(View.VISIBLE, s.recyclerView.getVisibility());
        scrollToEnd(s.recyclerView);
        // After a failed load-more, load(false) asks for page 2 again, so the failure did not
        // advance the page; that reply appends to 20 rows.
        s.operateFail(1, "boom");
        s.pageLoader.load(false);
        s.onResult(page(10, 10, 25), 1);
        assertEquals(20, s.adapter.getItemCount());
        // A refresh replaces the rows, taking the count from 20 back to 10.
        pull(s);
        s.onResult(page(0, 10, 25), 1);
        assertEquals(10, s.adapter.getItemCount());
        pull(s);
        // A refresh that returns an empty page hides the list again.
        s.onResult(page(0, 0, 0), 1);
        assertEquals(View.GONE, s.recyclerView.getVisibility());
        // Trace: setup, two pulls, the scroll, the retry, then two more pulls.
        assertEquals("[1/10, 1/10, 1/10, 2/10, 2/10, 1/10, 1/10]", s.asked.toString());
    }

    @Test
    public void commonPageLoadsNextAndShowsEmpty() {
        CommonRowsScreen s = Robolectric.buildActivity(CommonRowsScreen.class).setup().get();
        RecyclerView list = s.findViewById(R.id.rclvErrorlog);
        // A total of 11 leaves one more row, so the first scroll asks for 2/10; once 11 rows are
        // loaded, the second scroll asks for nothing.
        s.onResult(page(0, 10, 11), 1);
        scrollToEnd(list);
        s.onResult(page(10, 1, 11), 1);
        scrollToEnd(list);
        assertEquals("[1/10, 2/10]", s.asked.toString());
        assertEquals(11, list.getAdapter().getItemCount());
        // A reply with no rows field counts as empty and hides the list.
        s.onResult("{}", 1);
        assertEquals(View.GONE, list.getVisibility());
        // Code 2 goes to onOtherResult, which makes it the third entry in asked.
        s.onResult("denied", 2);
        assertEquals("other 2", s.asked.get(2));
    }
}

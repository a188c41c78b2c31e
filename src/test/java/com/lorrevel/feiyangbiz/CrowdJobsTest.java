package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.ui.crowd.CrowdProListActivity_;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crowdfunding jobs of issue 8 (Home 众筹工具 → the item list and the screens it opens), each
 * from the start against the backend stand-in, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrowdJobsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The seed owner opens store 101 and the Home grid's 众筹工具. */
    void openList() {
        Steps.ownerHome(host);
        Steps.tool(host, "众筹工具");
        on(CrowdProListActivity_.class);
    }

    void on(Class<? extends Activity> screen) {
        assertEquals(screen, host.current().getClass());
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    /** A text of a list's row. */
    String rowText(int list, int position, int id) {
        return ((TextView) Steps.row(host, list, position).findViewById(id)).getText().toString();
    }

    void tapInRow(int list, int position, int id) {
        Steps.row(host, list, position).findViewById(id).performClick();
        host.settle();
    }

    /** Row of the crowdfunding list showing this title. */
    int rowOf(String title) {
        int n = ((android.support.v7.widget.RecyclerView) host.current().findViewById(R.id.rv_crowdProListAt))
                .getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            if (title.equals(rowText(R.id.rv_crowdProListAt, i, R.id.txt_name_crowdProItemShow))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listPagesAndOpensOrClosesItems() {
        openList();
        int canvas = rowOf("原创手绘帆布包众筹");
        assertEquals("目标金额：5000元", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_price_crowdProItemShow));
        assertEquals("已筹金额：1180元", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("关闭", rowText(R.id.rv_crowdProListAt, canvas, R.id.txt_out_crowdProItemShow));
        int tea = rowOf("云南古树普洱茶众筹");
        assertEquals("已筹金额：0元", rowText(R.id.rv_crowdProListAt, tea, R.id.txt_priceGet_crowdProItemShow));
        assertEquals("待审核", rowText(R.id.rv_crowdProListAt, tea, R.id.txt_out_crowdProItemShow));
        assertEquals(View.VISIBLE, Steps.row(host, R.id.rv_crowdProListAt, tea)
                .findViewById(R.id.layout_edit_crowdProItemShow).getVisibility());

        // the second page
        ((SmartRefreshLayout) host.current().findViewById(R.id.refreshLayout_crowdProListAt)).autoLoadMore();
        host.settle();
        assertEquals("已完成", rowText(R.id.rv_crowdProListAt, rowOf("深山土蜂蜜众筹"), R.id.txt_out_crowdProItemShow));

        // close the running one, open the closed one: the list reloads from the stand-in
        tapInRow(R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("开启", rowText(R.id.rv_crowdProListAt, rowOf("原创手绘帆布包众筹"), R.id.txt_out_crowdProItemShow));
        tapInRow(R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.layout_out_crowdProItemShow);
        assertEquals("关闭", rowText(R.id.rv_crowdProListAt, rowOf("本地小农有机大米众筹"), R.id.txt_out_crowdProItemShow));
    }
}

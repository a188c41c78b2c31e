/*
 * Drives the store's article screens end to end under Robolectric, through AppHost and the Steps
 * helpers, and checks them against the seeded articles and comments. Before each test a fresh host
 * is started, store 101 is activated, the owner's home is opened and the article list is shown, so
 * every test begins on that list. After each test the host is closed. Results are read back by
 * leaving and reopening screens, so each check covers what was saved, not only what one screen
 * shows.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevel.feiyangbiz.ui.discovery.ArticleEditActivity;
import com.lorrevel.feiyangbiz.ui.discovery.ArticleInfoActivity;
import com.lorrevel.feiyangbiz.ui.discovery.PushArticleActivity;
import com.lorrevel.feiyangbiz.ui.discovery.PushArticleShowActivity;
import com.lorrevel.feiyangbiz.ui.product.NewEditorActivity;
import com.lorrevel.feiyangbiz.ui.product.ProductChooseActivity_;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;

/**
 * Jobs of the store's articles, from Home's 文章发布: list and delete, write and publish, edit and link
 * an item, an article's views, likes and comments, answering and hiding a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobsTest {

    /**
     * Replaced before every test and closed after it, so no screen or saved data carries over from
     * one test to the next.
     */
    AppHost host;

    @Before
    public void startHost() {
        // The order matters: the store is activated before the owner's home opens, and the list is
        // reached from Home's tool grid.
        host = AppHost.start();
        Steps.activated(host, 101, 1);
        Steps.ownerHome(host);
        openList();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /**
     * Opens the list from Home, which must be the current screen. Tests also call it after going
     * back, so the list is loaded afresh.
     */
    void openList() {
        Steps.tool(host, "文章发布");
        Steps.on(host, PushArticleShowActivity.class);
    }

    /** On the type sheet 普通商品, then the product at this row. */
    void linkProduct(int row) {
        // Row is counted from 0 in the product chooser. Callers tap the screen's choose-product
        // layout first, which brings up this type sheet.
        Steps.click(host, R.id.tvPro_all_type_article_show);
        Steps.on(host, ProductChooseActivity_.class);
        Steps.clickRow(host, R.id.rv_proChooseAt, row);
    }

    @Test
    public void listMyArticlesAndDeleteOne() {
        // The joined row texts double as the failure message, so a failed check prints what the
        // list held.
        String rows = Steps.listed(host, R.id.rv_pushArticleShowAt);
        assertTrue(rows, rows.contains("夏季水果保鲜的 5 个小妙招") && rows.contains("赣南脐橙上新啦") && rows.contains("3条评论"));
        // Deletes the second row with its own delete button. Going back and reopening reloads the
        // list, which shows the deletion was saved.
        Steps.clickInRow(host, R.id.rv_pushArticleShowAt, 1, R.id.layout_del_item_push_article_show);
        Steps.back(host);
        openList();
        rows = Steps.listed(host, R.id.rv_pushArticleShowAt);
        assertTrue(rows, rows.contains("夏季水果保鲜的 5 个小妙招") && !rows.contains("赣南脐橙上新啦"));
    }

    @Test
    public void writeAndPublishAnArticle() {
        Steps.click(host, R.id.layout_release_pushArticleShowAt);
        Steps.on(host, PushArticleActivity.class);
        // With nothing filled in, the first check is the cover image. The second attempt has a
        // cover and a title, so the content check answers next.
        Steps.click(host, R.id.tv_release_pushArticleAt);
        assertEquals("请添加首图", Steps.toast());
        Steps.click(host, R.id.img_poster_pushArticleAt);
        Steps.pick(host, Steps.image("cover.png", Color.ORANGE));
        Steps.type(host, R.id.edt_title_pushArticleAt, "脐橙的三种吃法");
        Steps.click(host, R.id.tv_release_pushArticleAt);
        assertEquals("请输入内容", Steps.toast());
        Steps.click(host, R.id.tv_content_pushArticleAt);
        Steps.on(host, NewEditorActivity.class);
        Steps.writeRich(host, R.id.editor, "<p>鲜榨、烤橙、橙子蒸蛋</p>");
        Steps.click(host, R.id.finish_text_newEditorAt);
        // After the rich editor closes, the form shows only a filled-in marker, not the HTML.
        assertEquals("已填写", Steps.text(host, R.id.tv_content_pushArticleAt));
        Steps.click(host, R.id.layout_choose_pro_pushArticleAt);
        linkProduct(0);
        // Whatever title product 0 has is captured here, so the final check does not depend on the
        // seeded product order.
        String linked = Steps.text(host, R.id.tv_title_pro_pushArticleAt);
        assertEquals("普通商品", Steps.text(host, R.id.tv_type_pro_pushArticleAt));
        Steps.click(host, R.id.tv_release_pushArticleAt);
        assertTrue(host.texts().contains("发布成功"));
        // Dismissing the success dialog with its cancel button returns to the article list.
        Steps.click(host, R.id.btn_cancel);

        Steps.on(host, PushArticleShowActivity.class);
        String rows = Steps.listed(host, R.id.rv_pushArticleShowAt);
        assertTrue(rows, rows.contains("脐橙的三种吃法"));
        // The new article is expected at row 0, which means the list puts the newest first.
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals("脐橙的三种吃法", Steps.text(host, R.id.tv_title_articleInfoAt));
        assertEquals(linked, Steps.text(host, R.id.tv_proTitle_articleInfoAt));
    }

    @Test
    public void editAnArticleAndLinkAnItem() {
        // Row 0 is the seeded article whose title the edit form must show.
        Steps.clickInRow(host, R.id.rv_pushArticleShowAt, 0, R.id.layout_edit_item_push_article_show);
        Steps.on(host, ArticleEditActivity.class);
        assertEquals("夏季水果保鲜的 5 个小妙招", Steps.text(host, R.id.edt_title_articleEditAt));
        // An empty title must be refused before anything is published.
        Steps.type(host, R.id.edt_title_articleEditAt, "");
        Steps.click(host, R.id.tv_release_articleEditAt);
        assertEquals("请输入标题", Steps.toast());
        Steps.type(host, R.id.edt_title_articleEditAt, "水果保鲜的 6 个小妙招");
        Steps.click(host, R.id.layout_choose_pro_articleEditAt);
        linkProduct(1);
        String linked = Steps.text(host, R.id.tv_title_pro_articleEditAt);
        Steps.click(host, R.id.tv_release_articleEditAt);
        assertTrue(host.texts().contains("发布成功"));
        // The success dialog comes from the SweetAlert library, so its button id lives in that
        // library's R class.
        Steps.click(host, cn.pedant.SweetAlert.R.id.confirm_button);

        // Going back and reopening shows the renamed title as loaded afresh.
        Steps.back(host);
        openList();
        String rows = Steps.listed(host, R.id.rv_pushArticleShowAt);
        assertTrue(rows, rows.contains("水果保鲜的 6 个小妙招"));
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals(linked, Steps.text(host, R.id.tv_proTitle_articleInfoAt));
    }

    @Test
    public void viewsLikesAndComments() {
        // Row 0 is the seeded article with 321 views, 3 likes, 3 comments and a linked product.
        // The views and comments are formatted into sentences, while the like count stays a bare
        // number.
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        Steps.on(host, ArticleInfoActivity.class);
        assertEquals("共321人看过", Steps.text(host, R.id.tv_clickNum_myFindShowAt));
        assertEquals("3", Steps.text(host, R.id.tv_focusNum_myFindShowAt));
        assertEquals("3条评论", Steps.text(host, R.id.tv_commentNum_myFindShowAt));
        assertEquals("烟台红富士苹果 5斤装", Steps.text(host, R.id.tv_proTitle_articleInfoAt));
    }

    @Test
    public void answerACommentHideAndShowIt() {
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        // newest first: 广告太多了 (hidden), 凤梨要怎么挑？, then the first comment and its reply
        Steps.row(host, R.id.rv_comment_articleInfoAt, 1);
        assertTrue(host.texts().contains("凤梨要怎么挑？"));
        // Replies to the comment in row 1 through the edit dialog.
        Steps.clickInRow(host, R.id.rv_comment_articleInfoAt, 1, R.id.layoutReply_articleCommentShow_item);
        Steps.type(host, R.id.edt_dialog_my_edit_show, "挑叶子新鲜、底部金黄的");
        Steps.click(host, R.id.tvYes_dialog_my_edit_show);
        Steps.row(host, R.id.rv_comment_articleInfoAt, 0);
        // The reply line is searched in all on-screen texts, so its exact row does not matter.
        assertTrue(host.texts().toString().contains("飞羊生活馆 挑叶子新鲜、底部金黄的"));

        // Row 0 holds the hidden comment, so its button offers 显示. Tapping it twice must flip the
        // label and then restore it.
        assertEquals("显示", shown(0));
        Steps.clickInRow(host, R.id.rv_comment_articleInfoAt, 0, R.id.layoutOpen_articleCommentShow_item);
        assertEquals("隐藏", shown(0));
        Steps.clickInRow(host, R.id.rv_comment_articleInfoAt, 0, R.id.layoutOpen_articleCommentShow_item);
        assertEquals("显示", shown(0));

        // what the stand-in holds: read back by opening the article again
        Steps.back(host);
        // Opening the article again reloads the comments. The reply now carries the author tag,
        // and the hidden state is kept.
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals("显示", shown(0));
        Steps.row(host, R.id.rv_comment_articleInfoAt, 0);
        assertTrue(host.texts().toString().contains("飞羊生活馆 作者 挑叶子新鲜、底部金黄的"));
    }

    /** The hide/show button's label of the comment in this row. */
    String shown(int row) {
        // Reads the button's label rather than the comment's visibility.
        return Steps.rowText(host, R.id.rv_comment_articleInfoAt, row, R.id.tvOpen_articleCommentShow_item);
    }
}

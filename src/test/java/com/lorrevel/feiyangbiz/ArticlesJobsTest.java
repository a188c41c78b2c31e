package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
        Steps.ownerHome(host);
        openList();
    }

    @After
    public void stopHost() {
        host.close();
    }

    void openList() {
        Steps.tool(host, "文章发布");
        assertEquals(PushArticleShowActivity.class, host.current().getClass());
    }

    void tap(int id) {
        Steps.click(host, id);
    }

    String list() {
        Steps.row(host, R.id.rv_pushArticleShowAt, 0);
        return host.texts().toString();
    }

    void tapIn(int listId, int row, int id) {
        assertTrue(Steps.row(host, listId, row).findViewById(id).performClick());
        host.settle();
    }

    /** On the type sheet 普通商品, then the product at this row. */
    void linkProduct(int row) {
        tap(R.id.tvPro_all_type_article_show);
        assertEquals(ProductChooseActivity_.class, host.current().getClass());
        Steps.clickRow(host, R.id.rv_proChooseAt, row);
    }

    @Test
    public void listMyArticlesAndDeleteOne() {
        String rows = list();
        assertTrue(rows, rows.contains("夏季水果保鲜的 5 个小妙招") && rows.contains("赣南脐橙上新啦") && rows.contains("3条评论"));
        tapIn(R.id.rv_pushArticleShowAt, 1, R.id.layout_del_item_push_article_show);
        Steps.back(host);
        openList();
        rows = list();
        assertTrue(rows, rows.contains("夏季水果保鲜的 5 个小妙招") && !rows.contains("赣南脐橙上新啦"));
    }

    @Test
    public void writeAndPublishAnArticle() {
        tap(R.id.layout_release_pushArticleShowAt);
        assertEquals(PushArticleActivity.class, host.current().getClass());
        tap(R.id.tv_release_pushArticleAt);
        assertEquals("请添加首图", Steps.toast());
        tap(R.id.img_poster_pushArticleAt);
        Steps.pick(host, Steps.image("cover.png", Color.ORANGE));
        Steps.type(host, R.id.edt_title_pushArticleAt, "脐橙的三种吃法");
        tap(R.id.tv_release_pushArticleAt);
        assertEquals("请输入内容", Steps.toast());
        tap(R.id.tv_content_pushArticleAt);
        assertEquals(NewEditorActivity.class, host.current().getClass());
        Steps.writeRich(host, R.id.editor, "<p>鲜榨、烤橙、橙子蒸蛋</p>");
        tap(R.id.finish_text_newEditorAt);
        assertEquals("已填写", Steps.text(host, R.id.tv_content_pushArticleAt));
        tap(R.id.layout_choose_pro_pushArticleAt);
        linkProduct(0);
        String linked = Steps.text(host, R.id.tv_title_pro_pushArticleAt);
        assertEquals("普通商品", Steps.text(host, R.id.tv_type_pro_pushArticleAt));
        tap(R.id.tv_release_pushArticleAt);
        assertTrue(host.texts().contains("发布成功"));
        tap(R.id.btn_cancel);

        assertEquals(PushArticleShowActivity.class, host.current().getClass());
        assertTrue(list(), list().contains("脐橙的三种吃法"));
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals("脐橙的三种吃法", Steps.text(host, R.id.tv_title_articleInfoAt));
        assertEquals(linked, Steps.text(host, R.id.tv_proTitle_articleInfoAt));
    }

    @Test
    public void editAnArticleAndLinkAnItem() {
        tapIn(R.id.rv_pushArticleShowAt, 0, R.id.layout_edit_item_push_article_show);
        assertEquals(ArticleEditActivity.class, host.current().getClass());
        assertEquals("夏季水果保鲜的 5 个小妙招", Steps.text(host, R.id.edt_title_articleEditAt));
        Steps.type(host, R.id.edt_title_articleEditAt, "");
        tap(R.id.tv_release_articleEditAt);
        assertEquals("请输入标题", Steps.toast());
        Steps.type(host, R.id.edt_title_articleEditAt, "水果保鲜的 6 个小妙招");
        tap(R.id.layout_choose_pro_articleEditAt);
        linkProduct(1);
        String linked = Steps.text(host, R.id.tv_title_pro_articleEditAt);
        tap(R.id.tv_release_articleEditAt);
        assertTrue(host.texts().contains("发布成功"));
        host.dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.settle();

        Steps.back(host);
        openList();
        assertTrue(list(), list().contains("水果保鲜的 6 个小妙招"));
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals(linked, Steps.text(host, R.id.tv_proTitle_articleInfoAt));
    }

    @Test
    public void viewsLikesAndComments() {
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals(ArticleInfoActivity.class, host.current().getClass());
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
        tapIn(R.id.rv_comment_articleInfoAt, 1, R.id.layoutReply_articleCommentShow_item);
        Steps.type(host, R.id.edt_dialog_my_edit_show, "挑叶子新鲜、底部金黄的");
        tap(R.id.tvYes_dialog_my_edit_show);
        Steps.row(host, R.id.rv_comment_articleInfoAt, 0);
        assertTrue(host.texts().toString().contains("飞羊生活馆 挑叶子新鲜、底部金黄的"));

        assertEquals("显示", rowText(0, R.id.tvOpen_articleCommentShow_item));
        tapIn(R.id.rv_comment_articleInfoAt, 0, R.id.layoutOpen_articleCommentShow_item);
        assertEquals("隐藏", rowText(0, R.id.tvOpen_articleCommentShow_item));
        tapIn(R.id.rv_comment_articleInfoAt, 0, R.id.layoutOpen_articleCommentShow_item);
        assertEquals("显示", rowText(0, R.id.tvOpen_articleCommentShow_item));

        // what the stand-in holds: read back by opening the article again
        Steps.back(host);
        Steps.clickRow(host, R.id.rv_pushArticleShowAt, 0);
        assertEquals("显示", rowText(0, R.id.tvOpen_articleCommentShow_item));
        Steps.row(host, R.id.rv_comment_articleInfoAt, 0);
        assertTrue(host.texts().toString().contains("飞羊生活馆 作者 挑叶子新鲜、底部金黄的"));
    }

    String rowText(int row, int id) {
        return ((android.widget.TextView) Steps.row(host, R.id.rv_comment_articleInfoAt, row).findViewById(id)).getText().toString();
    }
}

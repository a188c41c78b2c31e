package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrevel.feiyangbiz.checker.StoreCheckerActivity;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.ui.AboutOurActivity;
import com.lorrevel.feiyangbiz.ui.MsgShowActivity;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.SettingActivity;
import com.lorrevel.feiyangbiz.ui.SomeVersionActivity;
import com.lorrevel.feiyangbiz.ui.StudyDetailActivity;
import com.lorrevel.feiyangbiz.ui.store.CultureStoreActivity;
import com.lorrevel.feiyangbiz.ui.store.PromoteActivity_;
import com.lorrevel.feiyangbiz.ui.store.StoreApplyActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreBailSuccessActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreChooseActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreExpressActivity_;

import host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: choose a store from the list; the main screen's four tabs show the store's data from the
 * stand-in, and each of their entries opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** Taps an entry, checks the screen it opens, and goes back. */
    void opens(int id, Class<? extends Activity> screen) {
        Steps.click(host, id);
        Steps.on(host, screen);
        Steps.back(host);
        Steps.on(host, MainActivity_.class);
    }

    /** What the stand-in answers for this store (a list: its first row), as the screen asks for it. */
    JSONObject data(String route) throws Exception {
        Object data = Steps.answer(host, route).get("data");
        return data instanceof JSONObject ? (JSONObject) data : ((org.json.JSONArray) data).getJSONObject(0);
    }

    @Test
    public void chosenStoreOpensTheMainScreenWithItsTabs() throws Exception {
        Steps.activated(host, 101, 1);
        Steps.bailPaid(host, 101);
        Steps.ownerHome(host);

        // 首页
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tv_store_name_homeFm));
        JSONObject money = data("store/FinanceInfo");
        assertEquals(DoubleFormatInt.formatDouble(money.getDouble("todayMoney")), Steps.text(host, R.id.tv_store_todayMoney_homeFm));
        assertEquals(DoubleFormatInt.formatDouble(money.getDouble("totalMoney")), Steps.text(host, R.id.tv_store_allMoney_homeFm));
        assertEquals("" + money.getInt("waitSendNum"), Steps.text(host, R.id.tv_store_waitSend_homeFm));
        assertEquals("" + data("getStoreAssetsInfo").getInt("yesterdayFansNum"), Steps.text(host, R.id.tv_store_yesterdayFansNum_homeFm));
        assertEquals("旗舰版", Steps.text(host, R.id.tv_open_homeFm));
        opens(R.id.layout_open_homeFm, SomeVersionActivity.class);
        Steps.click(host, R.id.img_qr_code_homeFm);
        host.answerPermissions(true);
        opens(R.id.img_qr_code_homeFm, ScanCodeActivity_.class);

        // 消息
        Steps.click(host, R.id.tv_msg_mainAt);
        Steps.clickRow(host, R.id.rv_messageFm, 1);
        Steps.on(host, MsgShowActivity.class);
        Steps.back(host);

        // 发现
        Steps.click(host, R.id.tv_find_mainAt);
        assertTrue(host.texts().toString(), host.texts().contains(
                data("storeArticle/getStoreArticleListForStudy").getString("title")));
        Steps.clickRow(host, R.id.rv_findFragment, 0);
        Steps.on(host, StudyDetailActivity.class);
        Steps.back(host);

        // 我的
        Steps.click(host, R.id.tv_my_mainAt);
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tvStoreName_show_myFm));
        assertEquals("旗舰版", Steps.text(host, R.id.tvVip_myFm));
        opens(R.id.layout_storeBail_myFm, StoreBailSuccessActivity.class);
        opens(R.id.img_settings_myFm, SettingActivity.class);
        opens(R.id.layout_express_myFm, StoreExpressActivity_.class);
        opens(R.id.layout_change_myFm, StoreChooseActivity.class);
        opens(R.id.layout_aboutOur_myFm, AboutOurActivity.class);
        opens(R.id.layout_activate_myFm, SomeVersionActivity.class);
        opens(R.id.layout_culture_myFm, CultureStoreActivity.class);
        opens(R.id.layout_checker_myFm, StoreCheckerActivity.class);
        opens(R.id.layout_promote_myFm, PromoteActivity_.class);
        opens(R.id.layout_comment_myFm, StoreApplyActivity.class);
    }
}

package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.ui.ScanCodeActivity_;
import com.lorrevel.feiyangbiz.ui.SomeVersionActivity;

import host.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: choose a store from the list; Home and Mine show the store's data from the stand-in, and
 * their version and scan entries open their screens (the other tabs and entries: their jobs' tests).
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

    /** What the stand-in answers for this store, as the screen asks for it. */
    JSONObject data(String route) throws Exception {
        return Steps.answer(host, route).getJSONObject("data");
    }

    @Test
    public void chosenStoreOpensTheMainScreenWithItsTabs() throws Exception {
        Steps.activated(host, 101, 1);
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

        // 我的
        Steps.click(host, R.id.tv_my_mainAt);
        assertEquals("飞羊生活馆", Steps.text(host, R.id.tvStoreName_show_myFm));
        assertEquals("旗舰版", Steps.text(host, R.id.tvVip_myFm));
        opens(R.id.layout_activate_myFm, SomeVersionActivity.class);
    }
}

package com.lorrevel.feiyangbiz.myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.bean.MyStoreBean;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void aSavedTokenKeepsTheUserLoggedInAfterARestart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertFalse(MyApplication.isLoginFlag());
        app.getSharedPreferences("user", 0).edit().putString("usertoken", "t").commit();
        app.onCreate();
        assertTrue(MyApplication.isLoginFlag());
    }

    @Test
    public void jsonArrayBecomesBeans() {
        List<MyStoreBean> list = GsonUtil.jsonToList(
                "[{\"id\":7,\"name\":\"一号店\",\"state\":1},{\"id\":9,\"name\":\"二号店\",\"state\":4}]",
                MyStoreBean.class);
        assertEquals(2, list.size());
        assertEquals(9, list.get(1).getId());
        assertEquals("一号店", list.get(0).getName());
        assertEquals(4, list.get(1).getState());
    }

    @Test
    public void dateRangesAreChecked() {
        assertTrue(DateUtils.isDate2Bigger("2026-01-01 10:00:00", "2026-01-01 10:01:00"));
        assertFalse(DateUtils.isDate2Bigger("2026-01-01 10:00:00", "2026-01-01 10:00:00"));
        assertTrue(DateUtils.isDate2Bigger2("2026-01-05", "2026-01-05"));
        assertFalse(DateUtils.isDate2Bigger2("2026-01-05", "2026-01-04"));
        assertFalse(DateUtils.isDate2Bigger2("", "2026-01-04"));
        assertTrue(DateUtils.isDateBiggerCTime("2999-01-01 00:00:00"));
        assertFalse(DateUtils.isDateBiggerCTime("2000-01-01 00:00:00"));
    }

    @Test
    public void moneyFieldKeepsTwoDecimalsAndEmojiFieldDropsEmoji() {
        MoneyEditText money = new MoneyEditText(RuntimeEnvironment.getApplication());
        money.append("12.3");
        money.append("4");
        money.append("5");
        assertEquals("12.34", money.getText().toString());
        MoneyEditText dot = new MoneyEditText(RuntimeEnvironment.getApplication());
        dot.append(".");
        assertEquals("0.", dot.getText().toString());

        ContainsEmojiEditText text = new ContainsEmojiEditText(RuntimeEnvironment.getApplication());
        text.append("店铺");
        text.append("\uD83D\uDE00");
        assertEquals("店铺", text.getText().toString());
    }
}

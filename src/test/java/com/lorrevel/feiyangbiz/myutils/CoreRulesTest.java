/*
 * Checks two rules the rest of the app rests on: a token in the user preferences marks the user
 * logged in once the application's onCreate runs, and the money and emoji-filtering edit texts
 * reshape what is appended to them.
 */
package com.lorrevel.feiyangbiz.myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void aSavedTokenKeepsTheUserLoggedInAfterARestart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertFalse(MyApplication.isLoginFlag());
        app.getSharedPreferences("user", 0).edit().putString("usertoken", "t").commit();
        // Calling onCreate again stands for a restart that reads the saved token.
        app.onCreate();
        assertTrue(MyApplication.isLoginFlag());
    }

    @Test
    public void moneyFieldKeepsTwoDecimalsAndEmojiFieldDropsEmoji() {
        MoneyEditText money = new MoneyEditText(RuntimeEnvironment.getApplication());
        money.append("12.3");
        money.append("4");
        money.append("5");
        // 12.3 then 4 gives 12.34; a further 5 would be a third decimal and is dropped.
        assertEquals("12.34", money.getText().toString());
        MoneyEditText dot = new MoneyEditText(RuntimeEnvironment.getApplication());
        dot.append(".");
        // A lone dot becomes 0. so the field never starts with a bare decimal point.
        assertEquals("0.", dot.getText().toString());

        ContainsEmojiEditText text = new ContainsEmojiEditText(RuntimeEnvironment.getApplication());
        text.append("店铺");
        // An emoji as a surrogate pair is dropped, leaving the earlier text.
        text.append("\uD83D\uDE00");
        assertEquals("店铺", text.getText().toString());
    }
}

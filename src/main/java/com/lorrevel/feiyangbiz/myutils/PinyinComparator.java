/*
 * Orders contacts by their letters string: "@" sorts before all others and "#" after them, and
 * everything else compares with String.compareTo.
 */
package com.lorrevel.feiyangbiz.myutils;

import com.lorrevel.feiyangbiz.bean.ContactsShowBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactsShowBean> {

    @Override
    public int compare(ContactsShowBean o1, ContactsShowBean o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#") || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }

}

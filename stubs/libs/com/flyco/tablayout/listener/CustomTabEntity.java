// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.CustomTabEntity): one tab of a
// CommonTabLayout; the tabs here show its title.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();
}

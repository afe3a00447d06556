// Stand-in for SlidingRootNav's drawer handle (com.yarolegovich.slidingrootnav), which no registry
// reachable here serves. Only the members the app calls; made by SlidingRootNavBuilder.inject().
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    void openMenu(boolean animated);

    void closeMenu(boolean animated);

    boolean isMenuOpened();
}

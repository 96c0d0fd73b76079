/*
 * Groups FabButtons under one menu button. An open flag flips together with the menu button's
 * checked state on each click. Visibility is applied to every added button but not to the menu
 * button.
 */
package com.obnotro.pure.widgets;

import java.util.ArrayList;
import java.util.List;

public class FabMenu {

    private boolean isOpen = false;

    private List<FabButton> mFabButtons;

    private FabButton mFabMenu;

    public FabMenu(FabButton menu) {
        mFabButtons = new ArrayList<>();
        mFabMenu = menu;
    }

    public void add(FabButton fabButton) {
        mFabButtons.add(fabButton);
    }

    public void setVisible(int visible) {
        for (FabButton fabButton : mFabButtons) {
            fabButton.setVisible(visible);
        }
    }

    public void onClick() {
        isOpen = !isOpen;
        mFabMenu.onClick();
    }

    public boolean isOpen() {
        return isOpen;
    }
}

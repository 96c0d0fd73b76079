package com.obnotro.pure.model;

/**
 * A row of the settings list; type is its index in the title array.
 */
public class SettingsListBean {
    public String title;
    public int type;
    public boolean hasSwitch;
    public boolean isCheck;
}

/*
 * Immutable value for one switchable environment, with a back reference to its owning module; two
 * environments are equal when their name, url and alias match, whatever module they belong to.
 */
package com.zenbetec.environmentswitcher.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One environment of a module: its name, base url and alias (the name shown).
 */
public class EnvironmentBean implements Serializable {
    private final String name;
    private final String url;
    private final String alias;
    private final ModuleBean module;

    public EnvironmentBean(String name, String url, String alias, ModuleBean module) {
        this.name = name;
        this.url = url;
        this.alias = alias;
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAlias() {
        return alias;
    }

    public ModuleBean getModule() {
        return module;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnvironmentBean)) return false;
        EnvironmentBean that = (EnvironmentBean) o;
        // TextUtils.equals treats two nulls as equal, so two environments with a null alias still
        // match.
        return TextUtils.equals(name, that.name) && TextUtils.equals(url, that.url)
                && TextUtils.equals(alias, that.alias);
    }

    @Override
    public int hashCode() {
        // Equal fields always give the same joined string, so this agrees with equals; a null
        // field joins as the text null.
        return (name + "|" + url + "|" + alias).hashCode();
    }
}

/*
 * Named module holding a growable list of its environments; the getter returns the live list, so
 * environments are added by changing it, and equality stays the default identity check.
 */
package com.zenbetec.environmentswitcher.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A module whose API environment can be switched, with its environments.
 */
public class ModuleBean implements Serializable {
    private final String name;
    private final String alias;
    private final ArrayList<EnvironmentBean> environments = new ArrayList<>();

    public ModuleBean(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public ArrayList<EnvironmentBean> getEnvironments() {
        return environments;
    }
}

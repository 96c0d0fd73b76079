package com.zenbetec.environmentswitcher.listener;

import com.zenbetec.environmentswitcher.bean.EnvironmentBean;
import com.zenbetec.environmentswitcher.bean.ModuleBean;

/**
 * Told when a module's environment is switched; oldEnvironment is null when none was chosen yet.
 */
public interface OnEnvironmentChangeListener {
    void onEnvironmentChanged(ModuleBean module, EnvironmentBean oldEnvironment, EnvironmentBean newEnvironment);
}

package com.obnotro.pure.aop.login;

/**
 * What the login gate needs: the current state and what to do when a call is refused.
 */
public interface ILogin {
    void login(int userDefine);

    boolean isLogin();
}

package com.obnotro.pure.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnotro.pure.core.Router;

import java.util.Map;

/**
 * Turns the app's own links (https://PURE_DOMAIN/wallet?type=5&result=success...) into intents
 * for its screens.
 */
public class RouterUtil {
    /** Link path, screen class, and "1" when the screen needs a login. */
    private static final String[][] ROUTES = {
            {"/wallet", "com.obnotro.pure.mvvm.wallet.WalletActivity", "1"},
            {"/store", "com.obnotro.pure.mvvm.store.StoreActivity", "1"},
            {"/user", "com.obnotro.pure.mvvm.home.UserHomePageActivity", "0"},
    };

    /**
     * The intent carries the link as its data, each query parameter as a string extra (e.g.
     * "aid"), and the boolean extra "checkLogin". Returns null for a path with no screen.
     */
    public static Intent parseUri(Context context, String url) {
        String path = Router.getPath(url);
        for (String[] route : ROUTES) {
            if (route[0].equals(path)) {
                Intent intent = new Intent();
                intent.setClassName(context, route[1]);
                intent.setData(Uri.parse(url));
                for (Map.Entry<String, String> param : Router.getQueryParam(url).entrySet()) {
                    intent.putExtra(param.getKey(), param.getValue());
                }
                intent.putExtra("checkLogin", "1".equals(route[2]));
                return intent;
            }
        }
        return null;
    }
}

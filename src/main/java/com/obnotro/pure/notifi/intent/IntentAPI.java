/*
 * One-method contract each notification intent builder implements to supply its intent.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Intent;

public interface IntentAPI {
    Intent getIntent();
}

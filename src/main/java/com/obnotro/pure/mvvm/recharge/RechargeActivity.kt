package com.obnotro.pure.mvvm.recharge

import android.content.Context
import android.content.Intent
import com.obnotro.pure.mvvm.store.StoreActivity

/**
 * The store opened from a "not enough coins" prompt; from (Chat, Match) is sent as "open_type".
 */
class RechargeActivity : StoreActivity() {

    companion object {
        fun startActivity(context: Context, from: String) {
            context.startActivity(Intent(context, RechargeActivity::class.java).putExtra("open_type", from))
        }

        /**
         * For a caller that finishes itself right after: started from the application context.
         */
        fun startActivity2(context: Context, from: String) {
            context.applicationContext.startActivity(
                Intent(context, RechargeActivity::class.java)
                    .putExtra("open_type", from)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

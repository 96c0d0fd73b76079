/*
 * Applies a personal-info response to the stored user profile and notifies listeners on the
 * default EventBus. A null response does nothing. Otherwise the profile fields are copied into
 * UserInfo in one blocking batch, UpdateMoney is posted only when gold changed, and
 * UpdateIconGet2000 is always posted.
 */
package com.obnotro.pure.http

import com.chibatching.kotpref.blockingBulk
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.event.UpdateIconGet2000
import com.obnotro.pure.event.UpdateMoney
import com.obnotro.pure.model.response.PersonalInfoResponse
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class PersonalInfoConsumer : Consumer<PersonalInfoResponse> {
    override fun accept(data: PersonalInfoResponse?) {
        data?.run {
            // Read before the batch, which never writes gold, and compared with the stored value
            // below.
            val gold = gold
            UserInfo.blockingBulk {
                name = data.name
                uid = data.aid
                gender = data.gender
                headUrl = data.head
                rid = data.rid
                vipLevel = data.vipLevel
                random_call = data.random_call
                // Only a random_call of 1 counts as accepting calls.
                isAcceptCall = data.random_call == 1
                isOver24 = data.isOver24
                rechargedTotal = data.rechargedTotal
                isPayUser = data.isPayUser
                isPremium = data.isPremium
                inviteCode = data.inviteCode
                todayCharge = data.todayCharge
                isShowBind = data.showBind
                language = data.languageName
                isAnonymous = data.isAnonymous
                languageCode = data.languageCode
                isCustomerCare = data.isCustomerCare
                canPublishImage = data.canPublishImage
            }
            if (gold != UserInfo.gold) {
                UserManager.updateGold(gold)
                EventBus.getDefault().post(UpdateMoney())
            }
            EventBus.getDefault().post(UpdateIconGet2000())
        }
    }

}

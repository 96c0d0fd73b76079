package com.obnotro.pure.mvvm.recharge

import com.obnotro.pure.mvvm.store.StoreActivity

/**
 * The store opened from the "get 2000 coins" button of the recharge prompt; the caller puts its
 * source (Chat, Match) in "open_type".
 */
class CoinBuyActivity : StoreActivity()

package com.obnotro.pure.event;

import com.obnotro.pure.model.response.RankResponse;

public class UpdateRankRewardEvent {
    public final RankResponse.Reward reward;

    public UpdateRankRewardEvent(RankResponse.Reward reward) {
        this.reward = reward;
    }
}

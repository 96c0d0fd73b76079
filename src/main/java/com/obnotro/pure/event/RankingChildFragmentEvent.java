package com.obnotro.pure.event;

public class RankingChildFragmentEvent implements BaseEvent {
    public int type;
    public int pos;

    public RankingChildFragmentEvent(int type, int pos) {
        this.type = type;
        this.pos = pos;
    }
}

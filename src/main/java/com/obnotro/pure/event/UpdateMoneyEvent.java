package com.obnotro.pure.event;

public class UpdateMoneyEvent implements BaseEvent {
    public int type;
    public int golds;

    public UpdateMoneyEvent(int type, int golds) {
        this.type = type;
        this.golds = golds;
    }

    @Override
    public String toString() {
        return "UpdateMoneyEvent{" +
                "type=" + type +
                ", golds=" + golds +
                '}';
    }
}

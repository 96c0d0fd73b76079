package com.obnotro.pure.event;

public class RecommendEvent implements BaseEvent {
    private String mLastAId;

    public RecommendEvent(String lastAId) {
        mLastAId = lastAId;
    }

    public String getLastAId() {
        return mLastAId;
    }
}

package com.obnotro.pure.event;

public class UpdateNetEvent implements BaseEvent {
    public String textNet;
    public String textStr;

    public UpdateNetEvent(String textNet, String textStr) {
        this.textNet = textNet;
        this.textStr = textStr;
    }

    @Override
    public String toString() {
        return "UpdateNetEvent{" +
                "textNet='" + textNet + '\'' +
                ", textStr='" + textStr + '\'' +
                '}';
    }
}

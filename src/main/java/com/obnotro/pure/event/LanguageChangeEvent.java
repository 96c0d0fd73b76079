package com.obnotro.pure.event;

public class LanguageChangeEvent {
    public boolean isCheck;

    public LanguageChangeEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }
}

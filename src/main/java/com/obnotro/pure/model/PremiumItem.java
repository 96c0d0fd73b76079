package com.obnotro.pure.model;

/**
 * A premium plan: days of premium for gold coins. isChecked is the plan picked on screen.
 */
public class PremiumItem {
    public int days;
    public int gold;
    public transient boolean isChecked;
}

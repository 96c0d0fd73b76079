/*
 * Serializable evaluation config that renames the unsatisfied and satisfied option strings to bad
 * and good, and adds a reward amount.
 */
package com.obnotro.pure.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvaluateConfigResponse implements Serializable {

    @SerializedName("unsatisfied")
    public List<String> bad;

    @SerializedName("satisfied")
    public List<String> good;

    @SerializedName("evaluate_reward")
    public int evaluateReward;

}

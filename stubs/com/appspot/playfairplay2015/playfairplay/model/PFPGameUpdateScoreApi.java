/*
 * Stand-in for the results web service's score model (generated client). Written from the app's
 * callers (it.belnodex.app.Api.gamesUpdateScore, which sets every field).
 */
package com.appspot.playfairplay2015.playfairplay.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public final class PFPGameUpdateScoreApi extends GenericJson {

    @Key("score_a")
    private Integer scoreA;
    @Key("score_b")
    private Integer scoreB;
    @Key("fouls_a")
    private Integer foulsA;
    @Key("fouls_b")
    private Integer foulsB;
    @Key("timeout_a")
    private Integer timeoutA;
    @Key("timeout_b")
    private Integer timeoutB;
    @Key("exclusion_a1")
    private String exclusionA1;
    @Key("exclusion_a2")
    private String exclusionA2;
    @Key("exclusion_b1")
    private String exclusionB1;
    @Key("exclusion_b2")
    private String exclusionB2;
    @Key
    private String timer;
    @Key
    private Integer period;
    @Key
    private Boolean overtime;
    @Key("shot_time")
    private String shotTime;
    @Key
    private String possession;
    @Key
    private String advantage;
    @Key("table_score")
    private String tableScore;
    @Key("gameupdated_at")
    private DateTime gameupdatedAt;

    public PFPGameUpdateScoreApi setScoreA(Integer scoreA) {
        this.scoreA = scoreA;
        return this;
    }

    public PFPGameUpdateScoreApi setScoreB(Integer scoreB) {
        this.scoreB = scoreB;
        return this;
    }

    public PFPGameUpdateScoreApi setFoulsA(Integer foulsA) {
        this.foulsA = foulsA;
        return this;
    }

    public PFPGameUpdateScoreApi setFoulsB(Integer foulsB) {
        this.foulsB = foulsB;
        return this;
    }

    public PFPGameUpdateScoreApi setTimeoutA(Integer timeoutA) {
        this.timeoutA = timeoutA;
        return this;
    }

    public PFPGameUpdateScoreApi setTimeoutB(Integer timeoutB) {
        this.timeoutB = timeoutB;
        return this;
    }

    public PFPGameUpdateScoreApi setExclusionA1(String exclusionA1) {
        this.exclusionA1 = exclusionA1;
        return this;
    }

    public PFPGameUpdateScoreApi setExclusionA2(String exclusionA2) {
        this.exclusionA2 = exclusionA2;
        return this;
    }

    public PFPGameUpdateScoreApi setExclusionB1(String exclusionB1) {
        this.exclusionB1 = exclusionB1;
        return this;
    }

    public PFPGameUpdateScoreApi setExclusionB2(String exclusionB2) {
        this.exclusionB2 = exclusionB2;
        return this;
    }

    public PFPGameUpdateScoreApi setTimer(String timer) {
        this.timer = timer;
        return this;
    }

    public PFPGameUpdateScoreApi setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public PFPGameUpdateScoreApi setOvertime(Boolean overtime) {
        this.overtime = overtime;
        return this;
    }

    public PFPGameUpdateScoreApi setShotTime(String shotTime) {
        this.shotTime = shotTime;
        return this;
    }

    public PFPGameUpdateScoreApi setPossession(String possession) {
        this.possession = possession;
        return this;
    }

    public PFPGameUpdateScoreApi setAdvantage(String advantage) {
        this.advantage = advantage;
        return this;
    }

    public PFPGameUpdateScoreApi setTableScore(String tableScore) {
        this.tableScore = tableScore;
        return this;
    }

    public PFPGameUpdateScoreApi setGameupdatedAt(DateTime gameupdatedAt) {
        this.gameupdatedAt = gameupdatedAt;
        return this;
    }
}

/*
 * Stand-in for the results web service's live-comment model (generated client). Written from the
 * app's callers (it.belnodex.app.Api.gamesAddCommentLive).
 */
package com.appspot.playfairplay2015.playfairplay.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * Holds a live comment to be sent as the JSON body of the commentlive post; this stub has only
 * setters, while the generated model also has getters.
 */
public final class PFPCommentLiveApi extends GenericJson {

    @Key
    private String text;
    @Key("user_team")
    private String userTeam;
    @Key("commented_at")
    private DateTime commentedAt;
    @Key
    private String timer;
    @Key
    private Integer period;
    @Key
    private Boolean overtime;

    public PFPCommentLiveApi setText(String text) {
        this.text = text;
        return this;
    }

    public PFPCommentLiveApi setUserTeam(String userTeam) {
        this.userTeam = userTeam;
        return this;
    }

    public PFPCommentLiveApi setCommentedAt(DateTime commentedAt) {
        this.commentedAt = commentedAt;
        return this;
    }

    public PFPCommentLiveApi setTimer(String timer) {
        this.timer = timer;
        return this;
    }

    public PFPCommentLiveApi setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public PFPCommentLiveApi setOvertime(Boolean overtime) {
        this.overtime = overtime;
        return this;
    }
}

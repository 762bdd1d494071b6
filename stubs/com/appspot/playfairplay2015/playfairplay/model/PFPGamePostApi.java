/*
 * Stand-in for the results web service's game model (generated client). Api fills it with Gson
 * from the queued game row (it.belnodex.app.ServicePFP.publishGame), so the @Key names are that
 * row's keys; gameupdated_at is set by Api from the row's temp_gameupdated_at (epoch ms).
 */
package com.appspot.playfairplay2015.playfairplay.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public final class PFPGamePostApi extends GenericJson {

    @Key
    private String uid;
    @Key
    private String sport;
    @Key("team_a")
    private String teamA;
    @Key("team_b")
    private String teamB;
    @Key
    private Boolean official;
    @Key
    private String category;
    @Key("competition_name")
    private String competitionName;
    @Key
    private String phase;
    @Key
    private String email;
    @Key
    private Boolean ended;
    @Key("gameupdated_at")
    private DateTime gameupdatedAt;

    public PFPGamePostApi setGameupdatedAt(DateTime gameupdatedAt) {
        this.gameupdatedAt = gameupdatedAt;
        return this;
    }
}

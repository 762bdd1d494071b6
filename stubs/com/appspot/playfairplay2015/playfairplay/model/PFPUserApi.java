/*
 * Stand-in for the results web service's user model (generated client). Api fills it with Gson
 * from the queued user row (it.belnodex.app.ServicePFP.setCurrentAccount), so the @Key names are
 * that row's keys. Gson sees a GenericJson as a map and puts each key: fields take what Gson
 * reads (strings, booleans, lists).
 */
package com.appspot.playfairplay2015.playfairplay.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class PFPUserApi extends GenericJson {

    @Key
    private String email;
    @Key
    private String name;
    @Key
    private String motto;
    @Key("avatar_url")
    private String avatarUrl;
    @Key("cover_url")
    private String coverUrl;
    @Key("user_id")
    private String userId;
    @Key
    private String country;
    @Key("user_friends")
    private List<String> userFriends;
    @Key("created_source")
    private String createdSource;
}

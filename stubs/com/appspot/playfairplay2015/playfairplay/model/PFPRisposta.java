/*
 * Stand-in for the results web service's answer model (generated client): {"message": ...}.
 * Written from the app's callers (it.belnodex.app.Api).
 */
package com.appspot.playfairplay2015.playfairplay.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class PFPRisposta extends GenericJson {

    @Key
    private String message;

    public String getMessage() {
        return message;
    }
}

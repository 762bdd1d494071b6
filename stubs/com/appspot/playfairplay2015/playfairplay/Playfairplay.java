/*
 * Stand-in for the results web service's generated Java client. Written
 * from the app's callers (it.belnodex.app.Api): the same class and member names, built on the
 * served google-api-client. Each request sends a real HTTP POST with a JSON body to
 * root url + "playfairplay/v1/" + the method's path; the stand-in server in
 * stubs/it/belnodex/stubserver/ResultsServer.java answers them.
 */
package com.appspot.playfairplay2015.playfairplay;

import com.appspot.playfairplay2015.playfairplay.model.PFPCommentLiveApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPGamePostApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPGameUpdateScoreApi;
import com.appspot.playfairplay2015.playfairplay.model.PFPRisposta;
import com.appspot.playfairplay2015.playfairplay.model.PFPUserApi;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;

import java.io.IOException;

public class Playfairplay extends AbstractGoogleJsonClient {

    public static final String DEFAULT_ROOT_URL = "http://localhost:8089/";
    public static final String DEFAULT_SERVICE_PATH = "playfairplay/v1/";

    Playfairplay(Builder builder) {
        super(builder);
    }

    /** Every call of the service: a POST of a JSON body answered by a PFPRisposta. */
    public class PlayfairplayRequest extends AbstractGoogleJsonClientRequest<PFPRisposta> {
        PlayfairplayRequest(String restPath, Object content) {
            // Path variables ({uid}) and the other @Key fields of the request fill the URL.
            super(Playfairplay.this, "POST", restPath, content, PFPRisposta.class);
        }
    }

    public User user() {
        return new User();
    }

    public class User {
        /** POST user?name=...&createdSource=... with the user as body. */
        public Post post(String name, String createdSource, PFPUserApi content) throws IOException {
            Post request = new Post(name, createdSource, content);
            initialize(request);
            return request;
        }

        public class Post extends PlayfairplayRequest {
            @Key
            private String name;
            @Key
            private String createdSource;

            protected Post(String name, String createdSource, PFPUserApi content) {
                super("user", content);
                this.name = name;
                this.createdSource = createdSource;
            }
        }
    }

    public Game game() {
        return new Game();
    }

    public class Game {
        /** POST game/{uid}: creates or updates the game; the answer's message is its web key. */
        public Post post(String uid, PFPGamePostApi content) throws IOException {
            Post request = new Post(uid, content);
            initialize(request);
            return request;
        }

        /** POST game/{uid}/score. */
        public UpdateScore updateScore(String uid, PFPGameUpdateScoreApi content) throws IOException {
            UpdateScore request = new UpdateScore(uid, content);
            initialize(request);
            return request;
        }

        public class Post extends PlayfairplayRequest {
            @Key
            private String uid;

            protected Post(String uid, PFPGamePostApi content) {
                super("game/{uid}", content);
                this.uid = uid;
            }
        }

        public class UpdateScore extends PlayfairplayRequest {
            @Key
            private String uid;

            protected UpdateScore(String uid, PFPGameUpdateScoreApi content) {
                super("game/{uid}/score", content);
                this.uid = uid;
            }
        }
    }

    public Commentlive commentlive() {
        return new Commentlive();
    }

    public class Commentlive {
        /** POST commentlive/{uid}. */
        public Post post(String uid, PFPCommentLiveApi content) throws IOException {
            Post request = new Post(uid, content);
            initialize(request);
            return request;
        }

        public class Post extends PlayfairplayRequest {
            @Key
            private String uid;

            protected Post(String uid, PFPCommentLiveApi content) {
                super("commentlive/{uid}", content);
                this.uid = uid;
            }
        }
    }

    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
                    httpRequestInitializer, false);
            setApplicationName("scoreboard");
        }

        @Override
        public Playfairplay build() {
            return new Playfairplay(this);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }
    }
}

package it.belnodex.models;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account as the results service knows it. PreferencesManager keeps it as Gson JSON
 * and ServicePFP queues it (row 5), so the field names are the JSON keys.
 */
public class PersonPFP {

    private String email;
    private String name;
    private String motto;
    private String avatar_url;
    private String cover_url;
    private String user_id;
    private String country;
    private List<String> user_friends = new ArrayList<String>();

    public PersonPFP() {
    }

    public PersonPFP(String email) {
        this.email = email;
    }

    /**
     * Takes the profile's id, display name, avatar and cover (the last two only when it has them).
     */
    public void setPerson(Person person) {
        user_id = person.getId();
        name = person.getDisplayName();
        if (person.hasImage())
            avatar_url = person.getImage().getUrl();
        if (person.hasCover())
            cover_url = person.getCover().getCoverPhoto().getUrl();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean hasAvatar_url() {
        return avatar_url != null && !avatar_url.isEmpty();
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public boolean hasCover() {
        return cover_url != null && !cover_url.isEmpty();
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<String> getUser_friends() {
        return user_friends;
    }
}

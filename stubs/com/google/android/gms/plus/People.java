/*
 * Stand-in for Google+ people (com.google.android.gms.plus.People, reached as Plus.PeopleApi):
 * "me" is a Person made from the user signed in to the FirebaseAuth stand-in; the visible people
 * (the user's circles) are always none. Results arrive through PendingResult on the main thread.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class People {

  People() {
  }

  /**
   * Loads the person "me": SUCCESS with a buffer of one person when the client is connected and a
   * user is signed in, otherwise SIGN_IN_REQUIRED with no buffer. Other ids find nobody.
   */
  public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String personId) {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (client == null || !client.isConnected() || user == null) {
      return new PendingResult<LoadPeopleResult>(
          new LoadPeopleResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
    }
    List<Person> people = new ArrayList<Person>();
    if ("me".equals(personId)) {
      people.add(new Person(user.getUid(), user.getDisplayName(), null, null));
    }
    return new PendingResult<LoadPeopleResult>(
        new LoadPeopleResult(new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(people)));
  }

  /**
   * The people visible to the user: always an empty buffer, with SUCCESS.
   */
  public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
    return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(
        new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(Collections.<Person>emptyList())));
  }

  public static final class LoadPeopleResult {
    private final Status status;
    private final PersonBuffer personBuffer;

    LoadPeopleResult(Status status, PersonBuffer personBuffer) {
      this.status = status;
      this.personBuffer = personBuffer;
    }

    public Status getStatus() {
      return status;
    }

    /**
     * The people found, or null when the load failed.
     */
    public PersonBuffer getPersonBuffer() {
      return personBuffer;
    }
  }
}

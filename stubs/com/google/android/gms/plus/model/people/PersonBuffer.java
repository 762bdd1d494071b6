/*
 * Stand-in for Google+ people list (com.google.android.gms.plus.model.people.PersonBuffer).
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer {

  private final List<Person> people;

  public PersonBuffer(List<Person> people) {
    this.people = new ArrayList<Person>(people);
  }

  public Person get(int position) {
    return people.get(position);
  }

  public int getCount() {
    return people.size();
  }

  /**
   * Releases the buffer; it is empty afterwards.
   */
  public void close() {
    people.clear();
  }
}

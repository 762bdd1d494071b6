/*
 * Stand-in for a Google+ profile (com.google.android.gms.plus.model.people.Person): id, display
 * name and, when known, the avatar image and the cover photo URLs. The stand-in People API makes
 * "me" from the signed-in user (id and name; no image, no cover).
 */
package com.google.android.gms.plus.model.people;

public final class Person {

  private final String id;
  private final String displayName;
  private final Image image;
  private final Cover cover;

  /**
   * imageUrl and coverPhotoUrl may be null when the person has none.
   */
  public Person(String id, String displayName, String imageUrl, String coverPhotoUrl) {
    this.id = id;
    this.displayName = displayName;
    this.image = imageUrl == null ? null : new Image(imageUrl);
    this.cover = coverPhotoUrl == null ? null : new Cover(new Cover.CoverPhoto(coverPhotoUrl));
  }

  public String getId() {
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean hasImage() {
    return image != null;
  }

  /**
   * The avatar, or null when hasImage() is false.
   */
  public Image getImage() {
    return image;
  }

  public boolean hasCover() {
    return cover != null;
  }

  /**
   * The cover, or null when hasCover() is false.
   */
  public Cover getCover() {
    return cover;
  }

  public static final class Image {
    private final String url;

    Image(String url) {
      this.url = url;
    }

    public String getUrl() {
      return url;
    }
  }

  public static final class Cover {
    private final CoverPhoto coverPhoto;

    Cover(CoverPhoto coverPhoto) {
      this.coverPhoto = coverPhoto;
    }

    public CoverPhoto getCoverPhoto() {
      return coverPhoto;
    }

    public static final class CoverPhoto {
      private final String url;

      CoverPhoto(String url) {
        this.url = url;
      }

      public String getUrl() {
        return url;
      }
    }
  }
}

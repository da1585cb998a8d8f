/*
 * Immutable record of an OS release, code name and rooted flag. Both strings are checked for null
 * when it is built, and equality, hashing and text form are based on content.
 */
package app.device.info;

import app.device.info.SessionData.OsDetails;

public final class OsData extends OsDetails {

  public final String osRelease;
  public final String osCodeName;
  public final boolean rooted;

  public OsData(
      String osRelease,
      String osCodeName,
      boolean rooted) {
    // Rejecting null here lets equals and hashCode call methods on osRelease and osCodeName with
    // no further checks. A null argument makes the constructor throw NullPointerException.
    if (osRelease == null) {
      throw new NullPointerException("Null osRelease");
    }
    this.osRelease = osRelease;
    if (osCodeName == null) {
      throw new NullPointerException("Null osCodeName");
    }
    this.osCodeName = osCodeName;
    this.rooted = rooted;
  }

  @Override
  public boolean isRooted() {
    return rooted;
  }

  @Override
  public String getOsCodeName() {
    return osCodeName;
  }

  @Override
  public String getOsRelease() {
    return osRelease;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any OsDetails through its getters. For example, the same release and code name with
    // a different rooted flag gives false.
    if (o instanceof OsDetails) {
      OsDetails that = (OsDetails) o;
      return (this.osRelease.equals(that.getOsRelease()))
          && (this.osCodeName.equals(that.getOsCodeName()))
          && (this.rooted == that.isRooted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.osRelease.hashCode();
    h$ *= 1000003;
    h$ ^= this.osCodeName.hashCode();
    h$ *= 1000003;
    // Uses the same multiply-xor scheme as the other value types, with rooted adding 1231 for true
    // and 1237 for false.
    h$ ^= this.rooted ? 1231 : 1237;
    return h$;
  }

  @Override
  public String toString() {
    return "OsData{"
        + "osRelease=" + this.osRelease + ", "
        + "osCodeName=" + this.osCodeName + ", "
        + "isRooted=" + this.rooted
        + "}";
  }

}

/*
 * Wraps one user identifier as a value object whose equality, hash and text form depend only on
 * that identifier.
 */
package app.device.info;

import app.device.info.CrashReport.Session.UserInfo;

public final class User extends UserInfo {

  public final String identifier;

  public User(
      String identifier) {
    this.identifier = identifier;
  }

  @Override
  public String getIdentifier() {
    return identifier;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any UserInfo whose getIdentifier is equal to this identifier.
    if (o instanceof UserInfo) {
      UserInfo that = (UserInfo) o;
      return (this.identifier.equals(that.getIdentifier()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.identifier.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "User{"
        + "identifier=" + this.identifier
        + "}";
  }

}

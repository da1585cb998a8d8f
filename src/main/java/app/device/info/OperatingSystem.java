/*
 * Immutable value object for the operating-system details of a crash report. The constructor fills
 * four public final fields and the getters return them. equals, hashCode and toString are built
 * from the same four values, so instances compare and hash by content.
 */
package app.device.info;

import app.device.info.CrashReport.Session.OperatingSystemInfo;

public final class OperatingSystem extends OperatingSystemInfo {

  public final int platform;
  public final String version;
  public final String buildVersion;
  public final boolean jailbroken;

  public OperatingSystem(
      int platform,
      String version,
      String buildVersion,
      boolean jailbroken) {
    this.platform = platform;
    this.version = version;
    this.buildVersion = buildVersion;
    this.jailbroken = jailbroken;
  }

  @Override
  public String getBuildVersion() {
    return buildVersion;
  }

  @Override
  public int getPlatform() {
    return platform;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public boolean isJailbroken() {
    return jailbroken;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any OperatingSystemInfo, not only this class, and compares through its getters, so
    // another implementation holding the same four values counts as equal.
    if (o instanceof OperatingSystemInfo) {
      OperatingSystemInfo that = (OperatingSystemInfo) o;
      return (this.platform == that.getPlatform())
          && (this.version.equals(that.getVersion()))
          && (this.buildVersion.equals(that.getBuildVersion()))
          && (this.jailbroken == that.isJailbroken());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in the order equals checks it: multiply by 1000003, then xor. 1231 and
    // 1237 are the values Boolean.hashCode gives for true and false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.platform;
    h$ *= 1000003;
    h$ ^= this.version.hashCode();
    h$ *= 1000003;
    h$ ^= this.buildVersion.hashCode();
    h$ *= 1000003;
    h$ ^= this.jailbroken ? 1231 : 1237;
    return h$;
  }

  @Override
  public String toString() {
    return "OperatingSystem{"
        + "platform=" + this.platform + ", "
        + "version=" + this.version + ", "
        + "buildVersion=" + this.buildVersion + ", "
        + "jailbroken=" + this.jailbroken
        + "}";
  }

}

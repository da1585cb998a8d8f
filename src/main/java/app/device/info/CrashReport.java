package app.device.info;

/**
 * Parts of a crash report
 */
public abstract class CrashReport {

  /**
   * Groups the abstract parts describing one session within a crash report.
   */
  public abstract static class Session {

    /** The operating system of a session */
    public abstract static class OperatingSystemInfo {
      public abstract String getBuildVersion();

      public abstract int getPlatform();

      public abstract String getVersion();

      public abstract boolean isJailbroken();
    }

    /** The user of a session */
    public abstract static class UserInfo {
      /**
       * The identifier of the session's user.
       */
      public abstract String getIdentifier();
    }
  }
}

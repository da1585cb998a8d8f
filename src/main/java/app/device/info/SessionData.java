package app.device.info;

/**
 * Data kept about a session
 */
public abstract class SessionData {

  /** The operating system details of a session */
  public abstract static class OsDetails {
    /**
     * Whether the session's device is rooted.
     */
    public abstract boolean isRooted();

    public abstract String getOsCodeName();

    public abstract String getOsRelease();
  }
}

// Stand-in for the ExoPlayer TrackEncryptionBox type (used only as a type here).
package o3;

public class l_2 {
}

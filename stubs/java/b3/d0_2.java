// Stand-in for the ExoPlayer Format type (used only as a type here).
package b3;

public class d0_2 {
}

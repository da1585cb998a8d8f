// Stand-in for the ExoPlayer FilterableManifest interface.
package c4;

import java.util.List;

public interface a_2 {
    /** A copy holding only what the given stream keys select. */
    Object a(List list);
}

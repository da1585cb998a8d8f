// Stand-in for the app-rater library's DialogOptions: neutral-button flag and the button listener.
package i8;

import java.lang.ref.Reference;

public class e_2 {
    /** Show the neutral ("remind me later") button. */
    public boolean a = true;
    /** Button listener. */
    public Reference<f_2> b;
}

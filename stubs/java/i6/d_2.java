// Stand-in for the consent SDK's ConsentRequestParameters and its builder.
package i6;

public class d_2 {
    /** Tag for under age of consent. */
    public final boolean a;

    public d_2(a_2 builder) {
        this.a = builder.a;
    }

    public static class a_2 {
        public boolean a;
    }
}

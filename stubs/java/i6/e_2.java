// Stand-in for the consent SDK's FormError: a consent error (code and message).
package i6;

public class e_2 {
    public final int code;
    public final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

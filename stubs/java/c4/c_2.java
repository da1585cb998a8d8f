// Stand-in for the ExoPlayer StreamKey: period group, stream and track index, ordered in that order.
package c4;

public class c_2 implements Comparable<c_2> {
    public final int a;
    public final int b;
    public final int c;

    public c_2(int group, int stream, int track) {
        this.a = group;
        this.b = stream;
        this.c = track;
    }

    @Override
    public int compareTo(c_2 other) {
        if (a != other.a) {
            return Integer.compare(a, other.a);
        }
        if (b != other.b) {
            return Integer.compare(b, other.b);
        }
        return Integer.compare(c, other.c);
    }
}

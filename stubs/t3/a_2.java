// Stand-in for ExoPlayer 2.10's AdaptiveTrackSelection (obfuscated t3.a_2); c_2 is its no-arg Factory.
package t3;

public final class a_2 {
    public static final class c_2 {
        public c_2() {
        }
    }
}

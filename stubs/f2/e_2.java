// Stand-in for ExoPlayer 2.10's DefaultLoadControl (obfuscated f2.e_2): nothing to buffer here.
package f2;

public final class e_2 {
    public e_2() {
    }
}

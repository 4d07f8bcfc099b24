// Stand-in for ExoPlayer 2.10's DefaultLoadErrorHandlingPolicy (obfuscated w3.q_2).
package w3;

public final class q_2 {
    public q_2() {
    }
}

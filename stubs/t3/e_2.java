// Stand-in for ExoPlayer 2.10's MappingTrackSelector (obfuscated t3.e_2): c = getCurrentMappedTrackInfo(), set by
// the player stand-in (f2.k0_2) when the media is ready. a_2 = MappedTrackInfo: a = getRendererCount(),
// c[i] = getTrackGroups(i).
package t3;

public abstract class e_2 {
    public a_2 c;

    public static final class a_2 {
        public final int a;
        public final d3.x_2[] c;

        public a_2(d3.x_2... rendererTrackGroups) {
            this.a = rendererTrackGroups.length;
            this.c = rendererTrackGroups;
        }
    }
}

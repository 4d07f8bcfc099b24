// Stand-in for ExoPlayer 2.10's DefaultTrackSelector (obfuscated t3.c_2): d = buildUponParameters, k =
// setParameters. d_2 = ParametersBuilder (a = clearSelectionOverrides(renderer), b = setSelectionOverride(renderer,
// groups, override)); e_2 = SelectionOverride(groupIndex, tracks...). The overrides are kept; nothing is decoded.
package t3;

import java.util.HashMap;
import java.util.Map;

public final class c_2 extends t3.e_2 {
    private Map<Integer, e_2> overrides = new HashMap<>();

    public c_2(t3.a_2.c_2 trackSelectionFactory) {
    }

    public d_2 d() {
        return new d_2(overrides);
    }

    public void k(d_2 builder) {
        overrides = new HashMap<>(builder.overrides);
    }

    public static final class d_2 {
        private final Map<Integer, e_2> overrides;

        d_2(Map<Integer, e_2> overrides) {
            this.overrides = new HashMap<>(overrides);
        }

        public d_2 a(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public d_2 b(int rendererIndex, d3.x_2 groups, e_2 override) {
            overrides.put(rendererIndex, override);
            return this;
        }
    }

    public static final class e_2 {
        public final int groupIndex;
        public final int[] tracks;

        public e_2(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}

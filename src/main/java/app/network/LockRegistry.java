package app.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** Parental-lock state: lockStates by category name (absent or 0 = unlocked); lockedIds of the locked items loaded. */
public final class LockRegistry {
    public static final Map<String, Integer> lockStates = new HashMap<>();
    public static final Vector<Object> lockedIds = new Vector<>();
}

package stubserver;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test-side read (and set) of what the stand-in API server keeps but no endpoint hands back. */
public final class Recorded {
    private Recorded() {
    }

    private static State state(StubServers servers) {
        try {
            Field field = StubServers.class.getDeclaredField("state");
            field.setAccessible(true);
            return (State) field.get(servers);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The feedback the user (uid) has sent, oldest first. */
    public static List<JsonObject> feedback(StubServers servers, String uid) {
        State state = state(servers);
        List<JsonObject> mine = new ArrayList<>();
        synchronized (state) {
            for (JsonObject each : state.feedback) {
                if (each.get("uid").getAsString().equals(uid)) {
                    mine.add(each.deepCopy());
                }
            }
        }
        return mine;
    }

    /** Whether the seeded hosts take random matches (their random-call setting). */
    public static void hostsTakeRandomMatches(StubServers servers, boolean take) {
        State state = state(servers);
        synchronized (state) {
            for (State.User user : state.users.values()) {
                if (user.seeded && user.gender == 2) {
                    user.randomCall = take ? 1 : 0;
                }
            }
        }
    }
}

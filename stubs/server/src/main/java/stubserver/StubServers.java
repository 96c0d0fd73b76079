// Stand-in for the app's own servers, started together on loopback: the HTTP API (ApiServer) on
// apiPort and the IM server (ImServer) on apiPort + 1. The app finds them through the system
// property pure.server = "127.0.0.1:<apiPort>", which start() sets.
package stubserver;

public final class StubServers {
    private final State state;
    private final ApiServer api;
    private final ImServer im;

    private StubServers(ApiServer api, ImServer im, State state) {
        this.api = api;
        this.im = im;
        this.state = state;
    }

    /** Starts both servers; apiPort 0 picks a free port whose successor is free too. */
    public static StubServers start(int apiPort) throws Exception {
        for (int attempt = 0; ; attempt++) {
            ApiServer api = new ApiServer(apiPort);
            State state = null;
            try {
                state = new State(api.port());
                state.im = new ImServer(state, api.port() + 1);
                api.start(state);
                System.setProperty("pure.server", "127.0.0.1:" + api.port());
                return new StubServers(api, state.im, state);
            } catch (Exception e) {
                api.stop();
                if (state != null) {
                    state.timer.shutdownNow();
                }
                if (apiPort != 0 || attempt >= 20) {
                    throw e;
                }
            }
        }
    }

    public int getApiPort() {
        return api.port();
    }

    public int getImPort() {
        return im.port();
    }

    /** True while uid holds an IM connection whose handshake was accepted. */
    public boolean isImOnline(String uid) {
        return im.isOnline(uid);
    }

    /** The IM frames uid sent after its handshake (ImServer.received). */
    public java.util.List<String> imReceived(String uid) {
        return im.received(uid);
    }

    /** Closes uid's IM connection from the server side; false when uid isn't connected. */
    public boolean dropIm(String uid) {
        return im.drop(uid);
    }

    /** The push token the API server keeps for uid (null until the app uploads one). */
    public String pushToken(String uid) {
        return state.users.get(uid).pushToken;
    }

    /** Sets the length of a billed call minute from the next one on (State.callMinuteMs, 60 s unless set). */
    public void setCallMinuteMs(long ms) {
        synchronized (state) {
            state.callMinuteMs = ms;
        }
    }

    public void stop() {
        api.stop();
        im.stop();
        state.timer.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        System.out.println("Stand-in servers: API http://127.0.0.1:" + servers.getApiPort() + "/, IM 127.0.0.1:"
                + servers.getImPort() + " (pure.server=127.0.0.1:" + servers.getApiPort() + ")");
    }
}

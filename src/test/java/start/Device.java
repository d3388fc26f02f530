package start;

import com.nhncorp.caramel.CaramelActivity;
import com.pridalio.android.hangameid.http.ApiUrl;
import com.unity3d.player.UnityPlayer;

import standin.HangameIdApi;
import standin.PlatformApi;
import standin.StandInServer;

/**
 * The game's surroundings in the IXRORIO, NAVER and PAYCO login tests: the stand-in server, Unity's
 * player (the game activity after nomadStartup) and Android's part ({@link AndroidPart}).
 */
public final class Device extends AndroidPart {

    public Device(String user) {
        super(StandInServer.start());
        HangameIdApi.register(server);
        PlatformApi.register(server);
        System.setProperty(ApiUrl.SERVER_PROPERTY, server.baseUrl());
        server.setLoginUser(user);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        start(CaramelActivity.class);
        CaramelActivity.nomadStartup(1, "qpoker", "1.0.0KG", server.baseUrl(), "ko_KR");
    }

    /** The payload of the next Unity message of that method, once the code has sent it. */
    public String message(String method) throws Exception {
        String[] found = new String[1];
        runUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[1].equals(method)) {
                        found[0] = m[2];
                        return UnityPlayer.messages.remove(m);
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}

/*
 * Stand-in for the push delivery-receipt collector that PushAnalytics posts RECEIVED and OPENED
 * events to (POST /push/v2.0/appkeys/{appkey}/message-delivery-receipts). It checks each event and
 * keeps the ones it accepts, in the order they came.
 */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushCollector {

    /** One accepted event: the app key of its path and the JSON body. */
    public static final class Event {
        public final String appkey;
        public final JSONObject body;

        Event(String appkey, JSONObject body) {
            this.appkey = appkey;
            this.body = body;
        }
    }

    private static final Pattern PATH = Pattern.compile("/push/v2\\.0/appkeys/([^/]+)/message-delivery-receipts");
    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    private PushCollector() {
    }

    public static void register(StandInServer server) {
        server.handle("/push/v2.0/appkeys/", exchange -> {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            if (!"POST".equals(exchange.getRequestMethod()) || !path.matches()) {
                StandInServer.json(exchange, 404, "{\"header\":{\"isSuccessful\":false,\"resultMessage\":\"not found\"}}");
                return;
            }
            try {
                JSONObject body = new JSONObject(StandInServer.body(exchange));
                String event = body.getString("event");
                body.getString("eventDateTime");
                body.getJSONObject("messageDeliveryReceiptData");
                if (!event.equals("OPENED") && !event.equals("RECEIVED")) {
                    throw new JSONException("unknown event " + event);
                }
                EVENTS.add(new Event(path.group(1), body));
            } catch (JSONException e) {
                StandInServer.json(exchange, 400, "{\"header\":{\"isSuccessful\":false,\"resultMessage\":"
                        + JSONObject.quote(e.getMessage()) + "}}");
                return;
            }
            StandInServer.json(exchange, 200, "{\"header\":{\"isSuccessful\":true,\"resultMessage\":\"SUCCESS\"}}");
        });
    }

    /** The events accepted so far. */
    public static List<Event> events() {
        return EVENTS;
    }
}

package gs.kama.myfriends.app.service.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import apiserver.TestApiServer;
import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Queued Grafana events stay in the local store while no collector takes them, and leave it once
 * one does; with no gateway in the metadata the default gateway of this machine is used.
 */
@RunWith(RobolectricTestRunner.class)
public class GrafanaHandlerTest {

    @Test
    public void eventsStayQueuedUntilACollectorTakesThem() throws Exception {
        String base = TestApiServer.ensureStarted().getUrl();
        App app = (App) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            Grafana.sendUIControlStatistic("stats_rule", "tap" + i);
        }
        ChatShopTestSupport.waitFor(() -> Grafana.getInstance().getPendingEvents().size() == 3);

        // a gateway that answers with an error keeps the events for the next round
        app.setMetadata(NetworkService.createDefaultObjectMapper().readValue(
                "{\"client.statistics.gateways.list\":[\"" + base + "/nowhere\"]}", Metadata.class));
        GrafanaHandler handler = new GrafanaHandler(Looper.getMainLooper(), app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Grafana.getInstance().getPendingEvents().size());
        assertEquals(0, collected().size());

        // the next round, a minute later, goes to the default gateway and empties the queue
        app.setMetadata(new Metadata());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        handler.removeCallbacksAndMessages(null);
        assertEquals(0, Grafana.getInstance().getPendingEvents().size());
        List<String> taps = new ArrayList<>();
        for (JsonNode event : collected()) {
            taps.add(event.path("action_type").asText());
        }
        taps.sort(null);
        assertEquals(List.of("tap0", "tap1", "tap2"), taps);
    }

    private static List<JsonNode> collected() throws Exception {
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode n : TestApiServer.ensureStarted().stats()) {
            JsonNode event = n.has("event") ? new ObjectMapper().readTree(n.path("event").asText()) : null;
            if (event != null && "stats_rule".equals(event.path("control_id").asText())) {
                out.add(event);
            }
        }
        return out;
    }
}

/*
 * A UI element implements this to supply its own control id and context string.
 */
package gs.kama.myfriends.app.analytics.grafana;

public interface IGrafanaUIControl {

	String getGrafanaContext();

	String getGrafanaControlId();

}

/*
 * Holds the shared UTC zone that the time adapters convert to.
 */
package martian.framework.jaxb.adapter.time;

import java.time.ZoneId;

/**
 * 標準タイムゾーン
 */
public interface StandardZoneId {

	ZoneId UTC = ZoneId.of("UTC");
}

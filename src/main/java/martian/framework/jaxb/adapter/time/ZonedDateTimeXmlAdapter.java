/*
 * Writes a ZonedDateTime as UTC text ending in Z and reads such text back as a UTC ZonedDateTime,
 * so the original zone is not kept.
 */
package martian.framework.jaxb.adapter.time;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * @filename ZonedDateTimeXmlAdapter.java
 * 
 * ZonedDateTime 標準日時型ZonedXmlアダプタ
 * 
 */
public class ZonedDateTimeXmlAdapter extends XmlAdapter<String, ZonedDateTime> {

	/** タイムフォマッタ */
	private static DateTimeFormatter dateTimeFormatter;

	@Override
	public String marshal(final ZonedDateTime zonedDateTime) {

		if (zonedDateTime == null) {

			return null;
		}

		// 出力形式は末尾にZを付けるためUTCに変換してから整形する
		return zonedDateTime.withZoneSameInstant(StandardZoneId.UTC).format(getDateTimeFormatter());
	}

	@Override
	public ZonedDateTime unmarshal(final String zonedDateTime) {

		// Instant.parse expects ISO-8601 instant text, such as text ending in Z; any other text
		// raises a DateTimeParseException.
		return Instant.parse(zonedDateTime).atZone(StandardZoneId.UTC);
	}

	private DateTimeFormatter getDateTimeFormatter() {

		if (dateTimeFormatter != null) {

			return dateTimeFormatter;
		}

		// The pattern has no fraction of a second, so nanoseconds are dropped on output; the
		// formatter is built once and kept in the static field.
		dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

		return dateTimeFormatter;
	}
}

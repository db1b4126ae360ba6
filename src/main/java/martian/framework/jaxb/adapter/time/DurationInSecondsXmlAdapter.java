/*
 * Converts a Duration to and from a whole count of seconds for JAXB, passing null through
 * unchanged both ways.
 */
package martian.framework.jaxb.adapter.time;

import java.time.Duration;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * @filename DurationInSecondsXmlAdapter.java
 * 
 * Duration 時間長さの秒XMLアダプタ
 * 
 */
public class DurationInSecondsXmlAdapter extends XmlAdapter<Long, Duration> {

	@Override
	public Long marshal(final Duration duration) {

		if (duration == null) {

			return null;
		}

		// Only the seconds part is kept, so 90.5 seconds marshals to 90.
		return duration.getSeconds();
	}

	@Override
	public Duration unmarshal(final Long duration) {

		if (duration == null) {

			return null;
		}

		return Duration.ofSeconds(duration);
	}
}

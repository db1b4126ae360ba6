/*
 * Maps a Year to and from its plain integer value for JAXB, with null passing through unchanged in
 * both directions.
 */
package martian.framework.jaxb.adapter.time;

import java.time.Year;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * @filename YearXmlAdapter.java
 * 
 * Year 年XMLアダプタ
 * 
 */
public class YearXmlAdapter extends XmlAdapter<Integer, Year> {

	@Override
	public Integer marshal(final Year year) {

		if (year == null) {

			return null;
		}

		return year.getValue();
	}

	@Override
	public Year unmarshal(final Integer year) {

		if (year == null) {

			return null;
		}

		// Year.of throws an exception for values outside the supported year range.
		return Year.of(year);
	}
}

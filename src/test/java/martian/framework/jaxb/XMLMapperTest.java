/*
 * Tests XMLMapper against the annotated Sample class. They check the formatted output, round trips
 * through strings, files and URLs, and each time adapter's text form and null handling. They also
 * check how contexts, marshallers and unmarshallers are shared, and how a schema and a validation
 * event handler set on the cached unmarshaller change later reads.
 */
package martian.framework.jaxb;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.xml.XMLConstants;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import martian.framework.jaxb.adapter.time.DurationInSecondsXmlAdapter;
import martian.framework.jaxb.adapter.time.StandardZoneId;
import martian.framework.jaxb.adapter.time.YearXmlAdapter;
import martian.framework.jaxb.adapter.time.ZonedDateTimeXmlAdapter;
import martian.framework.jaxb.handler.IgnoringValidationEventHandler;

class XMLMapperTest {

	/** Sampleを親に持つ別のマッピング対象クラス */
	@XmlRootElement
	static class Special extends Sample {
	}

	/**
	 * JUnit makes a new test instance per method by default, so the schema and handler set on this
	 * mapper's cached unmarshaller in one test do not reach the others.
	 */
	private final XMLMapper<Sample> mapper = new XMLMapper<>(Sample.class);

	private Sample sample() {

		Sample sample = new Sample();
		sample.name = "Mars";
		sample.year = Year.of(2026);
		// 5,400,700 ms is 5400 s plus 700 ms; the seconds adapter keeps only 5400 s, which is why
		// the round trip expects Duration.ofSeconds(5400).
		sample.duration = Duration.ofMillis(5_400_700);
		// 18:30 in Asia/Tokyo (UTC+9) is 09:30Z, the text the UTC test expects.
		sample.updated = ZonedDateTime.of(2026, 12, 11, 18, 30, 0, 0, ZoneId.of("Asia/Tokyo"));

		return sample;
	}

	private Sample read(final String xml) throws Exception {

		return this.mapper.unmarshal(new StreamSource(new StringReader(xml)));
	}

	@Test
	void marshalReturnsFormattedXmlWithDeclaration() throws Exception {

		String xml = this.mapper.marshal(sample());

		// Expects the standalone UTF-8 declaration, a newline, then four-space indented children
		// from formatted output.
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<sample>\n"), xml);
		assertTrue(xml.contains("\n    <name>Mars</name>\n"), xml);
	}

	@Test
	void unmarshalFromUrlReadsWhatWasWritten(@TempDir final Path dir) throws Exception {

		File file = dir.resolve("sample.xml").toFile();
		this.mapper.marshal(sample(), file);

		Sample read = this.mapper.unmarshal(file.toURI().toURL());

		assertEquals("Mars", read.name);
		assertEquals(Year.of(2026), read.year);
		assertEquals(Duration.ofSeconds(5400), read.duration);
		// Instants are compared because the value comes back in UTC, not in Asia/Tokyo.
		assertEquals(sample().updated.toInstant(), read.updated.toInstant());
	}

	@Test
	void rootOfAnotherClassReadsAsNull() throws Exception {

		XMLMapper<Special> specialMapper = new XMLMapper<>(Special.class);

		assertNotNull(specialMapper.unmarshal(new StreamSource(new StringReader("<special/>"))));
		// A root element that does not match the mapper's class gives null rather than an
		// exception.
		assertNull(specialMapper.unmarshal(new StreamSource(new StringReader("<sample/>"))));
	}

	@Test
	void contextIsSharedAndMarshallersAreMadeOnce() throws Exception {

		XMLMapper<Sample> other = new XMLMapper<>(Sample.class);
		Marshaller marshaller = this.mapper.createMarshaller();
		Unmarshaller unmarshaller = this.mapper.createUnmarshaller();

		// Mappers for the same class share one context, while each mapper caches its own
		// marshaller and unmarshaller.
		assertSame(this.mapper.getContext(), other.getContext());
		assertSame(marshaller, this.mapper.createMarshaller());
		assertSame(unmarshaller, this.mapper.createUnmarshaller());
		assertNotSame(marshaller, other.createMarshaller());
		assertEquals(Boolean.TRUE, marshaller.getProperty(Marshaller.JAXB_FORMATTED_OUTPUT));
	}

	@Test
	void durationIsWrittenInWholeSeconds() throws Exception {

		assertTrue(this.mapper.marshal(sample()).contains("<duration>5400</duration>"));
		assertEquals(Duration.ofSeconds(90), read("<sample><duration>90</duration></sample>").duration);
	}

	@Test
	void yearIsWrittenAsNumber() throws Exception {

		assertTrue(this.mapper.marshal(sample()).contains("<year>2026</year>"));
		assertEquals(Year.of(1999), read("<sample><year>1999</year></sample>").year);
	}

	@Test
	void zonedDateTimeIsWrittenInUtc() throws Exception {

		assertTrue(this.mapper.marshal(sample()).contains("<updated>2026-12-11T09:30:00Z</updated>"));
		assertEquals(ZonedDateTime.of(2026, 1, 2, 3, 4, 5, 0, StandardZoneId.UTC),
				read("<sample><updated>2026-01-02T03:04:05Z</updated></sample>").updated);
	}

	@Test
	void adaptersPassNullThrough() {

		assertNull(new DurationInSecondsXmlAdapter().marshal(null));
		assertNull(new DurationInSecondsXmlAdapter().unmarshal(null));
		assertNull(new YearXmlAdapter().marshal(null));
		assertNull(new YearXmlAdapter().unmarshal(null));
		assertNull(new ZonedDateTimeXmlAdapter().marshal(null));
	}

	@Test
	void ignoringHandlerReadsPastSchemaErrors() throws Exception {

		String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"sample\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"name\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";
		String invalid = "<sample><name>Mars</name><year>2026</year></sample>";
		// The schema is set on the cached unmarshaller, so read() through the same mapper
		// validates against it; the schema allows only name inside sample.
		this.mapper.createUnmarshaller().setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(xsd))));

		// The year element breaks the schema, and without a handler that error ends unmarshalling.
		assertThrows(UnmarshalException.class, () -> read(invalid));

		// With this handler the validation error is passed over, so the year is still bound.
		this.mapper.createUnmarshaller().setEventHandler(new IgnoringValidationEventHandler());

		assertEquals(Year.of(2026), read(invalid).year);
	}
}

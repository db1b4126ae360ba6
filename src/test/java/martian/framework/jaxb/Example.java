/*
 * Builds a Sample, writes it as XML to a temporary file with XMLMapper, prints that XML, then
 * reads the file back and prints each field; the ninety-minute duration appears in the file as
 * 5400 seconds.
 */
package martian.framework.jaxb;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * @filename Example.java
 *
 * XMLMapperの使用例<br>
 * <br>
 * オブジェクトを一時ファイルに書き出し、XMLを表示してから読み戻す
 */
public class Example {

	public static void main(final String[] args) throws Exception {

		Sample sample = new Sample();
		sample.name = "Mars";
		sample.year = Year.of(2026);
		sample.duration = Duration.ofMinutes(90);
		sample.updated = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));

		XMLMapper<Sample> mapper = new XMLMapper<>(Sample.class);
		File file = File.createTempFile("sample", ".xml");
		// The file is removed when the JVM exits.
		file.deleteOnExit();

		mapper.marshal(sample, file);
		System.out.println(Files.readString(file.toPath()));

		// Reading uses the same mapper that wrote the file.
		Sample read = mapper.unmarshal(file);
		System.out.println("name=" + read.name + " year=" + read.year + " duration=" + read.duration + " updated=" + read.updated);
	}
}

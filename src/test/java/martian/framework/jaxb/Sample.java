package martian.framework.jaxb;

import java.time.Duration;
import java.time.Year;
import java.time.ZonedDateTime;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import martian.framework.jaxb.adapter.time.DurationInSecondsXmlAdapter;
import martian.framework.jaxb.adapter.time.YearXmlAdapter;
import martian.framework.jaxb.adapter.time.ZonedDateTimeXmlAdapter;

/**
 * @filename Sample.java
 *
 * テスト・サンプル用のマッピング対象クラス
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Sample {

	/** 名前 */
	String name;

	/** 年 */
	@XmlJavaTypeAdapter(YearXmlAdapter.class)
	Year year;

	/** 時間長さ */
	@XmlJavaTypeAdapter(DurationInSecondsXmlAdapter.class)
	Duration duration;

	/** 更新日時 */
	@XmlJavaTypeAdapter(ZonedDateTimeXmlAdapter.class)
	ZonedDateTime updated;
}

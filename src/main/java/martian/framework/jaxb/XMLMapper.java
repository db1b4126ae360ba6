package martian.framework.jaxb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

/**
 * @filename XMLMapper.java
 *
 * XML直接・逆シリアライズユーティリティ<br>
 * <br>
 * JAXBを使い、各種リソースとの間で直接シリアライズする
 *
 * @param <T> マッピング対象クラス
 */
public class XMLMapper<T> {

	/**
	 * クラスと対応するコンテキストのマップ<br>
	 * <br>
	 * 対象クラスごとにコンテキストを一度だけ生成し<br>
	 * キャッシュ上に保持することで再利用する
	 */
	private static final Map<Class<?>, JAXBContext> contextMap = Collections.synchronizedMap(new HashMap<>());

	/**
	 * マッピング対象クラス
	 */
	private final Class<?> mappingClass;

	/**
	 * Marshaller(マーシャラ)
	 */
	private Marshaller marshaller;

	/**
	 * Unmarshaller(アンマーシャラ)
	 */
	private Unmarshaller unmarshaller;

	/**
	 * コンストラクタ(1)<br>
	 * <br>
	 * コンテキストを生成する対象クラスを指定して生成<br>
	 *
	 * @param mappingClass 対象クラス
	 */
	public XMLMapper(final Class<?> mappingClass) {

		// Nothing is built here; the JAXB context is looked up or created on the first marshal or
		// unmarshal call, so a class JAXB cannot bind only fails then.
		this.mappingClass = mappingClass;
	}

	/**
	 * Marshaller(マーシャラ)の生成
	 *
	 * @return マーシャラ
	 */
	public Marshaller createMarshaller() throws JAXBException {

		// One marshaller is built per instance and reused by every marshal overload, so any
		// property a caller sets on the returned object stays in effect for later calls.
		if (this.marshaller != null) {

			return this.marshaller;
		}

		this.marshaller = getContext().createMarshaller();

		// With fragment off the output starts with an XML declaration; formatted output adds line
		// breaks and indentation.
		this.marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.FALSE);
		this.marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		return this.marshaller;
	}

	/**
	 * Unmarshaller(アンマーシャラ)の生成
	 *
	 * @return アンマーシャラ
	 */
	public Unmarshaller createUnmarshaller() throws JAXBException {

		// Built once per instance and shared by all unmarshal overloads, like the marshaller.
		if (this.unmarshaller != null) {

			return this.unmarshaller;
		}

		this.unmarshaller = getContext().createUnmarshaller();

		return this.unmarshaller;
	}

	/**
	 * コンテキストの生成
	 *
	 * @return コンテキスト
	 */
	public JAXBContext getContext() throws JAXBException {

		// The cache is static and keyed by class, so every mapper for the same class shares one
		// context.
		JAXBContext context = contextMap.get(getMappingClass());

		// キャッシュ上にあるならそのまま返す
		if (context != null) {

			return context;
		}

		// キャッシュ上に無い場合生成してキャッシュする
		context = JAXBContext.newInstance(getMappingClass());
		contextMap.put(getMappingClass(), context);

		return context;
	}

	/**
	 * 直接シリアライズメソッド群 (1) ~ (9)<br>
	 * <br>
	 * 各種リソースを指定して直接シリアライズを行う
	 */

	/**
	 * 直接シリアライズメソッド (1)<br>
	 * <br>
	 * XMLをStringとして取得
	 *
	 * @param object オブジェクト
	 * @return xml sring
	 */
	public String marshal(final Object object) throws JAXBException, IOException {

		// StringWriter.close declares IOException, which is the only reason this method throws it.
		try (StringWriter writer = new StringWriter();) {

			createMarshaller().marshal(object, writer);
			return writer.toString();
		}
	}

	/**
	 * 直接シリアライズメソッド (2)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object マッピング対象オブジェクト
	 * @param file   出力先ファイル
	 */
	public void marshal(final Object object, final File file) throws JAXBException {

		createMarshaller().marshal(object, file);
	}

	/**
	 * 直接シリアライズメソッド (3)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object      マッピング対象オブジェクト
	 * @param writer      出力先ライター
	 */
	public void marshal(final Object object, final Writer writer) throws JAXBException {

		createMarshaller().marshal(object, writer);
	}

	/**
	 * 直接シリアライズメソッド (4)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object マッピング対象オブジェクト
	 * @param result 出力先
	 */
	public void marshal(final Object object, final Result result) throws JAXBException {

		createMarshaller().marshal(object, result);
	}

	/**
	 * 直接シリアライズメソッド (5)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object          マッピング対象オブジェクト
	 * @param xmlStreamWriter 出力先ライター
	 */
	public void marshal(final Object object, final XMLStreamWriter xmlStreamWriter) throws JAXBException {

		createMarshaller().marshal(object, xmlStreamWriter);
	}

	/**
	 * 直接シリアライズメソッド (6)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object         マッピング対象オブジェクト
	 * @param xmlEventWriter 出力先ライター
	 */
	public void marshal(final Object object, final XMLEventWriter xmlEventWriter) throws JAXBException {

		createMarshaller().marshal(object, xmlEventWriter);
	}

	/**
	 * 直接シリアライズメソッド (7)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object マッピング対象オブジェクト
	 * @param node   出力先ノード
	 */
	public void marshal(final Object object, final Node node) throws JAXBException {

		// JAXB adds the result as children of this node, so it must be a Document,
		// DocumentFragment or Element.
		createMarshaller().marshal(object, node);
	}

	/**
	 * 直接シリアライズメソッド (8)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object         マッピング対象オブジェクト
	 * @param contentHandler 出力先ハンドラ
	 */
	public void marshal(final Object object, final ContentHandler contentHandler) throws JAXBException {

		createMarshaller().marshal(object, contentHandler);
	}

	/**
	 * 直接シリアライズメソッド (9)<br>
	 * <br>
	 * XML形式にオブジェクトをシリアライズする
	 *
	 * @param object       マッピング対象オブジェクト
	 * @param outputStream 出力先ストリーム
	 */
	public void marshal(final Object object, final OutputStream outputStream) throws JAXBException{

		 // The bytes use the marshaller's encoding, which is UTF-8 unless JAXB_ENCODING is set on
		 // it.
		 createMarshaller().marshal(object, outputStream);
	}

	/**
	 * 直接逆シリアライズメソッド群 (1) ~ (8)<br>
	 * <br>
	 * 各種リソースを指定して直接逆シリアライズを行う
	 */

	/**
	 * 直接逆シリアライズメソッド(1)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param url 入力元URL
	 */
	public T unmarshal(final URL url) throws JAXBException {

		// A null return means the root did not map to exactly the mapping class, so callers must
		// check for it.
		Object result = createUnmarshaller().unmarshal(url);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(2)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param file 入力元ファイル
	 */
	public T unmarshal(final File file) throws Exception {

		Object result = createUnmarshaller().unmarshal(file);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(3)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param inputStream 入力元ストリーム
	 */
	public T unmarshal(final InputStream inputStream) throws Exception {

		Object result = createUnmarshaller().unmarshal(inputStream);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(4)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param inputSource 入力元resource
	 */
	public T unmarshal(final InputSource inputSource) throws JAXBException {

		Object result = createUnmarshaller().unmarshal(inputSource);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(5)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param node 入力元resource
	 */
	public T unmarshal(final Node node) throws JAXBException {

		Object result = createUnmarshaller().unmarshal(node);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(6)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param source 入力元resource
	 */
	public T unmarshal(final Source source) throws JAXBException {

		Object result = createUnmarshaller().unmarshal(source);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(7)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param xmlStreamReader 入力元resource
	 */
	public T unmarshal(final XMLStreamReader xmlStreamReader) throws JAXBException {

		Object result = createUnmarshaller().unmarshal(xmlStreamReader);

		return convertResult(result);
	}

	/**
	 * 直接逆シリアライズメソッド(8)<br>
	 * <br>
	 * XML形式からオブジェクトに直接逆シリアライズする
	 *
	 * @param xmlEventReader 入力元resource
	 */
	public T unmarshal(final XMLEventReader xmlEventReader) throws JAXBException {

		Object result = createUnmarshaller().unmarshal(xmlEventReader);

		return convertResult(result);
	}

	/**
	 * 結果オブジェクトをマッピング対象クラスの型にキャストする<br>
	 * 型が一致しない場合はnullを返す
	 *
	 * @param result 結果オブジェクト
	 * @return 結果オブジェクト
	 */
	private T convertResult(final Object result) {

		if (result == null) {

			return null;
		}

		// Only an exact class match is returned. A subclass instance, or a JAXBElement wrapper the
		// unmarshaller returns for some roots, yields null instead of an error.
		if (result.getClass().equals(getMappingClass())) {

			return (T)result;
		}

		return null;
	}

	// getters
	public Class<?> getMappingClass() {

		return this.mappingClass;
	}
}

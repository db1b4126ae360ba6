/*
 * Lets JAXB carry on past every validation event it reports.
 */
package martian.framework.jaxb.handler;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

/**
 * @filename IgnoringValidationEventHandler.java
 *
 * バリデーションイベントを全て無視して処理を継続するハンドラ
 *
 */
public class IgnoringValidationEventHandler implements ValidationEventHandler {

	@Override
	public boolean handleEvent(final ValidationEvent event) {

		// Returning true tells JAXB to continue the current marshal or unmarshal despite the
		// event.
		return true;
	}
}

/*
 * Replacement for the radiostreams library's MMSRadio, which isn't served: an mms:// stream,
 * read over HTTP from the same host, port and path.
 */
package com.mosteknoloji.radiostreams.core.radio;

import java.net.ProtocolException;
import java.net.URI;

public class MMSRadio extends Radio {

	public MMSRadio(URI uri) throws ProtocolException {
		super(uri, "mms");
	}
}

package com.zoho.creator.deluge.httpclient.file;

import java.io.InputStream;

/**
 * A file value as the service families name it: the language runtime's file value (name, content,
 * format and multipart field name), so the requests send it as a file part.
 */
public class File extends com.zoho.deluge.file.File {

	public File() {
	}

	public File(String name, InputStream in) {
		super(name, in);
	}
}

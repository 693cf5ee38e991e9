// Stand-in for the language runtime's size-capped stream (com.zoho.deluge.file.LimitedStreamReader):
// reads through to the wrapped stream and raises a script error once more than the limit is read.
package com.zoho.deluge.file;

import com.zoho.deluge.error.ExecutionException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedStreamReader extends FilterInputStream {
	private final int limit;
	private final boolean isText;
	private long count = 0;

	/**
	 * isText tells whether the content is read as text (true) or as a file (false); it selects the
	 * error message.
	 */
	public LimitedStreamReader(InputStream in, int limit, boolean isText) {
		super(in);
		this.limit = limit;
		this.isText = isText;
	}

	public LimitedStreamReader(InputStream in, int limit) {
		this(in, limit, false);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		count(b < 0 ? -1 : 1);
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = super.read(buffer, offset, length);
		count(n);
		return n;
	}

	private void count(int n) {
		if (n > 0 && (count += n) > limit) {
			throw ExecutionException.getInstance(101, isText ? "responseSizeExceeded" : "fileSizeExceeded",
					(isText ? "The content is" : "The file is") + " larger than " + limit + " bytes", -1);
		}
	}
}

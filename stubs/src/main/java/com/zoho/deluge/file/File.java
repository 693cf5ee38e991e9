// Stand-in for the language runtime's file value (com.zoho.deluge.file.File): a name, the content
// held in memory, its format (content type), content disposition and multipart field name.
package com.zoho.deluge.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class File {
	private String name;
	private byte[] content = new byte[0];
	private String format;
	private String contentDisposition;
	private String multiPartFieldName;

	public File() {
	}

	public File(String name, String content) {
		this.name = name;
		this.content = content != null ? content.getBytes(StandardCharsets.UTF_8) : new byte[0];
	}

	public File(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	/**
	 * Reads the whole stream at once, so the caller may close it afterwards.
	 */
	public File(String name, InputStream in) {
		this.name = name;
		try {
			this.content = in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The charset names how the content was encoded; the bytes are kept as they are.
	 */
	public File(String name, InputStream in, String charset) {
		this(name, in);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The content as UTF-8 text.
	 */
	public String getContent() {
		return new String(content, StandardCharsets.UTF_8);
	}

	public Long getSize() {
		return (long) content.length;
	}

	public void setContentByteArray(byte[] content) {
		this.content = content;
	}

	public byte[] getContentByteArray() {
		return content;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(content);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public String getMultiPartFieldName() {
		return multiPartFieldName;
	}

	public void setMultiPartFieldName(String multiPartFieldName) {
		this.multiPartFieldName = multiPartFieldName;
	}

	@Override
	public String toString() {
		return "File[" + name + ", " + content.length + " bytes]";
	}
}

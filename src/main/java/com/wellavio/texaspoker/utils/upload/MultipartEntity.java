package com.wellavio.texaspoker.utils.upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data request body made of file parts. The part streams are only read in
 * writeTo, so they must stay open until the request has been sent; closing them is the caller's
 * job. The length is unknown beforehand, so the body goes out chunked and can be sent once.
 */
public class MultipartEntity implements HttpEntity {

	private final static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private String boundary = null;
	private List<FilePart> parts = new ArrayList<FilePart>();

	public MultipartEntity() {
		StringBuilder buf = new StringBuilder();
		Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		boundary = buf.toString();
	}

	/**
	 * Adds a file field. Parts are written in the order they were added.
	 */
	public void addPart(String name, String fileName, InputStream fin) {
		parts.add(new FilePart(name, fileName, fin));
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (FilePart part : parts) {
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.fileName + "\"\r\n").getBytes("UTF-8"));
			out.write("Content-Type: application/octet-stream\r\n".getBytes("UTF-8"));
			out.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));
			byte[] tmp = new byte[4096];
			int l;
			while ((l = part.in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	@Override
	public boolean isChunked() {
		return true;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() throws IOException, UnsupportedOperationException {
		throw new UnsupportedOperationException("Multipart entity does not implement #getContent()");
	}

	@Override
	public void consumeContent() throws IOException, UnsupportedOperationException {
	}

	class FilePart {
		String name;
		String fileName;
		InputStream in;

		FilePart(String name, String fileName, InputStream in) {
			this.name = name;
			this.fileName = fileName;
			this.in = in;
		}
	}
}

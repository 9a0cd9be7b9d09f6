/*
 * Downloads a URL to a local file on a background thread while the caller polls its state from
 * another thread through volatile fields. download builds an instance and starts the thread at
 * once; the thread streams the response in 10240-byte chunks, updating the downloaded byte count
 * and a progress fraction after each chunk. Both success and failure end with isDone true, and
 * error holds the exception message on failure or null on success, so callers should read error
 * only after isDone turns true.
 */
package com.galdeto.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadToFile {
	
	private HttpURLConnection http;
	private String url;
	private String toFile;
	/**
	 * Fraction from 0 to 1, written only by the download thread.
	 */
	private volatile float progress;
	private volatile int totalBytes;
	private volatile int downloadedBytes;
	private volatile boolean isDone;
	private volatile String error;

	private DownloadToFile(String url, String toFile) {
		this.url = url;
		this.toFile = toFile;
	}
	
	private void StartDownload() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream input = null;
				FileOutputStream out = null;
				try {
					URL url = new URL(DownloadToFile.this.url);
					DownloadToFile.this.http = (HttpURLConnection) url.openConnection();
					
					input = DownloadToFile.this.http.getInputStream();
					// Can be -1 when the server sends no length; progress then stays 0 through the
					// clamp below.
					DownloadToFile.this.totalBytes = DownloadToFile.this.http.getContentLength();
					
					out = new FileOutputStream(new File(DownloadToFile.this.toFile));
					byte[] buffer = new byte[10240];
					
					DownloadToFile.this.downloadedBytes = 0;
					int bytesRead = -1;
		            while ((bytesRead = input.read(buffer)) != -1) {
		                out.write(buffer, 0, bytesRead);
		                DownloadToFile.this.downloadedBytes += bytesRead;
		                // Example: 5120 of 10240 bytes gives 0.5; with totalBytes -1 the quotient
		                // is negative and is clamped to 0, and with 0 the division is skipped.
		                DownloadToFile.this.progress = DownloadToFile.this.totalBytes == 0 ? 0 : DownloadToFile.this.downloadedBytes / (float)DownloadToFile.this.totalBytes;
		                if (DownloadToFile.this.progress < 0) {
		                	DownloadToFile.this.progress = 0;
		                } else if (DownloadToFile.this.progress > 1) {
		                	DownloadToFile.this.progress = 1;
		                }
		            }
		            
		            out.flush();
		            out.close();
		            input.close();

		            DownloadToFile.this.error = null;
		            DownloadToFile.this.isDone = true;
				} catch (Exception e) {
					e.printStackTrace();
					DownloadToFile.this.error = e.getMessage();
					// isDone is written after error, so a poller that sees isDone true also sees
					// the message, since both fields are volatile.
					DownloadToFile.this.isDone = true;
				} finally {
					try {
						if (input != null)
							input.close();
						if (out != null)
							out.close();
					} catch (Exception e) {
					}
					// Disconnect runs on every path, including when the connection opened but
					// reading or writing failed.
					if (DownloadToFile.this.http != null)
						DownloadToFile.this.http.disconnect();
				}
			}
		}).start();
	}
	
	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public String getError() {
		return error;
	}

	public float getProgress() {
		return progress;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public boolean isDone() {
		return isDone;
	}

	public static DownloadToFile download(String fromUrl, String toFile) {
		DownloadToFile d = new DownloadToFile(fromUrl, toFile);
		d.StartDownload();
		return d;
	}
}

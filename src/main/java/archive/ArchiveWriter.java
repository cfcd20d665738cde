/*
 * Gzip-compresses each entry's stream into a file named after the entry inside the target
 * directory. writeEntries skips entries with no stream and ignores I/O failures per entry, so
 * later entries are still written. It closes each input stream and each gzip stream.
 */
package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

abstract class ArchiveWriter {

	private static void compressTo(InputStream is, File to) throws IOException {
		if (is == null) return;
		byte[] buf = new byte[8192];
		int read;
		GZIPOutputStream os = null;
		try {
			os = new GZIPOutputStream(new FileOutputStream(to));
			while ((read = is.read(buf)) > 0) os.write(buf, 0, read);
			os.finish();
		} finally {
			IoUtils.closeQuietly(os);
		}
	}

	static void writeEntries(File toDir, List<ArchiveEntry> entries) {
		for (ArchiveEntry entry : entries) {
			InputStream stream = null;
			try {
				if ((stream = entry.getStream()) != null) {
					compressTo(stream, new File(toDir, entry.name()));
				}
			} catch (IOException ignore) {
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}
	}
}

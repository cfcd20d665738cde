/*
 * A named archive item, with its source report file entry and its data stream.
 */
package archive;

import java.io.InputStream;

interface ArchiveEntry {

	String name();

	report.Report.Payload.FileEntry source();

	InputStream getStream();

}

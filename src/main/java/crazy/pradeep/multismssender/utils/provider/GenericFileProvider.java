/*
 * Subclasses the AndroidX FileProvider without overriding any of its behavior.
 */
package crazy.pradeep.multismssender.utils.provider;

import androidx.core.content.FileProvider;

public final class GenericFileProvider extends FileProvider {

    private String authority = "org.sample.multismssender.fle_provider";

}

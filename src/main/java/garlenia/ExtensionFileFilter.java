/*
 * Filters a file chooser's listing. A directory always passes. A file passes when its lowercased
 * name ends with a dot and one of the extensions, also lowercased. So "B.RM5" passes for "rm5",
 * and "c.xml" is refused.
 */
package garlenia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and the files with one of the given extensions, in any case.
 */
public class ExtensionFileFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    public ExtensionFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            // The dot is added here, so an extension is given without it, and "xrm5" does not
            // match "rm5".
            if (name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}

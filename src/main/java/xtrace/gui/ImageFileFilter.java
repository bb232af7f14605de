package xtrace.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts directories and files with one of the given image extensions.
 */
final class ImageFileFilter extends FileFilter {

  /** list of extensions that are allowed by this filter.
      always in lower case */
  private String[] extensions;

  /**
   * The copy keeps the caller's array unchanged by the lowercasing. A null element throws in
   * toLowerCase().
   */
  public ImageFileFilter(final String[] extensions) {
    this.extensions = extensions.clone();
    ImageFileFilter.lowercaseAll(this.extensions);
  }

  /** convert each array element to lower case */
  private static void lowercaseAll(final String[] array) {
    final int arrayLen = array.length;

    for (int index = 0; index < arrayLen; ++index) {
      array[index] = array[index].toLowerCase();
    }
  }

  /** {@inheritDoc} */
  @Override
  public final String getDescription() {
    return "allowed image extensions";
  }

  /** {@inheritDoc} */
  @Override
  public final boolean accept(final File file) {
    if (file.isDirectory()) {
      return true;
    }
    else {
      // The path is lowercased to match the lowercased extensions, so matching ignores case.
      String extension, fileString = file.getAbsolutePath().toLowerCase();
      final int arrayLen = this.extensions.length;

      for (int index = 0; index < arrayLen; ++index) {
        extension = this.extensions[index];
        // The character before the extension must be a dot, so "png" accepts "a.png" but not
        // "apng".
        if ((fileString.endsWith(extension)) &&
            (fileString.charAt(fileString.length() - (extension.length() + 1)) == '.')) {
          return true;
        }
      }
      return false;
    }
  }
}

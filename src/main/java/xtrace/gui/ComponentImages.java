package xtrace.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Helper class for capturing Component images and saving them in various image formats.
 * Supports the file suffixes for which javax.imageio has writers.
 */
public final class ComponentImages {

  /** sorted list of writer suffixes for saving images */
  private final static String[] writerSuffixes;
  /**
   * Sorted once when the class loads. The list is a view over the same array, and save() uses it
   * for suffix lookups.
   */
  private final static java.util.List writerSuffixList;
  static {
    String[] writerFileSuffixes = ImageIO.getWriterFileSuffixes();
    Arrays.sort(writerFileSuffixes);
    writerSuffixes = writerFileSuffixes;
    writerSuffixList = Arrays.asList(writerSuffixes);
  }

  /** get the sorted array of image file extensions (without the '.') which can be saved */
  public static String[] getWriterSuffixes() {
    // Returns the shared array itself, so changing it also changes which suffixes save() accepts.
    return writerSuffixes;
  }

  /**
   * Capture a snapshot image of a given JComponent as a image-type that has integer
   * colors with at least 8-bit per color (RGB).
   *
   * @param component The JComponent to capture
   * @return A BufferedImage with captured image
   */
  public static BufferedImage capture(final JComponent component) {
    Dimension size = component.getSize();

    // if size is zero, then use the preferred size
    if (size.width == 0 || size.height == 0) {
      size = component.getPreferredSize();
      // This resizes the component itself, not a copy.
      component.setSize(size);
    }
    // The image size is fixed from the size at this point.
    final Rectangle bounds = new Rectangle(0, 0, size.width, size.height);
    final JComponent comp;
    // A component that is not displayable has not been laid out by the toolkit, so layoutTree()
    // lays it out here.
    if (!component.isDisplayable()) {
      // not attached to component hierarchy. so we have to use a more elaborate
      // process to capture an image: first make sure it's size is set properly
      comp = component;
      Dimension csize = comp.getSize();
      if (csize.width == 0 || csize.height == 0) {
        comp.setSize(comp.getPreferredSize());
      }

      // next perform a layout of the panel
      layoutTree(comp);
    }
    else {
      comp = component;
    }

    // TYPE_INT_RGB has no alpha channel. A non-opaque component therefore gets its background
    // filled first instead of leaving black.
    final BufferedImage image = new BufferedImage(bounds.width, bounds.height,
        BufferedImage.TYPE_INT_RGB);
    final Graphics2D g2d = image.createGraphics();
    if (!comp.isOpaque()) {
      g2d.setColor(comp.getBackground());
      g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
    g2d.setClip(bounds);
    comp.paint(g2d);
    // Releases the graphics context once painting is done.
    g2d.dispose();
    return image;
  }

  /**
   * Save the given BufferedImage to given file; the image format is taken from the file suffix.
   *
   * @param image The BufferedImage to save
   * @param imageFile The file where BufferedImage is to be saved
   * @throws IOException if the suffix is missing or unknown, or the write fails
   */
  public static void save(final BufferedImage image, final String imageFile) throws IOException {
    // A null file name writes nothing and raises no exception.
    if (imageFile != null) {
      // get the image format from the file name
      final int suffixIndex = imageFile.lastIndexOf(".");
      if (suffixIndex == -1) {
        throw new IOException("file suffix was not specified");
      }
      final String suffix = imageFile.substring(suffixIndex + 1);
      if (ComponentImages.writerSuffixList.contains(suffix)) {
        ImageIO.write(image, suffix, new File(imageFile));
      }
      else {
        throw new IOException("unknown writer file suffix (" + suffix + ")");
      }
    }
  }

  /**
   * Lays out the entire component tree so that it is ready to capture
   * an UI screenshot.
   *
   * @param comp The component at the top of the tree.
   */
  private static void layoutTree(final Component comp) {
    // Holds the AWT tree lock for the whole walk. Each parent is laid out before its children, so
    // the children get the sizes it assigns.
    synchronized (comp.getTreeLock()) {
      comp.doLayout();
      if (comp instanceof Container) {
        Component[] subComps = ((Container)comp).getComponents();
        for (int i = 0; i < subComps.length; i++) {
          layoutTree(subComps[i]);
        }
      }
    }
  }
}

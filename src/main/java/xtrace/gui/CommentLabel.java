/*
 * Label for comment text that also acts as a PrintableWidget. It prints its text without any HTML
 * tags, and reports itself as inactive, unlocked and never in need of refresh. create builds the
 * label and applies its font, color and bottom alignment in one step.
 */
package xtrace.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JLabel;

class CommentLabel extends JLabel implements PrintableWidget {
  private final String text;
  private boolean visible = true;

  CommentLabel(String text) {
    // A null text is shown as an empty label, so the label never holds null.
    super(text != null ? text : "");
    String raw = text != null ? text : "";
    // html tags are stripped from the printable text
    this.text = !raw.startsWith("<html>") ? raw : raw.replaceAll("\\<.*?\\>", "");
  }

  @Override
  public final String getTitle() {
    return visible ? text : "";
  }

  @Override
  public final void writeTo(IndentedWriter w, int level) throws IOException {
    if (visible) {
      w.write(text);
    }
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public final boolean onMouse(MouseEvent e) {
    return false;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public boolean needsRefresh() {
    return false;
  }

  /**
   * Bottom alignment lines the label up along its baseline in box layouts.
   */
  static void applyStyle(JLabel label, Font font, Color fg) {
    label.setFont(font);
    label.setAlignmentY(Component.BOTTOM_ALIGNMENT);
    label.setForeground(fg);
  }

  public static CommentLabel create(String text, Font font, Color fg) {
    CommentLabel mc = new CommentLabel(text);
    applyStyle(mc, font, fg);
    return mc;
  }
}

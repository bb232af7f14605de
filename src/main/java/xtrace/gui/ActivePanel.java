package xtrace.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Panel whose children must all be active widgets, able to write their text.
 */
class ActivePanel extends JPanel implements PrintableWidget {

  boolean enabled = true;

  boolean vertical = false;

  public ActivePanel() {
    super();
  }

  /**
   * Constructor with a LayoutManager.
   */
  public ActivePanel(LayoutManager mgr) {
    super(mgr);
  }

  protected void addImpl(
      Component comp, Object constr, int index) {
    super.addImpl(comp, constr, index);
    // The check runs after the add, so the rejected component is already in the panel when the
    // exception is thrown.
    if (!(comp instanceof PrintableWidget)) {
      throw new RuntimeException("does not implement Active : " + comp);
    }
  }

  public boolean isActive() {
    return false;
  }

  public boolean onMouse(MouseEvent me) {
    return false;
  }

  public boolean isLocked() {
    return false;
  }

  public boolean needsRefresh() {
    return false;
  }

  /**
   * Return the common Font among all the contained components
   */
  public final Font commonFont() {
    Font prev = null;
    for (int i = 0; i < this.getComponentCount(); i++) {
      Font next = this.getComponent(i).getFont();
      if (prev == null) {
        prev = next;
      }
      else if (!prev.equals(next)) {
        return null;
      }
    }
    return prev;
  }

  /**
   * A disabled panel writes nothing. A vertical panel puts children on separate lines, indented at
   * the current column.
   */
  public final void writeTo(final IndentedWriter writer, int level)
      throws IOException {
    if (!this.enabled) {
      return;
    }

    // The pushed stop must be popped below; otherwise the indentation leaks into later output.
    if (this.vertical) {
      // push a tab stop at the current position
      writer.tabStops[++writer.tabStop] = writer.charCount;
    }

    for (int j = 0; j < this.getComponentCount(); j++) {
      ((StmtTextSource)this.getComponent(j)).writeTo(writer, level);

      // do linefeed if we are in vertical
      // no extra linefeed at end of vertical components
      if (this.vertical && j < this.getComponentCount() - 1) {
        writer.newLine();
      }
    }

    // undo the indenting for this panel
    if (this.vertical) {
      // A level at or below zero means the pushes and pops do not match.
      if (writer.tabStop <= 0) {
        throw new RuntimeException("illegal tabStopCurr=" + writer.tabStop);
      }
      writer.tabStop--;
    }
  }

  /**
   * Only horizontal panels can be titled; the children's titles are concatenated in order.
   */
  public final String getTitle() {
    if (!this.enabled) {
      return "";
    }
    if (this.vertical) {
      throw new UnsupportedOperationException(
      "printOrientationVertical not supported");
    }

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < this.getComponentCount(); i++) {
      sb.append(((StmtTextSource)this.getComponent(i)).getTitle());
    }

    return sb.toString();
  }
}

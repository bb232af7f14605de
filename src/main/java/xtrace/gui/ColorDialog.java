/*
 * Dialog that recolors bound statements, statements or profiles, or hides them by setting a null
 * color. It targets one row (ALL), every row except one (DIFFERENT), or rows whose text matches an
 * SQL LIKE filter (LIKE). bind takes the selected row and the row count from a widget. refresh
 * sets the title and the chooser's starting color. onCancel writes the resulting colors through
 * GuiOptions. widgetType picks the GuiOptions setter, getter and text source used by each step.
 */
package xtrace.gui;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import xtrace.keywords.Debug;

final class ColorDialog extends WidgetActionBase {
  /**
   * The values 0 to 2 select the target rule and are stored in type.
   */
  static final int ALL = 0;
  static final int DIFFERENT = 1;
  static final int LIKE = 2;

  // actions of that dialog
  private final int type;
  // type of widget's lines processed by this action: 0 bound statement, 1 statement, 2 profile
  private final int widgetType;
  /**
   * Singular noun used in the title; refresh adds the plural "s" where needed.
   */
  private final String label;
  private int selectedIndex;
  private final JColorChooser colorChooser = new JColorChooser();
  private final LikeFilterPanel sqlPanel;
  private final boolean invisible;
  private final TraceModel model;
  /**
   * Stays -1 until bind runs, so loops bounded by rowCount do nothing on an unbound dialog.
   */
  private int rowCount = -1;

  ColorDialog(int type, int widgetType, boolean invisible) {
    this.type = type;
    this.widgetType = widgetType;
    if (widgetType == 0) {
      this.label = "bound statement";
    } else if (widgetType == 1) {
      this.label = "statement";
    } else if (widgetType == 2) {
      this.label = "profile";
    } else {
      throw new RuntimeException("invalid widgetType=" + widgetType);
    }
    this.invisible = invisible;
    this.model = TraceModel.current;
    JPanel panel = this.contentPanel;
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // An invisible dialog has no color chooser, because hiding always applies a null color.
    if (!invisible) {
      colorChooser.setPreviewPanel(new JPanel());
      panel.add(colorChooser);
    }
    // Only LIKE dialogs build the SQL filter panel; for the other types sqlPanel stays null and is
    // never touched.
    if (type == LIKE) {
      this.sqlPanel = new LikeFilterPanel("SQL text ");
      JPanel p = new JPanel();
      p.add(sqlPanel);
      panel.add(p);
    } else {
      this.sqlPanel = null;
    }
  }

  /**
   * Must run before onCancel, which uses both the index and the row count taken here.
   */
  protected final void bind(WidgetBasePanel widget) {
    this.selectedIndex = widget.modelIndex;
    this.rowCount = widget.column;
  }

  /**
   * Example: an invisible statement dialog of type DIFFERENT bound to row 7 gets the title "make
   * invisible statements DIFFERENT FROM :7".
   */
  public final void refresh() {
    String verb = invisible ? "make invisible" : "choose color for";
    if (type == ColorDialog.LIKE) {
      setTitle(verb + " " + label + "s by their SQL text");
    } else {
      setTitle(verb + " " + label + (type == ColorDialog.DIFFERENT ? "s DIFFERENT FROM " : " ") +
          ":" + selectedIndex);
    }
    if (!invisible) {
      // Only ALL preloads the row's current color; when that color is null, white is shown
      // instead.
      if (type == ColorDialog.ALL) {
        Color color = getWidgetColor(selectedIndex);
        colorChooser.setColor(color != null ? color : Color.WHITE);
      } else {
        colorChooser.setColor(Color.WHITE);
      }
    }
    if (type == ColorDialog.LIKE) {
      sqlPanel.reset();
    }
  }

  private void setWidgetColor(int index, Color color) {
    if (widgetType == 0) {
      GuiOptions.setBoundStmtColor(index, color);
    } else if (widgetType == 1) {
      GuiOptions.setStmtColor(index, color);
    } else if (widgetType == 2) {
      GuiOptions.setProfileColor(index, color);
    } else {
      throw new RuntimeException("invalid widgetType=" + widgetType);
    }
  }

  /**
   * Applies the dialog's result. The color is null when hiding, so every branch below either sets
   * colors or hides rows.
   */
  protected final void onCancel() {
    final Color color = invisible ? null : colorChooser.getColor();
    if (type == DIFFERENT) {
      // Rows 0 to rowCount - 1 are all recolored except selectedIndex.
      for (int i = 0; i<rowCount; i++) {
        if (i != selectedIndex) {
          setWidgetColor(i, color);
        }
      }
      return;
    }
    if (type == ALL) {
      setWidgetColor(selectedIndex, color);
      return;
    }
    if (type == LIKE) {
      String like = sqlPanel.pattern.getText();
      String escape = sqlPanel.escape.getText();
      // When the pattern text is null or empty, no pattern is built and no row changes.
      Pattern pattern = like == null || like.length() == 0 ? null :
          convertSqlLikeToPattern(like, escape, sqlPanel.matchCase.isSelected());
      if (pattern != null) {
        // With NOT LIKE the match result is inverted, so rows that do not match get the color.
        boolean isNot = sqlPanel.operator.getSelectedItem().equals("NOT LIKE");
        if (Debug.isEnabled()) {
          Debug.debugLine("javaLike = '" + pattern.pattern() + "'");
        }
        for (int i = 0; i<rowCount; i++) {
          String str = getTextOf(i);
          // matches() requires the whole row text to fit the pattern, the same as SQL LIKE, rather
          // than just finding a substring.
          boolean toSet = pattern.matcher(str).matches();
          if (isNot) {
            toSet = !toSet;
          }
          if (toSet) {
            setWidgetColor(i, color);
          }
        }
      }
      return;
    }
    throw new RuntimeException("invalid type=" + type);
  }

  /** converts SQL LIKE text with an optional escape into a regex pattern */
  private static Pattern convertSqlLikeToPattern(String like, String escape, boolean matchCase) {
    // The escape text is quoted the same way as the pattern, so it can be found inside the quoted
    // pattern.
    String javaLike = LikeFilterPanel.escapeRegex(like);
    String quotedEscape = LikeFilterPanel.escapeRegex(escape);
    // Example on a quoted pattern A!_B% with quoted escape !: it becomes A][B%, then A][B.*, then
    // A_B.*, so the escaped underscore stays literal while the % becomes a wildcard.
    if (quotedEscape != null) {
      // protect escaped wildcards from being converted
      javaLike = javaLike.replace(quotedEscape + "_", "][").replace(quotedEscape + "%", "[]");
    }
    javaLike = javaLike.replace("_", ".").replace("%", ".*");
    if (quotedEscape != null) {
      javaLike = javaLike.replace("][", "_").replace("[]", "%");
    }
    if (Debug.isEnabled()) {
      Debug.debugLine("javaLike = '" + javaLike + "'");
    }
    // DOTALL lets . and .* match line breaks, so SQL text spanning several lines can still match.
    int flags = Pattern.DOTALL;
    if (!matchCase) {
      // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
      flags = Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
    }
    return Pattern.compile(javaLike, flags);
  }

  /** returns: either SQL text or statement text for the given index */
  private String getTextOf(int index) {
    if (widgetType == 0) {
      return model.getQuery(index).getText();
    }
    if (widgetType == 1) {
      return model.getSegment(index).getText();
    }
    if (widgetType == 2) {
      throw new RuntimeException("getTextOf() does not make sense, yet, for profiles");
    }
    throw new RuntimeException("invalid widgetType=" + widgetType);
  }

  /** returns: color associated with specified row */
  private Color getWidgetColor(int index) {
    if (widgetType == 0) {
      return GuiOptions.getBoundStmtColor(index);
    }
    if (widgetType == 1) {
      return GuiOptions.getStmtColor(index);
    }
    if (widgetType == 2) {
      return GuiOptions.getProfileColor(index);
    }
    throw new RuntimeException("invalid widgetType=" + widgetType);
  }
}

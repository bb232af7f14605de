/*
 * Visitor with one callback that takes a LinePanelBuilder.
 */
package xtrace.gui;

interface PanelVisitor
{
    void visit( final LinePanelBuilder builder );
}

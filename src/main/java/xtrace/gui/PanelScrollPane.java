/*
 * Shows a vertical, scrollable strip of panels for a window of model lines, loading only the
 * panels near the current position rather than every line. Panels come from the LinePanelBuilder,
 * are stacked in viewPanel, and panelModelIndexes holds their model indexes in the same order, so
 * every add or remove must touch both. goToModelIndex rebuilds or extends that window around a
 * target line, fillPanels and trimExcessPanels grow or shrink it at either edge, and the final
 * scroll is handed to a ScheduledScroll run later on the Swing event thread. The static helpers
 * take the pane as an argument and wrap the same edge-filling, trimming and scroll-step logic.
 */
package xtrace.gui;

import xtrace.keywords.Debug;
import xtrace.keywords.Strings;

final class PanelScrollPane extends javax.swing.JScrollPane implements PrintableWidget
{
   /**
    * Fraction of the viewport height, in [0,1), where a target line's panel should appear below
    * the top edge; the constructor rejects anything outside that range.
    */
   private final double offsetPercent;


   final LinePanelBuilder     model;
   final ScrollablePanel      viewPanel;  //panel inside viewport to which linePanels are added
   final javax.swing.JViewport viewport;   //shows solely viewPanel
   /**
    * Model index of the highlighted line, or -1 when nothing is selected; loadPanel reads it so
    * that newly loaded panels come up already highlighted.
    */
   private int                  selectedModelIndex= -1;
   private boolean              printEnabled= true;
   /**
    * Column width for model indexes in debug output: the digit count of the line count, but at
    * least 3, so 12345 lines gives 5 and 40 lines gives 3.
    */
   private final int            modelIndexWidth;


   static final javax.swing.border.Border  unselectedBorder=
                           javax.swing.BorderFactory.createMatteBorder( 2,2,2,2,
                                                      java.awt.Color.LIGHT_GRAY );
   static final javax.swing.border.Border  selectedBorder=
                           javax.swing.BorderFactory.createMatteBorder( 2,2,2,2,
                                                      java.awt.Color.BLUE );

   final java.util.ArrayList       panelModelIndexes= new java.util.ArrayList();
      //mirrors list of panels in viewPanel; interesting for calculations
      //involving modelIndexes of, say, first or last visible panels in viewport

   final java.awt.Rectangle rect= new java.awt.Rectangle();
      //updated by calls to viewport.getBounds( rect )
   boolean adjustingViewport= true;


   /**
    * One shared task instance; scheduleScroll overwrites its fields before each posting, so a
    * later call replaces the target of any scroll that has not yet run.
    */
   private final ScheduledScroll scrollTask= new ScheduledScroll( this );


   /**
    * When set, this line is written before each panel's text in a whole-model writeTo.
    */
   private String printPrefix= null;


   PanelScrollPane( final LinePanelBuilder model,
                    final double goToOffsetFromWindowTopPercent,
                    final java.awt.Color backgroundColor )
   {
      this.model= model;
      this.offsetPercent= goToOffsetFromWindowTopPercent;
      if ( ( offsetPercent < 0 ) || ( offsetPercent >= 1 ) )
         throw new RuntimeException( "invalid goToOffsetFromWindowTopPercent="+
                                     goToOffsetFromWindowTopPercent );


// A vertical BoxLayout stacks panels top to bottom in component order, which is what lets a
// component position double as an index into panelModelIndexes.
viewPanel= new ScrollablePanel( this );
final javax.swing.BoxLayout boxLayout= new javax.swing.BoxLayout( viewPanel,
                                       javax.swing.BoxLayout.Y_AXIS );
viewPanel.setLayout( boxLayout );
viewPanel.setOpaque( true );
viewPanel.setBackground( backgroundColor );


      // Both scroll bars are always shown, so the viewport size does not change when the content
      // grows past it or shrinks back.
      setVerticalScrollBarPolicy( javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
      setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );


      setViewportView( viewPanel );
      viewport= this.getViewport();
      viewport.setBackground( backgroundColor );


      final ScrollListener scrollListener= new ScrollListener( this  );
      this.getVerticalScrollBar().addAdjustmentListener
         ( scrollListener );



      addComponentListener( new ComponentResizeListener( this   ) );



      // The model gets a listener that is handed this pane, so changes reported by the model can
      // act on the panel window.
      model.addCallback(
         new ViewportChangeListener( this   ) );






      // The pane and both scroll bars share one click listener, so a click on any of them reaches
      // the same handler; focus changes go to FocusBorderListener, and the pane starts with the
      // grey unselected border.
      this.setFocusable( true );//allow clicking this
      final FocusOnClickListener clickListener= new FocusOnClickListener( this  );
      addMouseListener( clickListener );
      this.getVerticalScrollBar().addMouseListener( clickListener );
      this.getHorizontalScrollBar().addMouseListener( clickListener );

      this.addFocusListener( new FocusBorderListener( this ) );
      this.setBorder( unselectedBorder );







      modelIndexWidth= Math.max( 3, ( "" + model.getLineCount() ).length() );

   }

   /**
    * Asks the model for the panel of one line and returns null when it has none, which callers
    * treat as a line to skip. The result is cast to WidgetPanelWrapper, highlighted if it is the
    * selected line, and given this pane via setComponent before use.
    */
   private javax.swing.JPanel loadPanel( final int modelIndex )
   {
      final WidgetPanelWrapper wrapper;
      if ( ( ( wrapper= (WidgetPanelWrapper)model.newPanel( modelIndex ) ) == null ) )
         return null;
      wrapper.setHighlighted( selectedModelIndex >= 0 && modelIndex == selectedModelIndex );
      if ( Debug.isEnabled() )
         Debug.debugLine( "got panel "+modelIndex+"."+
                               " height: min="+wrapper.getMinimumSize().height+
                               " preferred="+wrapper.getPreferredSize().height  );
      wrapper.setComponent( this  );
      return wrapper;
   }


/**
 * Sets viewPanel's preferred size to the sum of its panels' preferred heights and the widest
 * preferred width. This is what the scroll range is based on, so it has to be run after adding or
 * removing panels, directly or through the updatePreferredSize flag.
 */
private void updateViewPanelSize()
{
   int h= 0;
   int w= 0;
   for ( int position= 0; position < viewPanel.getComponentCount(); position++ )
   {
      final javax.swing.JPanel p= getPanelAt( position );
      h+= p.getPreferredSize().height;
      w= java.lang.Math.max( p.getPreferredSize().width, w );
   }
   viewPanel.setPreferredSize( new java.awt.Dimension( w, h ) );
   if ( Debug.isEnabled() )
      Debug.debugLine( "view panel new preferred height="+h );
   viewPanel.validate();
   viewPanel.doLayout();
   viewPanel.repaint();
   if ( Debug.isEnabled() )
      Debug.debugLine( "view panel validated/layout made and repainted" );
}


   /**
    * Only the two edges are valid: -2 inserts at index 0 and -1 at the end, so panelModelIndexes
    * stays ascending only as long as callers add lower indexes at the top and higher ones at the
    * bottom. Passing false for updatePreferredSize lets a batch of adds share a single size
    * update.
    */
   private javax.swing.JPanel addPanel( final int position, //-1 is end, -2 is beginning
                       final javax.swing.JPanel panelToAdd,
                       final int modelIndex,
                       final boolean updatePreferredSize )
   {
      panelToAdd.setAlignmentX( java.awt.Component.LEFT_ALIGNMENT );
      final int destinationPosition;
      if ( position == -2 )
         destinationPosition= 0;
      else if ( position == -1 )
         destinationPosition= panelModelIndexes.size();
      else
         throw new RuntimeException( "invalid position="+position );
      // The index list and viewPanel are changed at the same position, keeping a component's
      // position equal to the position of its model index.
      panelModelIndexes.add( destinationPosition, new Integer( modelIndex ) );
      final javax.swing.JPanel panelAdded=
               (javax.swing.JPanel)viewPanel.add( panelToAdd, destinationPosition );

      if ( updatePreferredSize )
         updateViewPanelSize();

      if ( Debug.isEnabled() )
         Debug.debugLine( "added panel "+modelIndex+" height="+panelAdded.getMinimumSize().height );

      return panelAdded;
   }
   private javax.swing.JPanel appendPanel( final javax.swing.JPanel panelToAdd, final int modelIndex ){ return addPanel( -1, panelToAdd, modelIndex, true ); }

   /**
    * Mirror of addPanel for removal: -2 takes the first panel, -1 the last, and an empty pane
    * throws.
    */
   private void removePanel( final int position, final boolean updatePreferredSize )
   {
      if ( panelModelIndexes.size() == 0 )
         throw new RuntimeException( "cannot remove panel at position "+position+" from empty panel viewport" );
      final int destinationPosition;
      if ( position == -2 )
         destinationPosition= 0;
      else if ( position == -1 )
         destinationPosition= panelModelIndexes.size()-1;
      else
         throw new RuntimeException( "invalid position="+position );
      final Integer modelIndex= (Integer)panelModelIndexes.remove( destinationPosition );
      viewPanel.remove( destinationPosition );
      if ( updatePreferredSize )
         updateViewPanelSize();

      if ( Debug.isEnabled() )
         Debug.debugLine( "removed panel "+ modelIndex.intValue() );
   }

   /**
    * Removes from the end one at a time without resizing, then resizes once, so clearing n panels
    * costs one layout pass instead of n.
    */
   final void removeAllPanels()
   {
      if ( Debug.isEnabled() )
         Debug.debugLine( "removing all panels" );
      while( panelModelIndexes.size() > 0 )
         removePanel( -1, false );
      updateViewPanelSize();
   }

   /**
    * Besides -2 and -1 this also accepts a plain position from 0 to size-1; anything else, or an
    * empty pane, throws.
    */
   final javax.swing.JPanel getPanelAt( final int position ) //-1 is end, -2 is beginning
   {
      if ( panelModelIndexes.size() == 0 )
         throw new RuntimeException( "no panels in empty panel viewport" );
      final int destinationPosition;
      if ( position == -2 )
         destinationPosition= 0;
      else if ( position == -1 )
         destinationPosition= panelModelIndexes.size()-1;
      else if ( position >= 0 && position < panelModelIndexes.size() )
         destinationPosition= position;
      else
         throw new RuntimeException( "invalid position="+position );
      return (javax.swing.JPanel)viewPanel.getComponent( destinationPosition );
   }

   final int getModelIndexAt( final int position ) //-1 is end, -2 is beginning
   {
      if ( panelModelIndexes.size() == 0 )
         throw new RuntimeException( "no modelIndexes in empty panel viewport" );
      final int destinationPosition;
      if ( position == -2 )
         destinationPosition= 0;
      else if ( position == -1 )
         destinationPosition= panelModelIndexes.size()-1;
      else if ( position >= 0 && position < panelModelIndexes.size() )
         destinationPosition= position;
      else
         throw new RuntimeException( "invalid position="+position );
      return ( (Integer)panelModelIndexes.get( destinationPosition ) ).intValue();
   }


   /**
    * Linear scan for the panel whose vertical span, from getY to getY plus minimum height,
    * contains y. Returns -10 when no panel covers y, so callers test for a negative result.
    */
   final int getPanelIndexAtY( final int y )
   {
      for ( int position= 0; position < panelModelIndexes.size(); position++ )
      {
         final javax.swing.JPanel panel;
         final int panelY;
         if ( ( ( panelY= ( panel= getPanelAt( position ) ).getY() ) <= y ) &&
              ( y < panelY+panel.getMinimumSize().height ) )
            return position;
      }
      return -10;
   }



   public final int getViewportHeight()
   {
      // Reads the bounds into the shared rect, so the field is overwritten on every call.
      return viewport.getBounds( rect ).height;
   }

   final int getViewportY(){ return viewport.getViewPosition().y; }


   /**
    * Removes whole panels from one edge as long as their combined height still fits within
    * heightOfExcess, and always keeps at least one panel. Example: excess 50 with edge panels of
    * 20, 20, 20 removes the first two (50 minus 20 leaves 30, then 10) and stops at the third,
    * which would go to minus 10, returning 40.
    */
   private int trimPanels(
                  final int position, //-1 is end, -2 is beginning
                  final int heightOfExcess )
   {
      if ( heightOfExcess <= 0 || panelModelIndexes.size() <= 1 )
         return 0;

      int heightRemoved= 0;

      int heightInRemoval= heightOfExcess;

      while ( true )
      {

         final int hPanel=  getPanelAt( position ).getMinimumSize().height;
         // Subtracting first means a panel taller than what remains of the excess is kept, so the
         // result never exceeds the requested height.
         if ( ( heightInRemoval -= hPanel ) < 0 || panelModelIndexes.size() <= 1 )
            return heightRemoved; //we don't want to (or simply can't) remove any more

         heightRemoved+= hPanel;
         removePanel( position, true );

      }//loop
   }


   /**
    * Shrinks one side of the strip so viewPanel is no taller than three viewport heights, removing
    * only content already scrolled out of sight on that side. Example: a 200-pixel viewport gives
    * a target of 600; with a 900-pixel viewPanel, 300 pixels must go, and trimming the top with
    * viewport y at 250 allows at most 250 of them.
    */
   final void trimExcessPanels(
                  final int position ) //-1 is end, -2 is beginning
   {


      // Layout is validated first so the viewport height read next reflects current sizes.
      validate();
      //fall back on the screen height when the viewport has no usable height
      int viewportHeight= getViewportHeight();
      String viewportHeightSource= "getViewportHeight()";
      // Before the pane is laid out, or while it is invalid, the viewport height is zero or stale,
      // so the screen height stands in as an upper bound.
      if ( ( viewportHeight <= 0 ) ||
           ( ! isValid() ) )
      {
         viewportHeight= java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
         viewportHeightSource= "getScreenSize()";
      }


      int viewportTargetHeight3x=
                              (int)( Math.ceil( 3.0 * viewportHeight ) );


if ( Debug.isEnabled() )
   Debug.debugLine( "viewPanelTargetHeight="+viewportTargetHeight3x+ " [from "+viewportHeightSource+"]" );





      int oneSidedHeightToTrim=
            viewPanel.getMinimumSize().height-viewportTargetHeight3x;



      if ( oneSidedHeightToTrim <= 0 )
         return;

if ( Debug.isEnabled() )
   Debug.debugLine( "trimming panels from "+( position == -2 ? "TOP" : "BOTTOM" ) );
if ( Debug.isEnabled() )
   Debug.debugLine( "current viewPanel heigth="+viewPanel.getMinimumSize().height+
        " target="+viewportTargetHeight3x );
if ( Debug.isEnabled() )
   Debug.debugLine( "heightToTrim="+oneSidedHeightToTrim+
        "="+viewPanel.getMinimumSize().height+
         "-"+viewportTargetHeight3x );


      logPanelLayout( "trim start" );


      final int currentViewportY= getViewportY();
      int maxRemovable= 0;
      if ( position == -2 )
      {
         // Everything above the view position is out of sight, so the view y is exactly how much
         // can go from the top.
         maxRemovable= currentViewportY; //sum of heights of all viewPanel in invisible portion above the viewport top border
      }
      else if ( position == -1 )
      {
if ( Debug.isEnabled() )
   Debug.debugLine( "heightOfPanel( viewPanel )="+viewPanel.getMinimumSize().height );
if ( Debug.isEnabled() )
   Debug.debugLine( "originalVieportY="+currentViewportY );
if ( Debug.isEnabled() )
   Debug.debugLine( "getViewportHeight()="+getViewportHeight() );

         //height of the viewPanel hidden below the viewport bottom border
         final int heightHiddenBelow= java.lang.Math.max( 0,
            viewPanel.getMinimumSize().height-( currentViewportY + getViewportHeight() ) );


if ( Debug.isEnabled() )
   Debug.debugLine( "invisibleHeight="+heightHiddenBelow );


         maxRemovable= heightHiddenBelow;
      }
      else
         throw new RuntimeException( "invalid position="+position );

      int heightRemoved= 0;
      //get the number of pixels we can remove
      final int heightToRemove= java.lang.Math.min(
                 maxRemovable, oneSidedHeightToTrim );
      // Nothing is trimmed when the side has no hidden content or there is no excess.
      if ( heightToRemove > 0 )
      {

         heightRemoved= trimPanels( position, heightToRemove );


         // Removing panels from the top moves all remaining content up by the removed height, so
         // the view position is moved up by the same amount to keep the same lines on screen.
         if ( position == -2 && heightRemoved > 0 )
         {
            final int adjustedCurrentViewportY= currentViewportY - heightRemoved;
if ( Debug.isEnabled() )
   Debug.debugLine( "removed from TOP - adjusting scroll to adjY="+adjustedCurrentViewportY );
            setViewportPosition( viewport.getViewPosition().x,
                                 adjustedCurrentViewportY );



         }
      }

      logPanelLayout( "trim end" );

      if ( Debug.isEnabled() )
         Debug.debugLine( "current viewPanel heigth="+viewPanel.getMinimumSize().height+
              " target="+viewportTargetHeight3x );
   }



   /**
    * Loads panels outward from one edge, from the line just past the current first or last panel,
    * skipping lines the model has no panel for. It stops at a model boundary, after
    * maxNumberOfPanelsToAdd panels, or once maxTotalHeightToAdd turns negative.
    */
   final void fillPanels( final int position, //-1 is end, -2 is beginning
                          int maxNumberOfPanelsToAdd,
                          int maxTotalHeightToAdd )
   {

      final int increment;
      int firstModelIndexToAdd;
      if ( position == -2 )
      {
         increment= -1;
         firstModelIndexToAdd= panelModelIndexes.isEmpty() ?
            0 : getModelIndexAt( -2 )-1;
      }
      else if ( position == -1 )
      {
         increment= 1;
         firstModelIndexToAdd= panelModelIndexes.isEmpty() ?
            0 : getModelIndexAt( -1 )+1;
      }
      else
         throw new RuntimeException( "invalid position="+position );
      int panelsAdded= 0;
      // The height test is >= 0, so the panel that pushes the budget below zero is still added and
      // the added height covers the request. Example: budget 30 with 25-pixel panels adds two,
      // since the first leaves 5 and the second leaves -20.
      for ( int modelIndex= firstModelIndexToAdd;
         ( maxNumberOfPanelsToAdd > 0 ) &&
         ( maxTotalHeightToAdd >= 0 ) &&
         ( modelIndex >= 0 ) &&
         ( modelIndex < model.getLineCount() );
         modelIndex+= increment )
      {
         final javax.swing.JPanel panelToAdd;
         if ( ( ( panelToAdd= loadPanel( modelIndex ) ) != null ) )
         {
            final javax.swing.JPanel panelAdded= addPanel(
                        position, panelToAdd, modelIndex, false );
            panelsAdded++;
            final int h= panelAdded.getMinimumSize().height;
            // A panel with no height would never use up the height budget, so it is rejected with
            // an exception.
            if ( h <= 0 )
               throw new RuntimeException( "invalid height="+h+
                     " for added panel with modelIndex="+modelIndex );
            maxTotalHeightToAdd-= h;
            maxNumberOfPanelsToAdd--;
         }
      }
      // The size update is deferred to here so a run of additions causes one relayout.
      if ( panelsAdded > 0 )
         updateViewPanelSize();
   }

   /**
    * Adds exactly one panel at the given edge, with no height limit.
    */
   final void addNextPanel( final int position ){ fillPanels( position, 1, Integer.MAX_VALUE ); }



   private static String pad( final int i, final int width ){ return Strings.pad( i, -width, ' ' ); }

   /**
    * Debug dump of each panel's position, y, height and model index. It reports a HOLE whenever a
    * panel's y does not equal the previous panel's y plus its height, which shows where stacked
    * panels overlap or leave gaps.
    */
   private void logPanelLayout( final String prefix )
   {
      if ( ! Debug.isEnabled() )
         return;
      int viewListY= 0;
      int prevH= 0;
      int hTotal= 0;
      for ( int position= 0; position < viewPanel.getComponentCount(); position++ )
      {
         final javax.swing.JPanel panel= getPanelAt( position );
         final int h= panel.getMinimumSize().height;
         hTotal+= h;
         final int hole= ( panel.getY()-( viewListY+prevH ) );
         if ( position > 0 && hole != 0 )
            Debug.debugLine( prefix+" --------------------> HOLE of height="+hole );
         Debug.debugLine( prefix+" [panel "+pad( position, 3 )+"] " +
               " y="+pad( panel.getY(), 4 )+
               " h="+pad( h, 4 )+
               " modelIndex="+Strings.pad( getModelIndexAt( position ), -modelIndexWidth, ' ' ) );
         viewListY= panel.getY();
         prevH= h;
      }
      Debug.debugLine( prefix+" totalH = "+hTotal );
      Debug.debugLine( prefix+" viewPanel height="+viewPanel.getMinimumSize().height );
      Debug.debugLine( prefix+" viewport [y="+getViewportY()+" , height="+getViewportHeight()+"]" );

   }



   /**
    * Sets the view size from viewPanel before moving, so the new position is checked against
    * current content. adjustingViewport is false while the move is made and true again afterwards;
    * if the viewport ends up at a different y than requested, a line is printed to standard
    * output.
    */
   final void setViewportPosition( final int newX, final int newY )
   {
      adjustingViewport= false;
      viewport.setViewSize(
            viewPanel.getPreferredScrollableViewportSize() );
      viewport.setViewPosition( new java.awt.Point( newX, newY ) );
      final int veryNewY= getViewportY();

      if ( Debug.isEnabled() )
         Debug.debugLine( "---> trying setting viewport to newY="+newY );
      if ( veryNewY != newY )
      {
         System.out.println( "ERROR: veryNewY="+veryNewY+" not the same as newY="+newY );
      }
      if ( Debug.isEnabled() )
         Debug.debugLine( "---> viewport set to veryNewY="+veryNewY );
      adjustingViewport= true;
   }

   /**
    * Stores the target and offset in the shared task, marks it active and queues it on the event
    * thread, so the scroll happens after the current layout work is done.
    */
   final void scheduleScroll( final int positionInTheMiddle, final int goToOffsetFromWindowTop )
   {
      scrollTask.scrollTarget= positionInTheMiddle;
      scrollTask.offsetY= goToOffsetFromWindowTop;
      scrollTask.inactive= false;
      javax.swing.SwingUtilities.invokeLater( scrollTask );
   }



   /**
    * Returns the position of modelIndex among the loaded panels, or the position of the next
    * higher loaded index when it is not loaded. This depends on panelModelIndexes being sorted
    * ascending. A target below the first loaded index gives 0, a target above the last gives the
    * last position, and an empty pane gives -10.
    */
   private int findBestPosition( final int modelIndex )
   {
      int position;

      if ( panelModelIndexes.size() == 0 )
         return -10;



      if ( ( position= java.util.Collections.binarySearch(
                   panelModelIndexes,
                   new Integer( modelIndex ) ) ) >= 0 )
         return position;

      // binarySearch returns minus insertion point minus 1 on a miss, so this recovers the
      // insertion point. Example: loaded 4, 7, 9 and target 8 gives -3, so the insertion point is
      // 2, the panel for 9.
      if ( ( position= -( position + 1 ) ) >= 0 && position < panelModelIndexes.size() )
         //so we got our best match position
         return position;

         //if we get here, then we found our position before the first
         //or after the last modelIndex in the list of panels...
       position= panelModelIndexes.size()-1;

      return position;

   }


   /**
    * Starts an empty pane with a single panel: the first line at or after modelIndex that has one,
    * otherwise the nearest one before it. If no line has a panel, the pane stays empty, which
    * goToModelIndex checks for.
    */
   private void initPanels( final int modelIndex )
   {
      if ( panelModelIndexes.size() != 0 )
         throw new RuntimeException( "cannot initialize non-empty panel list" );
      for ( int m= modelIndex; m < model.getLineCount(); m++ )
      {
         final javax.swing.JPanel panel;
         if ( ( ( panel= loadPanel( m ) ) != null ) )
         {
            appendPanel( panel, m );
            return;
         }
      }

      //pity.. no luck. Try going the other way.
      for ( int m= modelIndex-1; m >= 0; m-- )
      {
         final javax.swing.JPanel panel;
         if ( ( ( panel= loadPanel( m ) ) != null ) )
         {
            appendPanel( panel, m );
            return;
         }
      }

      //pity.. we simply have no panels
      if ( Debug.isEnabled() )
         Debug.debugLine( "no panel in model" );

   }


   /**
    * Does nothing when the line is not loaded, including when modelIndex is -1 for no selection.
    */
   private void setPanelSelected( final int modelIndex, final boolean selected )
   {
      final int panelPosition;
      if ( ( ( panelPosition= panelModelIndexes
            .indexOf( new Integer( modelIndex ) ) ) < 0 ) )
               return;
      final WidgetPanelWrapper wrapper= (WidgetPanelWrapper)getPanelAt( panelPosition );
      wrapper.setHighlighted( selected );
   }



   /**
    * Pixel offset from the viewport top for the target line. Example: offsetPercent 0.25 and a
    * 400-pixel viewport give 100.
    */
   final int getCenterOffset(){ return (int)( java.lang.Math.floor( offsetPercent * getViewportHeight() ) ); }

   /**
    * The offset is taken before navigation, which may change the panels. The old panel is
    * unhighlighted first, the field is updated so panels loaded during goToModelIndex come
    * highlighted, and afterwards the new panel is highlighted in case it was already loaded.
    */
   public final void setSelectedModelIndex( final int modelIndex )
   {


      final int goToOffsetFromWindowTop= getCenterOffset();

      setPanelSelected( selectedModelIndex, false );
      selectedModelIndex= modelIndex;
      goToModelIndex( selectedModelIndex, goToOffsetFromWindowTop );
      setPanelSelected( selectedModelIndex, true );
   }

   /**
    * Brings a model line into view at the given offset from the viewport top. The loaded window is
    * reused if it spans the line, and otherwise rebuilt from that line. Panels are then added
    * above and below until the viewport can be filled, and the final scroll is scheduled rather
    * than done here. Lines outside 0 to line count minus 1 throw.
    */
   final void goToModelIndex( final int modelIndex, int goToOffsetFromWindowTop )
   {
      if ( Debug.isEnabled() )
         Debug.debugLine( "============== going to modelIndex="+modelIndex+
          " goToOffsetFromWindowTop="+goToOffsetFromWindowTop );
      if ( modelIndex < 0 || modelIndex >= model.getLineCount() )
         throw new RuntimeException( "invalid modelIndex="+modelIndex+
                            ": must be 0-"+( model.getLineCount()-1 ) );

      // The viewport height is captured before any panels change and used for every fit
      // calculation below.
      int previousViewportHeight= getViewportHeight();

      logPanelLayout( "goto start" );


      final boolean isModelIndexInRange=
         panelModelIndexes.size() == 0 ? false
                                      :
                             getModelIndexAt( 0 ) <= modelIndex &&
                             getModelIndexAt( panelModelIndexes.size()-1 ) >= modelIndex;


      if ( isModelIndexInRange )
         { if ( Debug.isEnabled() ) Debug.debugLine( "found (best) panel in window" ); }
      else
      {
         if ( Debug.isEnabled() ) Debug.debugLine( "not in window" );

         removeAllPanels();

         initPanels( modelIndex );
      }



      // initPanels found no line with a panel, so there is nothing to scroll to.
      if ( panelModelIndexes.size() == 0 )
         return;

      int selectedPanelPosition=
            findBestPosition( modelIndex );

      if ( Debug.isEnabled() )
         Debug.debugLine( "got best position="+selectedPanelPosition );

      javax.swing.JPanel panel= getPanelAt( selectedPanelPosition );
      // Example: offset 100 and an 80-pixel panel in a 150-pixel viewport do not fit (180 > 150),
      // so the offset becomes max(0, 150 - 80) = 70, putting the panel's bottom at the viewport's
      // bottom.
      if ( goToOffsetFromWindowTop+panel.getMinimumSize().height > previousViewportHeight )
      {
         //the panel would not fit below the requested offset:
         //move it up as far as needed, but not above the top
         goToOffsetFromWindowTop=
                           java.lang.Math.max( 0,
                              previousViewportHeight-panel.getMinimumSize().height );


         if ( Debug.isEnabled() )
            Debug.debugLine( "goToOffsetFromWindowTop adjusted to "+goToOffsetFromWindowTop );
      }
      int newViewportY= panel.getY()-goToOffsetFromWindowTop;
      if ( Debug.isEnabled() )
         Debug.debugLine( "panel.getY()="+panel.getY()+" newViewportY="+newViewportY );

      // A negative view y means the panel sits too close to the top of the loaded strip, so at
      // least that much height is loaded above it.
      if ( newViewportY < 0 )
      {
         //not enough panels above: add some at the top
         fillPanels( -2, Integer.MAX_VALUE, -newViewportY );
      }


      logPanelLayout( "goto middle" );


      // Adding at the top shifts every panel's y and position, so the target panel is looked up
      // again and its y reread.
      panel= getPanelAt( findBestPosition( modelIndex ) );


      newViewportY= panel.getY()-goToOffsetFromWindowTop;
      if ( Debug.isEnabled() )
         Debug.debugLine( "after top add: panel.getY()="+panel.getY()+" newViewportY="+newViewportY );



      if ( newViewportY < 0 )
      {
         //still not enough panels above; start at the top
         if ( Debug.isEnabled() ) Debug.debugLine( "not enough top panels newViewportY="+newViewportY );
         newViewportY= 0;
         if ( Debug.isEnabled() ) Debug.debugLine( "newViewportY reset to "+0 );
      }

      // Bottom of the viewport at the chosen y; any part of it past the end of viewPanel is loaded
      // from below.
      int newViewportBottom= newViewportY+previousViewportHeight;


      int additionalHeight= ( newViewportBottom-
                              viewPanel.getMinimumSize().height );

      if ( Debug.isEnabled() )
         Debug.debugLine( "newViewportBottom="+newViewportBottom+
         " heightOfPanel(viewPanel)="+viewPanel.getMinimumSize().height+
         " bottomToAdd="+additionalHeight );


      if ( additionalHeight > 0 )
         fillPanels( -1, Integer.MAX_VALUE, additionalHeight );


      // When the model runs out of lines below, the view is moved up by the shortfall so the last
      // panel ends at the viewport bottom; that can make y negative again, and then more is loaded
      // from above.
      additionalHeight= ( newViewportBottom-viewPanel.getMinimumSize().height );
      if ( additionalHeight > 0 )
      {
         if ( Debug.isEnabled() )
            Debug.debugLine( "not enough bottom panels bottomToAdd2="+additionalHeight );

         newViewportY-= additionalHeight;
         if ( Debug.isEnabled() )
            Debug.debugLine( "newViewportY reset to "+newViewportY );
      }

      if ( newViewportY < 0 )
      {
         fillPanels( -2, Integer.MAX_VALUE, -newViewportY );
      }



      logPanelLayout( "goto end" );

      // The position is looked up once more because the additions above may have moved it.
      scheduleScroll( findBestPosition( modelIndex ),
                      goToOffsetFromWindowTop );
   }



//===========================================================================

   @Override
   public final boolean isActive(){ throw new UnsupportedOperationException(); }
   @Override
   public final boolean onMouse( final java.awt.event.MouseEvent event ){ throw new UnsupportedOperationException(); }
   @Override
   public final boolean isLocked(){ throw new UnsupportedOperationException(); }
   @Override
   public final boolean needsRefresh(){ throw new UnsupportedOperationException(); }

   public final void setPrintPrefix( final String text ){ printPrefix= text; }
   /**
    * A negative modelIndex writes every line that has a panel, each preceded by printPrefix if set
    * and followed by a new line; otherwise only that line is written. Panels are loaded fresh from
    * the model and cast to StmtTextSource, and nothing is written while printing is disabled.
    */
   @Override
   public final void writeTo( final IndentedWriter textSink, final int modelIndex )
      throws java.io.IOException
   {
      if ( ! printEnabled )
         return;


      if ( modelIndex < 0 )
         {
            for ( int m= 0; m < model.getLineCount(); m++ )
            {
               final javax.swing.JPanel panel;
               if ( ( ( panel= loadPanel( m ) ) != null ) )
               {
                  if ( printPrefix != null )
                     textSink.writeLine( printPrefix );
                  ( (StmtTextSource)panel ).writeTo( textSink, modelIndex );
                  textSink.newLine();
               }
            }
            return;
         }
      else
      {
         final javax.swing.JPanel panel;
         if ( ( ( panel= loadPanel( modelIndex ) ) != null ) )
         {
            ( (StmtTextSource)panel ).writeTo( textSink, modelIndex );
            textSink.newLine();
         }
      }
   }
   @Override
   public final String getTitle()
   {
      if ( ! printEnabled )
         return "";

      throw new UnsupportedOperationException( "invoke printTo()" );
   }



   //incrementType 2 scrolls by half a viewport; orientation 1 is vertical, 0 horizontal
   static int scrollIncrement( final PanelScrollPane pane,
                               final int incrementType,
                               final int orientation,
                               final int direction )
   {
      if ( orientation == 1 )
      {
         final int viewportHeight= pane.getViewportHeight();
         int increment;
         if ( incrementType == 2 )
            increment= viewportHeight/2;
         else
         {
            final int viewportY;
            final int centerY= ( viewportY= pane.getViewportY() )+pane.getCenterOffset();
            final int centerPosition;
            if ( ( centerPosition= pane.getPanelIndexAtY( centerY ) ) < 0 )
               increment= 10;
            else
            {
               final javax.swing.JPanel centerPanel= pane.getPanelAt( centerPosition );
               if ( Debug.isEnabled() )
                  Debug.debugLine( "centerPanel modelIndex="+pane.getModelIndexAt( centerPosition ) );
               final int centerPanelY= centerPanel.getY();
               if ( direction > 0 )
               {
                  if ( Debug.isEnabled() )
                  {
                     Debug.debugLine( "viewportY="+viewportY );
                     Debug.debugLine( "centerPanelY="+centerPanelY+" heightOfPanel( centerPanel)="+
                           centerPanel.getMinimumSize().height+
                           " sum="+( centerPanelY+centerPanel.getMinimumSize().height ) );
                     Debug.debugLine( "centerY="+centerY );
                  }
                  // Example: center y 300 inside a panel at y 280 with height 50 gives 280 + 50 -
                  // 300 = 30.
                  increment= centerPanelY+centerPanel.getMinimumSize().height-centerY;
               }
               else
               {
                  // Direction 0 is rejected here; only positive and negative directions are
                  // meaningful.
                  if ( direction >= 0 )
                     throw new RuntimeException( "invalid direction="+direction );
                  if ( centerPosition > 0 )
                     increment= centerY-pane.getPanelAt( centerPosition-1 ).getY();
                  else
                     increment= centerY-centerPanelY;
               }
            }
         }
         final int maxIncrement= viewportHeight/2;
         if ( Debug.isEnabled() )
            Debug.debugLine( "attempting increment="+increment+" min="+10+" max="+maxIncrement );
         // The upper clamp is tested first, so in a viewport under 20 pixels tall, where half of
         // it is 10 or less, every step equals half the viewport.
         if ( increment >= maxIncrement )
            return maxIncrement;
         if ( increment <= 10 )
            return 10;
         return increment;
      }
      if ( orientation == 0 )
         return pane.viewport.getBounds( pane.rect ).width/( incrementType == 2 ? 2 : 5 );
      throw new RuntimeException( "invalid orientation ="+orientation );
   }

   /**
    * Heights in the trimming and scrolling code all come from minimum size, the same measure this
    * helper returns.
    */
   static int heightOfPanel( final javax.swing.JPanel panel ){ return panel.getMinimumSize().height; }

   /**
    * Head is the height above the view and tail the hidden height below it. The larger one is
    * trimmed first, and on a tie the bottom goes first. Both sides are then passed to
    * trimExcessPanels, which removes nothing once the strip is within three viewport heights.
    */
   static void trimViewPanelHeightToTarget( final PanelScrollPane pane )
   {
      if ( Debug.isEnabled() )
         Debug.debugLine( "trimViewPanelHeightToTarget() start" );
      if ( Debug.isEnabled() )
         Debug.debugLine( "getViewportY()="+pane.getViewportY() );
      final int headHeight= pane.getViewportY();
      final int tailHeight= java.lang.Math.max( 0,
            pane.viewPanel.getMinimumSize().height-( pane.getViewportY()+pane.getViewportHeight() ) );
      if ( Debug.isEnabled() )
         Debug.debugLine( "headHeight="+headHeight+" tailHeight="+tailHeight );
      //trim the larger side first
      final int firstPosition;
      final int secondPosition;
      if ( ( firstPosition= headHeight > tailHeight ? -2 : -1 ) == -2 )
         secondPosition= -1;
      else
         secondPosition= -2;
      pane.trimExcessPanels( firstPosition );
      pane.trimExcessPanels( secondPosition );
   }

   /**
    * Adds one panel past the reached edge, validates viewPanel so the new panel gets its bounds,
    * and schedules a scroll with the edge code as its target.
    */
   static void onEdgeReached( final PanelScrollPane pane, final int position ) //-1 is end, -2 is beginning
   {
      if ( Debug.isEnabled() )
      {
         Debug.debugLine( "============ at event "+( position == -2 ? "TOP" : "BOTTOM" ) );
         Debug.debugLine( "start viewport [y="+pane.getViewportY()+" , height="+pane.getViewportHeight()+"]" );
         Debug.debugLine( "start viewPanel height="+pane.viewPanel.getMinimumSize().height );
      }
      pane.logPanelLayout( "start" );
      pane.addNextPanel( position );
      pane.viewPanel.validate();
      pane.logPanelLayout( "end" );
      pane.scheduleScroll( position, -42 );
   }

   /**
    * Loads panels until viewPanel is at least one pixel taller than the viewport, first below the
    * last panel and then, if the model ran out of lines below, above the first.
    */
   static void fillViewport( final PanelScrollPane pane )
   {
      final int targetHeight;
      final int sizeToAddPreferred;
      if ( ( sizeToAddPreferred= ( targetHeight= pane.getViewportHeight()+1 )-
                                 pane.viewPanel.getMinimumSize().height ) > 0 )
      {
         if ( Debug.isEnabled() )
            Debug.debugLine( "sizeToAddPreferred="+sizeToAddPreferred );
         pane.fillPanels( -1, Integer.MAX_VALUE, sizeToAddPreferred );
         final int sizeToAddAlternate;
         if ( ( sizeToAddAlternate= targetHeight-pane.viewPanel.getMinimumSize().height ) > 0 )
         {
            if ( Debug.isEnabled() )
               Debug.debugLine( "sizeToAddAlternate="+sizeToAddAlternate );
            pane.fillPanels( -2, Integer.MAX_VALUE, sizeToAddAlternate );
         }
      }
   }

   /**
    * Static access to loadPanel, so the returned panel is highlighted and bound to the pane just
    * like panels added by the pane itself.
    */
   static javax.swing.JPanel newPanelFor( final PanelScrollPane pane, final int modelIndex )
   {
      return pane.loadPanel( modelIndex );
   }
}

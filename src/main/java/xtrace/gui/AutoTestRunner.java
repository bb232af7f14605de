/*
 * Runs a scripted pass over the GUI. It recolors bound statements, statements and profiles through
 * GuiOptions, publishing one change event after each pass. It then publishes a goto event for each
 * bound statement, statement, line and profile index. All events go through
 * EventBus.publishWhenIdle. Afterwards it waits on EventBus.waitUntilIdle, prints the total
 * elapsed seconds and asks the MainWindow given to the constructor to close.
 */
package xtrace.gui;

import java.awt.Color;

import xtrace.event.EventBus;
import xtrace.profile.SequenceComponent;

public final class AutoTestRunner implements Runnable {
  /**
   * The model is read from TraceModel.current once, when the runner is constructed, so later
   * changes to that static reference are not seen during the run.
   */
  private final TraceModel model = TraceModel.current;
  private final MainWindow finisher;

  AutoTestRunner(MainWindow frame) {
    this.finisher = frame;
  }

	public final void run() {
		SequenceComponent profiles = model.bindings;
		long started = System.currentTimeMillis();
		System.out.println("---> autotesting bound statements color change");
    // The bound limit is getBindingCount() + 1, so the indices run from 0 through the count
    // inclusive; for example, 3 bindings gives indices 0, 1, 2 and 3.
    for (int i = 0; i<model.getBindingCount() + 1; i++) {
      GuiOptions.setBoundStmtColor(i, Color.BLUE);
    }
    // Only one change event is published, after all of the colors are set, rather than one event
    // per index.
    EventBus.publishWhenIdle(new BoundStmtColorChangedEvent());

    System.out.println("---> autotesting statements color change");
    for (int i = 0; i<model.getStatementCount() + 1; i++) {
      GuiOptions.setStmtColor(i, Color.GREEN);
    }
    EventBus.publishWhenIdle(new ColorChangedEvent());

    System.out.println("---> autotesting profiles color change");
    // When model.bindings is null, both profile passes are skipped; otherwise they cover indices 0
    // up to, but not including, sequentialId.
    if (profiles != null) {
      for (int i = 0; i<profiles.sequentialId; i++) {
        GuiOptions.setProfileColor(i, Color.YELLOW);
      }
    }
    EventBus.publishWhenIdle(new ProfColorChangedEvent());

    System.out.println("---> autotesting bound statements");
    for (int i = 0; i<model.getBindingCount() + 1; i++) {
      EventBus.publishWhenIdle(new GotoBoundEvent(i, -1));
    }

    System.out.println("---> autotesting statements");
    for (int i = 0; i<model.getStatementCount() + 1; i++) {
      EventBus.publishWhenIdle(new GotoStmtEvent(i, -1));
    }

    System.out.println("---> autotesting lines");
    for (int i = 0; i<model.statements.getLastIndex() + 1; i++) {
      EventBus.publishWhenIdle(new GotoLineEvent(i));
    }

    System.out.println("---> autotesting profiles");
    if (profiles != null) {
      for (int i = 0; i<profiles.sequentialId; i++) {
        EventBus.publishWhenIdle(new GotoProfEvent(i, "lines"));
      }
    }

    // The stop time is taken only after waitUntilIdle returns.
    EventBus.waitUntilIdle();
    long done = System.currentTimeMillis();
    double elapsed = (done - started) / 1000.0;
    System.out.println("---> gui autotest elapsed total = " + elapsed + " sec");
    finisher.requestClose();
  }
}

/*
 * Exercises monitor composition in two ways. compose parses RULERS with a run expression, feeds
 * four single observations through a bounded ObservationLog, runs the main MonitorExpr, and drains
 * its output until get throws at END_OF_INPUT. steps drives RuleMonitorInterface implementations
 * one State at a time and reads back what their EventAcceptor wrote. Other tests cover error
 * shutdown, outputs taken from a frontier, multi-step runs and EventLog parsing.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rules.RuleSystem.Signal;
import terms.Frontier;
import terms.State;
import terms.Terms;
import terms.TermsPair;

/** Monitors composed in the language, and the step-by-step RuleMonitor family. */
public class MonitorCompositionTest {

    /**
     * Big outputs big(x) for each c(x) above 9, Seen echoes big as seen, First outputs first(x)
     * from an a(x) only in its first step, and NoB fails on any b.
     */
    static final String RULERS = "ruler Big { observes a(int), b(int), c(int); locals big(int); outputs big;"
        + " rules Watch :=: c(x:int), x > 9 -> big(x); initials Watch; }"
        + " ruler Seen { observes big(int); locals seen(int); outputs seen;"
        + " rules Any :=: big(x:int) -> seen(x); initials Any; }"
        + " ruler First { observes a(int); locals first(int); outputs first;"
        + " rules Start : a(x:int) -> first(x); initials Start; }"
        + " ruler NoB { observes b(int); rules Never :=: b(x:int) -> Fail; initials Never; }";

    /** runs the main monitor of RULERS with the given expression over a(1), b(2), c(10), c(11) and gives its output */
    static List<String> compose(String expression) throws Exception {
        MonitorExpr main = SpecificationTest.parse(RULERS + " monitor { uses Big, Seen, First, NoB; run " + expression + ". }").getMain();
        ObservationLog input = new ObservationLog(10, "input");
        ObservationLog output = new ObservationLog(100, "output");
        main.setInputObservations(input);
        main.setOutputObservations(output);
        Object[][] events = { { "a", 1 }, { "b", 2 }, { "c", 10 }, { "c", 11 } };
        for (Object[] event : events)
            input.put(new Observations(new Observation[] { new Observation((String) event[0], new Object[] { event[1] }, 0) }));
        // END_OF_INPUT lets run finish. The log holds 10 entries, so all five puts succeed before
        // run starts on this same thread.
        input.put(Observations.END_OF_INPUT);
        main.run();
        List<String> result = new ArrayList<String>();
        // get throws "Input exhausted" at END_OF_INPUT, which ends the drain; an exception with
        // any other message fails the assertion.
        try {
            while (true)
                result.add(output.get().toString());
        } catch (RuntimeException end) {
            assertEquals("Input exhausted", end.getMessage());
        }
        return result;
    }

    @Test(timeout = 20000) // a broken composition never ends its output
    public void aChainPassesTheLeftOutputToTheRight() throws Exception {
        assertEquals(List.of("[seen(10)]", "[seen(11)]", "[status(still_true)]"), compose("Big >> Seen"));
    }

    @Test(timeout = 20000) // a broken composition never ends its output
    public void bothSidesOfAParallelSeeAllInputAndTheOutputEndsOnce() throws Exception {
        List<String> output = compose("(Big & First)");
        // Sorting removes any dependence on how the two sides' outputs interleave.
        output.sort(null);
        assertEquals(List.of("[big(10)]", "[big(11)]", "[first(1)]", "[status(still_true)]", "[status(true)]"), output);
    }

    @Test(timeout = 20000) // a broken composition never ends its output
    public void theRightOfAnFRunsOnTheSameInputOnlyWhenTheLeftEndsFalse() throws Exception {
        // NoB fails at b(2), so -F> switches to Big, which outputs for c(10) and c(11). Big never
        // ends false, so Big -F> First outputs nothing at all.
        assertEquals(List.of("[big(10)]", "[big(11)]", "[status(still_true)]"), compose("NoB -F> Big"));
        // the right side also sees a(1), which the left side read before it ended false
        assertEquals(List.of("[first(1)]", "[status(true)]"), compose("NoB -F> First"));
        assertEquals(List.of(), compose("Big -F> First"));
        assertEquals("( -Big-link -F> -First- )", SpecificationTest.parse(RULERS + " monitor { uses Big, First; run Big -F> First. }").getMain().toString());
    }

    @Test(timeout = 20000) // an output that never ends blocks its reader
    public void anErrorStopsAMonitorAndEndsItsOutput() throws Exception {
        // x in x needs a set on its right; the int 1 bound to x is not one, so evaluating the
        // condition raises the semantic error checked below.
        Monitor bad = new Monitor(SpecificationTest.parse("ruler Bad { observes a(int); rules Start : a(x:int), x in x -> Ok;"
            + " initials Start; } monitor { uses Bad; run Bad. }").getInstance("Bad"));
        bad.setInputObservations(new ObservationLog(10, "input"));
        bad.setOutputObservations(new ObservationLog(10, "output"));
        // Only one step is put and no END_OF_INPUT, so the run can end only through the error.
        bad.getInputObservations().put(new Observations(new Observation[] { new Observation("a", new Object[] { 1 }, 0) }));
        try {
            bad.run();
            fail("1 is a set");
        } catch (RuntimeException expected) {
            assertEquals("Semantic error: right operand is not a set", expected.getMessage());
        }
        // Even after the exception, END_OF_INPUT must have been put on the output; without it take
        // would block, and the test would hit its timeout.
        assertTrue(bad.getOutputObservations().take() == Observations.END_OF_INPUT);
    }

    /** a RuleMonitor of the named ruler of RULERS */
    static RuleMonitor monitor(String ruler, String extraRulers) throws Exception {
        // Parses RULERS plus any extra rulers, runs only the named one, and wraps its instance in
        // a fresh RuleMonitor.
        return new RuleMonitor(SpecificationTest.parse(RULERS + extraRulers + " monitor { uses " + ruler + "; run " + ruler + ". }").getInstance(ruler));
    }

    /**
     * Initialises the monitor against a new temporary file, feeds each string as a State, and
     * returns the file's lines; the signals that stepRun returns are ignored.
     */
    static List<String> steps(RuleMonitorInterface monitor, String... steps) throws Exception {
        File file = File.createTempFile("monitor", ".out");
        file.deleteOnExit();
        monitor.initialiseRun(new EventAcceptor(file.getPath()));
        for (String step : steps)
            monitor.stepRun(SpecificationTest.state(step));
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void aRuleMonitorChainEndsInTheAcceptorsFile() throws Exception {
        // Only Seen's outputs and the final status reach the file: Big turns c(10) and c(11) into
        // big, Seen turns those into seen, and a(1) yields nothing.
        assertEquals(List.of("[seen(10)]", "[seen(11)]", "Status(still_true)"),
            steps(new RuleMonitorChain(monitor("Big", ""), monitor("Seen", "")), "a(1)", "c(10)", "c(11)", "END"));
    }

    @Test
    public void aConditionMonitorGoesOnWithThenOrElse() throws Exception {
        // Start is a single rule, so Cond settles on the first step it sees.
        String cond = " ruler Cond { observes a(int), b(int); rules Start : a(x:int) -> Ok; Start : b(x:int) -> Fail; initials Start; }";
        // a(1) makes the condition true: the then-monitor First sees a(2)
        assertEquals(List.of("Status(true)", "[first(2)]", "Status(true)", "Status(true)"),
            steps(new RuleMonitorCond(monitor("Cond", cond), monitor("First", ""), monitor("Big", "")), "a(1)", "a(2)", "END"));
        // b(1) makes it false: the else-monitor Big sees b(1), then c(10)
        assertEquals(List.of("Status(false)", "[big(10)]", "Status(still_true)"),
            steps(new RuleMonitorCond(monitor("Cond", cond), monitor("First", ""), monitor("Big", "")), "b(1)", "c(10)", "END"));
    }

    @Test
    public void outputsAreThoseOfEveryAlternative() throws Exception {
        // after a(1) one alternative holds out(1), the other does not: nothing is output yet
        String spec = "ruler Alt { observes a(int), b; locals out(int); outputs out;"
            + " rules Start : a(x:int) -> Later | out(x); Later : b -> Ok; initials Start; }"
            + " monitor { uses Alt; run Alt. }";
        // After b, Later reaches Ok and the run is TRUE; the file holds only the final status, so
        // out(1) was never written.
        assertEquals(List.of(Signal.STILL_TRUE, Signal.TRUE, "Status(true)"), SpecificationTest.run(SpecificationTest.parse(spec).getInstance("Alt"), "a(1)", "b"));
        // an output that names a rule is reported when every alternative holds it
        RuleMonitor later = monitor("Later", " ruler Later { observes a(int); outputs Wait;"
            + " rules Start : a(x:int) -> Wait(x); Wait(y:int) : a(y) -> Ok; initials Start; }");
        // A hand-built frontier with one alternative, made from an empty term set and Wait(1);
        // since Wait is listed under outputs, it comes back as one observation named Wait.
        Frontier frontier = new Frontier();
        frontier.add(new TermsPair(new Terms(), SpecificationTest.state("Wait(1)")));
        Observations outputs = later.generateOutputsFrom(frontier);
        assertEquals(1, outputs.observations.length);
        assertEquals("Wait", outputs.observations[0].name);
    }

    @Test
    public void multiStepRunGoesOnWhileRulesWithoutConditionsFire() throws Exception {
        // Mid has no conditions, so once Start fires on a(1) multiStepRun keeps stepping through
        // Mid to done and TRUE, while a single stepRun stops at STILL_TRUE.
        String steps = " ruler Steps { observes a(int); locals done; outputs done; rules Start : a(x:int) -> Mid; Mid : -> done; initials Start; }";
        RuleMonitor monitor = monitor("Steps", steps);
        // Called with no steps, the helper only initialises the monitor.
        steps(monitor);
        assertEquals(Signal.TRUE, monitor.multiStepRun(SpecificationTest.state("a(1)")));
        monitor = monitor("Steps", steps);
        steps(monitor);
        assertEquals(Signal.STILL_TRUE, monitor.stepRun(SpecificationTest.state("a(1)")));
    }

    @Test
    public void anEventLogParsesEventStringsAndTellsAFalseStatus() throws Exception {
        EventLog log = new EventLog(5, "events");
        // One string can hold several observations separated by semicolons; statusFalse turns true
        // only once status(false) has been put.
        log.put("a(1);b(2,3)");
        assertFalse(log.statusFalse());
        log.put("status(false)");
        assertTrue(log.statusFalse());
        State state = log.get();
        assertEquals("[a(1), b(2,3)]", state.toString());
        assertEquals(SpecificationTest.state("a(1);b(2,3)"), state);
        // Takes the queued status(false) entry, so the next get reads the nested observation.
        log.getString();
        log.put("a(b(1),2)");
        assertEquals("[a(b(1),2)]", log.get().toString());
        // The END_OF_INPUT string ends the log: get then throws "Input exhausted", as
        // ObservationLog.get does.
        log.put("END_OF_INPUT");
        try {
            log.get();
            fail("read past the end");
        } catch (RuntimeException end) {
            assertEquals("Input exhausted", end.getMessage());
        }
    }
}

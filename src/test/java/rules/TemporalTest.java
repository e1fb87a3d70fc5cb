/*
 * Checks how a ruler's temporal section is evaluated step by step, comparing the signal produced
 * at each step with an expected list. holds wraps a formula into a one-ruler specification and
 * runs it over observation strings through SpecificationTest.run. Separate tests cover future
 * operators, past operators and quantified formulas, and the last test inspects the text that
 * toGraph renders for a parsed instance.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import rules.RuleSystem.Signal;

/** Temporal sections: formulas translated into rules, stepped over states. */
public class TemporalTest {

    /** the signals of a ruler whose temporal section is the formula, over the steps */
    static List<Object> holds(String formula, String... steps) throws Exception {
        // The formula is spliced verbatim after "temporal", so it must parse on its own; the ruler
        // observes a, b and c, each taking one int.
        String spec = "ruler T { observes a(int), b(int), c(int); temporal " + formula + "; } monitor { uses T; run T. }";
        // Only the first steps.length signals are kept, one per given step, so each expected list
        // has exactly as many entries as there are steps.
        return SpecificationTest.run(spec, "T", steps).subList(0, steps.length);
    }

    /**
     * Short aliases keep the expected signal lists compact.
     */
    static final Signal T = Signal.TRUE, ST = Signal.STILL_TRUE, F = Signal.FALSE;

    @Test
    public void futureNextUntilAndUnless() throws Exception {
        // .X a(1) stays STILL_TRUE at the first step and becomes TRUE once the next step is a(1);
        // the same next step fails b(1) below.
        assertEquals(List.of(ST, T), holds(".X a(1)", "a(0)", "a(1)"));
        assertEquals(List.of(ST, F), holds(".X b(1)", "a(0)", "a(1)"));
        assertEquals(List.of(ST, T), holds("!b(10) .U b(10)", "a(0)", "b(10)"));
        assertEquals(List.of(ST, F), holds("!b(5) .U c(0)", "a(0)", "b(5)"));
        // b(1) never arrives, yet the weak form keeps STILL_TRUE through END.
        assertEquals(List.of(ST, ST, ST), holds("a(1) .W b(1)", "a(1)", "a(1)", "END"));
        assertEquals(List.of(ST, F), holds("!c(0) .W b(20)", "a(0)", "c(0)"));
        // the strict forms start at the next step
        assertEquals(List.of(F), holds("!b(3) .W c(1)", "b(3)"));
        // With .W+ the first b(3) is not checked, so only the second b(3) gives FALSE, whereas the
        // non-strict form above fails at once.
        assertEquals(List.of(ST, F), holds("!b(3) .W+ c(1)", "b(3)", "b(3)"));
        assertEquals(List.of(ST, T), holds("!c(1) .U+ b(3)", "c(1)", "b(3)"));
        assertEquals(List.of(ST, T), holds("a(0) .& .X a(1) .| b(0)", "a(0)", "a(1)"));
    }

    @Test
    public void pastSinceAndZinceWithYesterdayPreviouslyAndHistorically() throws Exception {
        // In these cases a failure shows one step after the premise holds: a(0) makes .Y a(0) true
        // at step two, and a(2) at step three meets a(2) but fails a(3) below.
        assertEquals(List.of(ST, ST, ST), holds(".Y a(0) =o> a(2)", "a(0)", "a(1)", "a(2)"));
        assertEquals(List.of(ST, ST, F), holds(".Y a(0) =o> a(3)", "a(0)", "a(1)", "a(2)"));
        assertEquals(List.of(ST, ST, F), holds(".P b(5) =o> !b(3)", "b(5)", "b(4)", "b(3)"));
        // After a(0), historically !b(4) holds, so b(5) fails; starting with b(4) breaks the
        // premise for good and every step stays STILL_TRUE.
        assertEquals(List.of(ST, F), holds(".H !b(4) =o> !b(5)", "a(0)", "b(5)"));
        assertEquals(List.of(ST, ST, ST), holds(".H !b(4) =o> !b(5)", "b(4)", "a(0)", "b(5)"));
        // The two cases differ only in the third step: a(5) fails the a(7) conclusion, a(7) meets
        // it.
        assertEquals(List.of(ST, ST, F), holds("a(5) .S- a(3) =o> a(7)", "a(3)", "a(4)", "a(5)"));
        assertEquals(List.of(ST, ST, ST), holds("a(5) .S- a(3) =o> a(7)", "a(3)", "a(4)", "a(7)"));
        // With a(9) never seen, the weak .Z- premise still holds while b(0) is absent, so a(3)
        // fails; a b(0) first step breaks it.
        assertEquals(List.of(ST, ST, F), holds("!b(0) .Z- a(9) =o> !a(3)", "a(1)", "a(2)", "a(3)"));
        assertEquals(List.of(ST, ST, ST), holds("!b(0) .Z- a(9) =o> !a(3)", "b(0)", "a(1)", "a(3)"));
    }

    @Test
    public void temporalRulesWithForallAndExists() throws Exception {
        // x takes the value from yesterday's a(x): a(9) at step one forbids b(9) at step three,
        // while b(1) passes.
        assertEquals(List.of(ST, ST, F), holds("forall x:int .Y a(x) =o> !b(x)", "a(9)", "a(1)", "b(9)"));
        assertEquals(List.of(ST, ST, ST), holds("forall x:int .Y a(x) =o> !b(x)", "a(9)", "a(1)", "b(1)"));
        // y is satisfied by the a(5) of the next step; c(y) finds no c there and fails.
        assertEquals(List.of(ST, T), holds("exists y:int .X a(y)", "c(0)", "a(5)"));
        assertEquals(List.of(ST, F), holds("exists y:int .X c(y)", "c(0)", "a(5)"));
        assertEquals(List.of(ST, ST, F), holds("forall x:int exists y:int .Y a(x) =o> c(y)", "a(0)", "c(1)", "a(1)"));
    }

    @Test
    public void aTranslatedSystemAsAGraph() throws Exception {
        String graph = SpecificationTest.parse("ruler T { observes a(int), b(int); temporal !a(1) .U+ b(2); }"
            + " monitor { uses T; run T. }").getInstance("T").toGraph();
        // (?s) lets .* cross newlines, the numeric suffix of each U node is matched with \d+, and
        // passing graph as the message prints the whole output on failure.
        assertTrue(graph, graph.matches("(?s)digraph \\{\n.*\tU\\.\\d+\\[shape=ellipse, peripheries=2\\]\n.*\\}\n"));
        assertTrue(graph, graph.matches("(?s).*\tandU\\.\\d+_0_0 -> a\\[style=dashed, label=\"1\"\\];\n\tandU\\.\\d+_0_0 -> Uc\\.\\d+\\[label=\"\"\\];\n.*"));
        assertTrue(graph, graph.matches("(?s).*\tandUc\\.\\d+_0_1 -> b\\[label=\"2\"\\];\n.*"));
        // a term that is not a rule call is a node of its own
        graph = SpecificationTest.parse("ruler G { observes a(int); rules Start : a(x:int) -> x > 0, Start; initials Start; }"
            + " monitor { uses G; run G. }").getInstance("G").toGraph();
        // The comparison is drawn as a quoted node with its variable renamed x'0.
        assertTrue(graph, graph.contains("\tandStart_0_0 -> \"(x'0 > 0)\";\n\tandStart_0_0 -> Start[label=\"\"];\n"));
    }
}

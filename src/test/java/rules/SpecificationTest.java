/*
 * Parses small ruler specifications from strings and checks the signals and file output of
 * RuleMonitors stepping through them. state turns a string of observations separated by semicolons
 * into a State, mapping END to the shared END_OF_INPUT. run steps a fresh RuleMonitor over those
 * states, collects each stepRun signal, and then appends every line its EventAcceptor wrote. The
 * tests cover rule kinds, outputs and assertions, factored bodies, sets and lists, observation
 * variables, parameterised rulers and parse errors.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import parser.ParseException;
import parser.rulerparser;
import rules.RuleSystem.Signal;
import terms.ID;
import terms.RuleCall;
import terms.State;

/** Small specifications, parsed and stepped by a RuleMonitor that writes to an EventAcceptor. */
public class SpecificationTest {

    static RuleSystems parse(String spec) throws ParseException {
        return new rulerparser(new ByteArrayInputStream(spec.getBytes())).parseInput();
    }

    /** a state of the observations in a string such as "a(1);b(2)"; "END" is END_OF_INPUT */
    static State state(String observations) {
        if (observations.equals("END"))
            return State.END_OF_INPUT;
        State state = new State();
        // Empty pieces are skipped, so "" gives an empty State, a step with no observations.
        for (String obs : observations.split(";"))
            if (!obs.isEmpty())
                state.add(new RuleCall(obs, ID.Type.OBS));
        return state;
    }

    /** the signals of a monitor of the rule system over the given steps, then what it wrote */
    static List<Object> run(RuleSystem ruleSystem, String... steps) throws Exception {
        File file = File.createTempFile("ruler", ".out");
        file.deleteOnExit();
        RuleMonitor monitor = new RuleMonitor(ruleSystem);
        monitor.initialiseRun(new EventAcceptor(file.getPath()));
        List<Object> result = new ArrayList<Object>();
        for (String step : steps)
            result.add(monitor.stepRun(state(step)));
        // The file is read only after all steps, so the signals come first and the written lines
        // follow; K4 over a, a and b gives three signals, then three status lines.
        result.addAll(Files.readAllLines(file.toPath()));
        return result;
    }

    static List<Object> run(String spec, String instance, String... steps) throws Exception {
        return run(parse(spec).getInstance(instance), steps);
    }

    static List<Object> list(Object... items) {
        return List.of(items);
    }

    @Test
    public void ruleKindsPersistAsTheirKindSays() throws Exception {
        RuleSystems systems = parse("ruler K1 { observes a, b, c; rules Once : a -> Ok; Once : b -> Fail; initials Once; }"
            + " ruler K2 { observes a, b, c; rules Until := a -> Ok; Until := b -> Fail; initials Until; }"
            + " ruler K3 { observes a, b, c; always Always { a -> Ok; b -> Fail; } initials Always; }"
            + " ruler K4 { observes a, b, c; step Kept { a => Ok; b -> Fail; } state Sub(n:int) extends Kept { c -> Ok; }"
            + "  initials Kept; forbidden Kept; }"
            + " monitor { uses K1, K2, K3, K4; run K1. }");
        // a single rule goes, used or not; an until-used one stays until used; an always one stays
        assertEquals(list(Signal.TRUE, Signal.TRUE, Signal.TRUE), run(systems.getInstance("K1"), "c", "a", "b").subList(0, 3));
        // In K2, c uses no rule, so Until stays and the step is STILL_TRUE; in K1, Once is gone
        // after c, so a and b meet no rule.
        assertEquals(list(Signal.STILL_TRUE, Signal.TRUE, Signal.TRUE), run(systems.getInstance("K2"), "c", "a", "b").subList(0, 3));
        // Always stays after a reaches Ok, so b still reaches its Fail body.
        assertEquals(list(Signal.STILL_TRUE, Signal.STILL_TRUE, Signal.FALSE), run(systems.getInstance("K3"), "c", "a", "b").subList(0, 3));
        // a uses Once for Ok, and b, with no rule left, cannot reach Fail.
        assertEquals(list(Signal.TRUE, Signal.TRUE), run(systems.getInstance("K1"), "a", "b").subList(0, 2));
        // a persistent body keeps a single rule that it is used by
        assertEquals(list(Signal.STILL_FALSE, Signal.STILL_FALSE, Signal.FALSE, "Status(still_false)", "Status(still_false)", "Status(false)"),
            run(systems.getInstance("K4"), "a", "a", "b"));
        RuleSystem k4 = systems.getInstance("K4");
        // Sub extends Kept: the sub-rule records its super rule, and the super rule lists its
        // sub-rules.
        assertEquals("Kept", k4.get(new ID("Sub", ID.Type.RULE)).get(0).getSuperRuleID().toString());
        assertEquals("[Sub]", k4.get(new ID("Kept", ID.Type.RULE)).get(0).getSubRuleIDs().toString());
    }

    @Test
    public void outputsWatchAssertAndSucceed() throws Exception {
        String spec = "ruler Out { observes v(int), b; locals seen(int), used; outputs seen, used;"
            + " rules Count :=: v(x:int) -> seen(x + 1); Done := b -> Finished;"
            + " initials Count, Done; watch used : Count; assert Count; succeed Finished; }"
            + " monitor { uses Out; run Out. }";
        // Each v(x) outputs seen(x + 1) and, through the watch on Count, used(); the step with b
        // reaches the success state Finished and signals TRUE, and its seen(3) is not written.
        List<Object> result = run(spec, "Out", "v(1)", "v(5)", "b;v(2)", "END");
        assertEquals(list(Signal.STILL_TRUE, Signal.STILL_TRUE, Signal.TRUE, Signal.TRUE,
            "[seen(2), used()]", "[seen(6), used()]", "Status(true)", "Status(true)"), result);
        // assert: a step that does not use Count fails
        result = run(spec, "Out", "v(1)", "c(2)");
        assertEquals(list(Signal.STILL_TRUE, Signal.FALSE, "[seen(2), used()]", "Status(false)"), result);
        // a product or union keeps the watches, asserts and success rules of its parts
        RuleSystem out = parse(spec).getInstance("Out");
        // A product with an empty RuleSystem must behave exactly as Out alone.
        assertEquals(result, run(out.product(new RuleSystem()), "v(1)", "c(2)"));
        assertEquals(list(Signal.STILL_TRUE, Signal.TRUE), run(new RuleSystem(false).union(out), "v(1)", "b;v(2)").subList(0, 2));
    }

    @Test
    public void factoredBodiesChooseTheFirstBodyThatMatches() throws Exception {
        String spec = "ruler Fact { observes a, b;"
            + " rules Choice :=: b {: a -> Ok; default -> Fail :}; initials Choice; }"
            + " monitor { uses Fact; run Fact. }";
        // Over a;b the first body a matches, so default is not taken; b alone leaves only default,
        // which leads to Fail.
        assertEquals(list(Signal.STILL_TRUE, Signal.STILL_TRUE, Signal.STILL_TRUE, Signal.FALSE, "Status(false)"),
            run(spec, "Fact", "a", "a;b", "", "b"));
    }

    @Test
    public void setsAndListsInConditionsAndConsequents() throws Exception {
        String spec = "ruler Data { observes v(int); locals dup(int), big(int); outputs dup, big;"
            + " step Seen(s:set, l:list) {"
            + "  v(x:int), x in s -> dup(x), Seen(s, l);"
            + "  v(x:int), !(x in s), x > l[0] -> big(x), Seen(s + x, l + x);"
            + "  v(x:int), !(x in s), x <= l[0] -> Seen(s + x, l); }"
            + " initials Seen([], {| 3 |}); }"
            + " monitor { uses Data; run Data. }";
        // The set starts empty and the list holds 3: v(2) is new and not above 3, so it only joins
        // the set; v(4) is above 3, giving big(4); the repeats of 2 and 4 give dup. The first five
        // entries are signals.
        List<Object> result = run(spec, "Data", "v(2)", "v(4)", "v(2)", "v(4)", "END");
        assertEquals(list("[big(4)]", "[dup(2)]", "[dup(4)]", "Status(still_true)"), result.subList(5, 9));
        // the tail of a list is a list of its own
        spec = "ruler Queue { observes v(int); locals next(int); outputs next;"
            + " step Walk(l:list) { v(x:int), l[h:int | t:list] -> next(h), Walk(t + x); } initials Walk({| 1, 2 |}); }"
            + " monitor { uses Queue; run Queue. }";
        // Walk outputs the head of its list and appends x: {| 1, 2 |} outputs 1 and becomes {| 2,
        // 3 |}, then outputs 2, then 3.
        result = run(spec, "Queue", "v(3)", "v(4)", "v(5)");
        assertEquals(list("[next(1)]", "[next(2)]", "[next(3)]"), result.subList(3, 6));
    }

    @Test
    public void anObservationVariableStandsForTheObservationItBinds() throws Exception {
        String spec = "ruler Echo { observes a(int); locals seen(obs); outputs seen;"
            + " rules Any :=: o:obs -> seen(o); initials Any; } monitor { uses Echo; run Echo. }";
        // o binds the whole observed term, so seen carries a(1) itself.
        assertEquals(list("[seen(a(1))]", "[seen(a(2))]"), run(spec, "Echo", "a(1)", "a(2)").subList(2, 4));
    }

    @Test
    public void parameterisedRulersAreUsedUnderTheirNames() throws Exception {
        RuleSystems systems = parse("ruler Limit(max:int) { observes v(int);"
            + " rules Below :=: v(x:int), x > max -> Fail; initials Below; }"
            + " monitor { uses Limit(5) as Low, Limit(10) as High; run Low. }");
        assertEquals("[[Low.Below()]]", systems.getInstance("Low").getInitialFrontier().toString());
        // max is 5 in Low, so v(7) fails, while High, with max 10, lets both values through.
        assertEquals(list(Signal.STILL_TRUE, Signal.FALSE, "Status(false)"), run(systems.getInstance("Low"), "v(3)", "v(7)"));
        assertEquals(list(Signal.STILL_TRUE, Signal.STILL_TRUE), run(systems.getInstance("High"), "v(3)", "v(7)"));
        assertTrue(systems.getMain() instanceof Monitor);
    }

    @Test
    public void aSyntaxErrorIsAParseException() {
        try {
            parse("ruler Broken { observes a; rules Start : a -> ; } monitor { uses Broken; run Broken. }");
            fail("parsed");
        } catch (ParseException expected) {
            assertTrue(expected.getMessage().contains("line 1"));
        }
    }
}

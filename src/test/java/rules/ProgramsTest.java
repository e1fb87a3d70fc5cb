/*
 * Runs several programs' main methods in this JVM and checks fragments of what they print. output
 * swaps System.out for an auto-flushing stream over a byte buffer, runs the program, and restores
 * the original stream in a finally block even when the program throws, so later tests print
 * normally.
 */
package rules;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The programs the README starts, each run to its end. */
public class ProgramsTest {

    /**
     * Like Runnable, but allowed to throw checked exceptions, so main methods can be passed as
     * lambdas.
     */
    interface Program {
        void run() throws Exception;
    }

    static String output(Program program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void termsTestPrintsValuesAndFailedUnifications() throws Exception {
        String out = output(() -> terms.Test.main(new String[0]));
        assertTrue(out.contains("BinaryExpr yn = (y'0 * 10) has value 90 in binding [y'0->9]"));
        assertTrue(out.contains("UnaryExpr myyn = Arith(MINUS (y'0 + (y'0 * 10))) has value -99"));
        assertTrue(out.contains("Unify: (vx'0 + vy'0) & (vy'0 + vy'0) in [vx'0->10, vy'0->10] yields"));
        assertTrue(out.contains("terms.BindingException: No match:(vx'0 + vy'0) & (vy'0 + vy'0) using [vx'0->10, vy'0->9]"));
        assertTrue(out.contains("Unify: p(?qx'0,?qy'0) & p(vx'0,vy'0) in [vx'0->10, vy'0->10] yields [?qy'0->10, ?qx'0->10"));
    }

    @Test
    public void testBindingsAddsEachBindingOnce() throws Exception {
        String out = output(() -> terms.TestBindings.main(new String[0]));
        // endsWith ties the check to the last line printed.
        assertTrue(out.endsWith("Bindings a = [[x'0->1, y'0->2], [y'0->2]]" + System.lineSeparator()));
    }

    @Test
    public void ptlTranslationsRunToTheEnd() throws Exception {
        String out = output(() -> ptl.TestPTL.main(new String[0]));
        // (?s) lets . span newlines; the first pattern needs the translation of q and not q to
        // reach an empty Initials list before any later Translation heading.
        assertTrue(out.matches("(?s).*Translation of q and not q is \\s*Rule System[^\\n]*\\n(.(?!Translation))*Initials: \\[\\]\\n.*"));
        assertTrue(out.matches("(?s).*Translation of p UNTILP q is .*?Initials: \\[\\[U\\.\\d+\\(\\)\\]\\]\\nForbidden RuleIDs: \\[U\\.\\d+, Uc\\.\\d+\\].*"));
        assertTrue(out.contains("Oliver's optimsed rules are"));
        out = output(() -> ptl.MoreTests.main(new String[0]));
        assertTrue(out.matches("(?s).*Initials: \\[\\[U\\.\\d+\\(\\), W\\.\\d+\\(\\)\\], \\[U\\.\\d+\\(\\), W\\.\\d+\\(\\)\\]\\]\\n.*"));
    }
}

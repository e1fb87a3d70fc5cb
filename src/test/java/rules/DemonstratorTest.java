/*
 * Tests the Demonstrator program from outside. One test launches it in a separate JVM on an
 * example spec and checks the lines it writes to its output file. The other calls its main
 * directly on a missing spec and on an unparsable one, and checks the errors it prints.
 */
package rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The Demonstrator as the README starts it. */
public class DemonstratorTest {

    /** runs the Demonstrator on the spec in a JVM of its own and gives the lines of its output file */
    static List<String> demonstrate(String spec) throws Exception {
        File out = File.createTempFile("demonstrator", ".out");
        out.deleteOnExit();
        // Uses the running JVM's own java binary and class path, so the child loads the same
        // classes; stderr is merged into stdout so that one read captures everything.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "rules.Demonstrator", spec, out.getPath())
            .redirectErrorStream(true).start();
        String printed = new String(process.getInputStream().readAllBytes());
        // The printed output is the assertion message, so a nonzero exit shows what the child
        // printed.
        assertEquals(printed, 0, process.waitFor());
        assertTrue(printed.contains("RuleTable is"));
        return Files.readAllLines(out.toPath());
    }

    @Test
    public void theExampleEndsStillFalseAfterAnsweringA9ToA1() throws Exception {
        List<String> lines = demonstrate("examples/answer.ruler");
        // Drops the still_false status lines written between steps, leaving only the answers,
        // which must count down from 9 to 1.
        List<String> answers = lines.stream().filter(l -> !l.equals("[status(still_false)]")).toList();
        assertEquals(List.of("[answered(9)]", "[answered(8)]", "[answered(7)]", "[answered(6)]", "[answered(5)]",
            "[answered(4)]", "[answered(3)]", "[answered(2)]", "[answered(1)]"), answers);
        assertEquals("[status(still_false)]", lines.get(lines.size() - 1));
    }

    @Test
    public void aMissingSpecOrAParseErrorIsReported() throws Exception {
        File bad = File.createTempFile("bad", ".ruler");
        bad.deleteOnExit();
        Files.writeString(bad.toPath(), "ruler Bad { observes a rules }");
        String printed = ProgramsTest.output(() -> {
            for (String spec : new String[] { "no/such.ruler", bad.getPath() })
                try {
                    Demonstrator.main(new String[] { spec, bad.getPath() + ".out" });
                    fail("no error from " + spec);
                } catch (RuntimeException expected) {
                }
        });
        assertTrue(printed.contains("Test data file: no/such.ruler not found."));
        assertTrue(printed.contains("Parsing problem:parser.ParseException"));
    }
}

/*
 * Runs a demonstration from the command line. It parses the rule file named by the first argument
 * into rule systems and runs the main monitor expression in its own thread. An EventGenerator
 * feeds that monitor's input log, and an EventAcceptor copies its output log to the file named by
 * the second argument.
 */
package rules;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import parser.rulerparser;

public class Demonstrator {

    public static RuleSystems ruleSystems;
    public static ObservationLog programInput = new ObservationLog(30, "ProgramInput");
    public static ObservationLog monitorOutput = new ObservationLog(30, "MonitorOutput");

    private static rulerparser parser;

    public static void main(String[] args) {
        try {
            System.out.println(args[0]);
            parser = new rulerparser(new FileInputStream(args[0]));
        } catch (FileNotFoundException e) {
            System.out.println("Test data file: " + args[0] + " not found.");
            // A missing file or a parse failure ends main with an unchecked exception before any
            // thread starts.
            throw new RuntimeException();
        }
        try {
            ruleSystems = parser.parseInput();
        }
        catch(Exception e){System.out.println("Parsing problem:" + e);throw new RuntimeException();}
        System.out.println("RuleTable is\n" + ruleSystems);

        // Both logs must be attached before the monitor thread starts, because its run reads them.
        MonitorExpr main = ruleSystems.getMain();
        main.setInputObservations(programInput);
        main.setOutputObservations(monitorOutput);
        new Thread(main).start();

        EventGenerator eventGenerator = new EventGenerator(programInput);
        Thread programThread = new Thread(eventGenerator);
        programThread.setDaemon(true); // a monitor that has ended reads no more events

        EventAcceptor eventAcceptor = new EventAcceptor(monitorOutput,args[1]);
        // This thread is not a daemon, so the JVM keeps running until the acceptor's run returns
        // and closes the file.
        Thread outputThread = new Thread(eventAcceptor);


        programThread.start();

        outputThread.start();
    }
}
